/*
 * Feeds a RecyclerView list that mixes app users and phone contacts, with an optional
 * assistance-chat row pinned at position 0. Each CombinedContact gets a bit-flag view type: a user
 * bit, an internal-contact bit, or both. That type picks the row layout and decides which parts
 * onBindViewHolder fills: avatar, name with search highlight, status, invite buttons and marking.
 * Every position lookup subtracts one while hasAssistance is set, so getItemId, getInnerViewType,
 * onBindViewHolder and getCombinedContact read the same list index. setContacts swaps the list,
 * passes the old one to Utils.close and rebuilds the alphabet indexer; detach closes a LazyList
 * that is still open.
 */
package com.solrevik.button.stories.friends.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.emoji.EmojiconTextView;
import com.solrevik.button.eventbus.users.BEShowInviteDialog;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.recyclerview.ExpandableAdapter;
import com.solrevik.button.stories.common.recyclerview.SectionHeaderInterface;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.friends.UserServiceController;
import com.solrevik.button.stories.friends.widgets.FriendsItemLayout;
import com.solrevik.button.stories.friends.widgets.UserAvatar;
import com.solrevik.button.stories.friends.widgets.itemdecoration.CombinedItemAlphabetSectionIndexer;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.UserUtils;
import com.solrevik.button.utils.Utils;
import com.jaldatro.common.timber.Timber;

import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.LazyList;

/**
 * Adapter for mix of {@link UserItem}s and non-supported {@link InternalContact}.
 *
 */
public class CombinedUsersAdapter extends ExpandableAdapter implements AdapterForUsers, SectionHeaderInterface {

    /**
     * INTERNAL_CONTACT (1) and USER_ITEM (2) are bits that getInnerViewType ORs together, so
     * COMBINED_USER is 3. ASSISTANCE is 5, which no OR of these two bits can produce.
     */
    private static final int INTERNAL_CONTACT = 1;
    private static final int USER_ITEM = 1 << 1;
    private static final int COMBINED_USER = INTERNAL_CONTACT | USER_ITEM;
    private static final int ASSISTANCE = 5;
    /**
     * Only chooses which analytics event name the invite click logs.
     */
    private final boolean fromSearch;

    /**
     * Combined users list to draw
     */
    private List<CombinedContact> contactsList;

    private final Picasso picasso;

    private final Context appContext;

    private final CombinedItemAlphabetSectionIndexer friendsIndexer;

    private final UserItem mainUser;

    /**
     * Shown in place of the composed name when a row's user has the same id as mainUser.
     */
    private final String you;

    private final String assistanceChatUser;

    private final Drawable assistanceDrawable;

    /**
     * Read only while binding, so a change shows on rows bound after it.
     */
    private boolean hideInvites;

    private ItemClickListener listener;

    private boolean hasAssistance;

    /**
     * Ids of users whose rows are drawn as marked; null marks none.
     */
    private HashSet<Long> marked;

    private int searchColor;

    /**
     * Highlighted inside names; setContacts with a search string replaces it.
     */
    private String searchString = "";


    /**
     * The main user is read once here, so later changes to it are not seen by this adapter.
     * Strings, the drawable and the search color are also resolved once.
     */
    public CombinedUsersAdapter(Context context, @Nullable ItemClickListener listener, boolean fromSearch, boolean isExpandable) {
        super(context);
        setExpandable(isExpandable);
        appContext = context.getApplicationContext();
        this.picasso =  S3PicassoHelper.createPicasso(context);
        this.listener = listener;
        this.fromSearch = fromSearch;
        friendsIndexer = new CombinedItemAlphabetSectionIndexer();
        mainUser = UserItemRepository.getMainUserItem(appContext);
        you = appContext.getString(R.string.you);
        this.assistanceChatUser = context.getString(R.string.assistance_chat_name);
        this.assistanceDrawable = ContextCompat.getDrawable(context, R.drawable.support_avatar);
        this.searchColor = ContextCompat.getColor(context, R.color.veon_blue);
    }

    public boolean hasContactsList() {
        return contactsList != null;
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 for the assistance row, for negative positions, when no list is set, for a
        // null entry, or when the lookup throws. For example, with assistance shown, position 3
        // reads contactsList.get(2).
        long res = -1;
        if (position >= 0 && (!hasAssistance || position != 0)) {
            if (contactsList == null) {
                return res;
            }

            if (hasAssistance) {
                position--;
            }

            // Any Throwable from the list read is swallowed and reported as -1.
            try {
                CombinedContact combinedContact = contactsList.get(position);

                if (combinedContact != null) {
                    res = combinedContact.getId();
                }
            } catch (Throwable t) {
                return res;
            }
        }

        return res;
    }

    @Override
    public int getCommonItemsCount() {
        // The list size plus one for the assistance row. This gives 0 when there is no list and no
        // assistance.
        int commonItemsCount = 0;

        if (contactsList != null) {
            commonItemsCount += contactsList.size();
        }

        if (hasAssistance) {
            commonItemsCount++;
        }

        return commonItemsCount;
    }

    @Override
    protected int getInnerViewType(int position) {
        // Example: a contact with a valid user item and internal id 7 gives 0 | USER_ITEM |
        // INTERNAL_CONTACT = 3 (COMBINED_USER). An internal id that is null or 0 sets no contact
        // bit.
        int type;

        if (hasAssistance && position == 0) {
            // Assistance chat always first item in list
            type = ASSISTANCE;
        } else {

            if (hasAssistance) {
                position--;
            }

            CombinedContact contact = contactsList.get(position);
            // A contact with neither id is invalid. Its type becomes -1, and a refresh is
            // scheduled so the list can be rebuilt.
            if (contact == null
                    || (contact.getInternalId() == null && contact.getUserId() == null)) {
                type = -1;
                Timber.d("Invalid contact: %s", contact);
                postNotifyDataSetChanged();
            } else {
                type = 0;
                if (UserUtils.getValidUserItem(contact) != null) {
                    type |= USER_ITEM;
                }

                Long intId = contact.getInternalId();
                if (intId != null && intId > 0) {
                    type |= INTERNAL_CONTACT;
                }

                // Neither bit set means the contact has no valid user and no positive internal id,
                // so type 0 is returned and a refresh is scheduled.
                if (type == 0) {
                    Timber.d("Invalid contact: %s", contact);
                    postNotifyDataSetChanged();
                }
            }
        }
        return type;
    }

    /**
     * Posted to the UI handler instead of being called directly, because RecyclerView rejects
     * notifyDataSetChanged while it is computing a layout, which is when view types are requested.
     */
    private void postNotifyDataSetChanged() {
        ExecutorUtils.UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onClickItemsExpand() {

    }

    @Override
    protected void onClickItemsCollapse() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // User, combined and assistance rows share friend_item, while contact-only rows use
        // not_friend_item. An unknown type is logged and still gets friend_item, so binding does
        // not fail on it.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case USER_ITEM:
            case COMBINED_USER:
            case ASSISTANCE: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_item, parent, false);
                holder = new UserItemHolder(itemView, viewType);
                break;
            }
            case INTERNAL_CONTACT: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.not_friend_item, parent, false);
                holder = new UserItemHolder(itemView, viewType);
                break;
            }
            case TYPE_MORE: {
                // "View more" item
                holder = super.onCreateViewHolder(parent, viewType);
                break;
            }
            default: {
                Timber.e("Invalid view type");
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_item, parent, false);
                holder = new UserItemHolder(itemView, viewType);
                break;
            }
        }
        // The click listener is attached once per holder at creation, not on every bind.
        if (viewType != TYPE_MORE) {
            setItemClickListener(((UserItemHolder) holder));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position_) {
        // The holder's own type drives the branches below, while the adapter's type for this
        // position only decides whether this is the view-more row.
        final int type = viewHolder.getItemViewType();
        if (getItemViewType(position_) != TYPE_MORE) {
            final UserItemHolder holder = (UserItemHolder) viewHolder;
            // Stored as the raw adapter position, which includes the assistance offset.
            holder.position = position_;

            if (type == ASSISTANCE) {
                holder.avatarImage.setImageDrawable(assistanceDrawable);
                holder.avatarImage.setButtonUser(false);
                holder.nameTextView.setText(assistanceChatUser);
            } else {

                int position = position_;
                if (hasAssistance) {
                    position--;
                }

                final CombinedContact contact = contactsList.get(position);
                UserItem userItem = null;
                // Only rows with the user bit look up a user item; for contact-only rows userItem
                // stays null, so the status, "you" and marked checks below see no user.
                if (type == COMBINED_USER || type == USER_ITEM) {
                    holder.avatarImage.setButtonUser(true);
                    userItem = UserUtils.getValidUserItem(contact);
                } else {
                    holder.avatarImage.setButtonUser(false);
                }


                // Invite controls apply only to rows with the contact bit.
                if ((type == COMBINED_USER || type == INTERNAL_CONTACT)
                        && contact != null && contact.getInternalId() > -1) {

                    final InternalContact internalContact = contact.getInternalContact();
                    // The invite views are optional in the holder, so rows whose layout lacks them
                    // skip this block.
                    if (internalContact != null && holder.invite != null && holder.inviteSent != null) {
                        // Listeners are cleared as well as the views hidden, so a recycled row
                        // cannot keep an invite handler from an earlier contact.
                        if (hideInvites) {
                            holder.invite.setVisibility(View.GONE);
                            holder.inviteSent.setVisibility(View.GONE);
                            holder.extraTapZone.setOnClickListener(null);
                            holder.invite.setOnClickListener(null);

                        } else {
                            if (Values.equal(internalContact.getDATA2(), 1)) {
                                // Invite has already sent
                                holder.invite.setVisibility(View.GONE);
                                holder.inviteSent.setVisibility(View.VISIBLE);
                            } else {
                                holder.invite.setVisibility(View.VISIBLE);
                                holder.inviteSent.setVisibility(View.GONE);
                            }

                            // Posts a BEShowInviteDialog event carrying the contact id. It logs
                            // "click59" when the adapter was built for search and "click60"
                            // otherwise.
                            View.OnClickListener inviteClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventBus.getDefault().post(new BEShowInviteDialog(contact.getId()));
                                    AnalyticsHolder.logEvent(
                                            fromSearch ?
                                                    "click59"
                                                    : "click60",
                                            "invite");
                                }
                            };

                            holder.extraTapZone.setOnClickListener(inviteClickListener);
                            holder.invite.setOnClickListener(inviteClickListener);
                        }
                    }
                }

                // A user whose state equals 4 gets the assistance avatar and is shown without the
                // app-user avatar style, instead of having an avatar loaded.
                if (userItem != null && Values.equal(userItem.getUserState(), 4)) {
                    holder.avatarImage.setImageDrawable(assistanceDrawable);
                    holder.avatarImage.setButtonUser(false);
                } else {
                    AvatarLoader.loadAvatar(appContext, holder.avatarImage, picasso, contact, "_preview");
                }
                // The main user's own row reads as the "you" string; every other row gets the
                // composed name with searchString highlighted in searchColor.
                if (mainUser != null && userItem != null && Values.equal(userItem.getId(), mainUser.getId())) {
                    holder.nameTextView.setText(you);
                } else {
                    ButtonTextUtils.highlightSearch(holder.nameTextView, ButtonTextUtils.composeName(contact, ""), searchString, searchColor);
                }

                if (holder.status != null) {
                    // The avatar is passed along with the status only for rows with the user bit;
                    // others pass null.
                    UserUtils.setUserStatus(holder.status, type == COMBINED_USER || type == USER_ITEM ? holder.avatarImage : null, userItem);
                }

                // A row is marked only when the set, the user and the user id are all non-null and
                // the id is in the set; otherwise the mark is cleared on the recycled row.
                holder.root.setMarked(marked != null && userItem != null && userItem.getId() != null && marked.contains(userItem.getId()));
            }
        } else {
            ((ExpandableAdapter.ViewMoreItemHolder) viewHolder).bindViewMore(R.string.contacts_tab);
        }

    }

    /**
     * Reads the adapter position at click time, so the value stays correct after the holder is
     * recycled. NO_POSITION, meaning the row is being removed, is ignored. The position given to
     * the listener still includes the assistance offset, which getCombinedContact expects.
     */
    private void setItemClickListener(final UserItemHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemClick(adapterPosition);
                }
            }

        });
    }

    /**
     * Set combined contacts list
     */
    public void setContacts(List<CombinedContact> userItemsList) {
        // Passing the same list object again does nothing, not even a refresh, so edits made in
        // place to the current list are not shown this way.
        if (contactsList == userItemsList) {
            Timber.d("setContacts same list");
        } else {
            // The new list is stored before the old one is handed to Utils.close, so the adapter
            // never keeps a reference to the list being closed.
            List<CombinedContact> old = contactsList;
            contactsList = userItemsList;
            Utils.close(old);
            // The indexer is rebuilt on every swap, even for a null list.
            friendsIndexer.initAlphabetIdecesUsers(userItemsList);
            if (userItemsList != null) {
                UserServiceController.getInstance().checkContactsInitialized(userItemsList);
            }
            notifyDataSetChanged();
        }
    }

    public void setContacts(List<CombinedContact> userItemsList, String searchString) {
        // Stored before setContacts so the refresh highlights with the new string. If the list
        // object is unchanged, the string is updated but no refresh follows.
        this.searchString = searchString;
        setContacts(userItemsList);
    }

    @Override
    public CombinedItemAlphabetSectionIndexer getFriendsIndexer() {
        return friendsIndexer;
    }

    /**
     * @return a contact from a given position as is.
     */
    public CombinedContact getCombinedContact(int position) {
        // Takes the same raw adapter position the click listener reports and removes the
        // assistance offset.
        if (hasAssistance) {
            position--;
        }

        return contactsList != null ? contactsList.get(position) : null;
    }

    /**
     * Marks the users whose ids are in the given set.
     * */
    public void setMarked(HashSet<Long> marked) {
        // Keeps the caller's set itself, then redraws every row so the marks match it.
        this.marked = marked;
        notifyDataSetChanged();
    }

    public void detach() {
        // Only a LazyList that is still open is closed. Other list types are left alone, and the
        // reference is kept either way.
        if (contactsList != null
                && contactsList instanceof LazyList) {
            LazyList<CombinedContact> toClose = (LazyList<CombinedContact>) contactsList;
            if (!toClose.isClosed()) {
                toClose.close();
            }
        }
    }

    public void hideInvites(boolean hideInvites) {
        // No refresh is triggered; visible rows change only when they are next bound.
        this.hideInvites = hideInvites;
    }

    @Override
    public String getHeaderTitle() {
        return appContext.getString(R.string.your_contacts);
    }

    public void setAssistance(boolean hasAssistance) {
        // A full refresh is needed because turning the row on or off shifts every position by one.
        this.hasAssistance = hasAssistance;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasAssistance() {
        return hasAssistance;
    }

    /**
     * Common view holder for users, contacts and the assistance chat.
     */
    static class UserItemHolder extends RecyclerView.ViewHolder {
        /**
         * The nullable fields are views that some row layouts do not have; onBindViewHolder
         * null-checks invite, inviteSent and status before use.
         */
        @Nullable
        @BindView(R.id.invite)
        TextView invite;
        @Nullable
        @BindView(R.id.extra_tap_zone)
        FrameLayout extraTapZone;
        @Nullable
        @BindView(R.id.invite_sent)
        TextView inviteSent;
        @BindView(R.id.root)
        FriendsItemLayout root;
        @BindView(R.id.name)
        EmojiconTextView nameTextView;
        @BindView(R.id.avatar)
        UserAvatar avatarImage;
        @Nullable
        @BindView(R.id.status)
        EmojiconTextView status;
        @BindColor(R.color.black_solid)
        int blackSolidColor;
        @BindColor(R.color.light_gray_3)
        int greyColor;
        /**
         * Set on each bind to the adapter position, including the assistance offset.
         */
        int position;
        /**
         * The view type this holder was created for; it does not change when the holder is
         * recycled.
         */
        int type;

        UserItemHolder(View itemView, int type) {
            super(itemView);
            // Fills the annotated view and color fields from itemView; the required views must
            // exist in both row layouts.
            ButterKnife.bind(this, itemView);
            this.type = type;
        }
    }
}
