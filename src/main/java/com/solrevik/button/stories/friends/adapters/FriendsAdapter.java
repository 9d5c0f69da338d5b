/*
 * Feeds a RecyclerView with contact rows built from a list of CombinedContact, on top of
 * ExpandableAdapter, which supplies the "view more" row type. setContacts swaps in a new list and
 * search term, rebuilds the alphabet section indexer and refreshes the list. onCreateViewHolder
 * inflates the layout chosen by getLayoutResId, and onBindViewHolder fills the name, avatar,
 * status text, connect controls and marked flag from the contact at that position. Row taps go to
 * itemClickListener and connect taps go to connectClickListener. detach releases the list, after
 * which the adapter reports zero common items.
 */
package com.solrevik.button.stories.friends.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.emoji.EmojiconTextView;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.recyclerview.ExpandableAdapter;
import com.solrevik.button.stories.common.recyclerview.SectionHeaderInterface;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.friends.UserServiceController;
import com.solrevik.button.stories.friends.widgets.FriendsItemLayout;
import com.solrevik.button.stories.friends.widgets.UserAvatar;
import com.solrevik.button.stories.friends.widgets.itemdecoration.AlphabetIndexer;
import com.solrevik.button.stories.friends.widgets.itemdecoration.ButtonAlphabetSectionIndexer;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.UserUtils;
import com.solrevik.button.utils.Utils;
import com.solrevik.button.utils.ViewHelper;
import com.jaldatro.common.timber.Timber;

import java.util.List;
import java.util.Set;

public class FriendsAdapter extends ExpandableAdapter implements AdapterForUsers, SectionHeaderInterface, MarkableAdapter {

    protected final Context context;
    protected final ItemClickListener itemClickListener;

    private final ItemClickListener connectClickListener;
    private final Picasso picasso;

    /**
     * When true, rows show the live-in text and the connect, pending or progress controls. When
     * false, rows show the user's status line instead.
     */
    private final boolean isSearchAdapter;

    /**
     * Null until setContacts is called and again after detach. Every position lookup treats null
     * as an empty list.
     */
    private List<CombinedContact> userItemsList;
    private ButtonAlphabetSectionIndexer friendsIndexer;

    private final String unknown;

    private final UserItem mainUser;
    private final String you;

    private final String assistanceChatUser;
    private final Drawable notSelectedDrawable;
    private final ColorDrawable transparentDrawable;
    private final int searchColor;

    /**
     * Current search term, passed to highlightSearch when the name is drawn. It is compared with
     * the incoming term in setContacts to skip redundant refreshes.
     */
    private String search;

    // user ids of the marked contacts
    Set<Long> marked;

    public FriendsAdapter(Context context, ItemClickListener itemClickListener, boolean isSearchAdapter, boolean expandable) {
        this(context, itemClickListener, null, isSearchAdapter, expandable);
    }

    /**
     * connectClickListener may be null, which is what the four-argument constructor passes. In
     * search mode bind then hides the buttons layout, so no connect tap can reach the listener.
     */
    public FriendsAdapter(final Context context, final ItemClickListener itemClickListener, final ItemClickListener connectClickListener, boolean isSearchAdapter, boolean expandable) {
        super(context);

        setExpandable(expandable);

        // Keeps the application context rather than the one passed in, so a long-lived adapter
        // does not hold on to the caller's context. The strings and drawables below are still
        // resolved once from the passed context.
        this.context = context.getApplicationContext();
        this.itemClickListener = itemClickListener;
        this.connectClickListener = connectClickListener;
        this.picasso = S3PicassoHelper.createPicasso(this.context);
        this.isSearchAdapter = isSearchAdapter;

        this.unknown = context.getString(R.string.unknown);
        // Read once here, so a later change to the main user is not reflected in the "you" label
        // until a new adapter is built.
        this.mainUser = UserItemRepository.getMainUserItem(this.context);
        this.you = context.getString(R.string.you);
        this.assistanceChatUser = context.getString(R.string.assistance_chat_name);

        notSelectedDrawable = ContextCompat.getDrawable(context, R.drawable.button_list_selector);
        transparentDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.transparent));

        searchColor = ContextCompat.getColor(context, R.color.veon_blue);
    }

    @Override
    public long getItemId(int position) {

        long id;

        // A missing contact gives -1. A contact with no id falls back to the negated hash of its
        // user item's seq, so a seq hashing to 12345 gives the id -12345.
        CombinedContact userItem = getCombinedContact(position);
        if (userItem == null) {
            id = -1;
        } else {
            Long i = userItem.getId();
            id = i == null ? -userItem.getUserItem().getSeq().hashCode() : i;
        }

        return id;
    }

    public long getUserId(int position) {

        long id;

        CombinedContact userItem = getCombinedContact(position);
        // Both a missing contact and a contact whose user id is null map to -1, so callers cannot
        // tell these two cases apart.
        if (userItem == null || userItem.getUserId() == null) {
            id = -1;
        } else {
            id = userItem.getUserId();
        }

        return id;
    }

    @Override
    protected int getInnerViewType(int position) {

        final int type;

        CombinedContact userItem = getCombinedContact(position);
        // Falls back to type 0 when the contact, its user item or its state is missing. Otherwise
        // the user item state itself is the view type.
        if (userItem == null || userItem.getUserItem() == null || userItem.getUserItemState() == null) {
            type = 0;
        } else {
            type = userItem.getUserItemState();
        }

        Timber.d("getInnerViewType: %d, %d, %s", position, type, userItem);

        return type;
    }

    @Override
    public int getCommonItemsCount() {
        // Counts only the contact rows. The "view more" row is handled by ExpandableAdapter.
        return userItemsList == null ? 0 : userItemsList.size();
    }

    public CombinedContact getCombinedContact(int position) {

        CombinedContact userItem;

        if (userItemsList != null) {
            userItem = userItemsList.get(position);
        } else {
            userItem = null;
        }

        return userItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder viewHolder;
        // 999 is the "view more" item type
        if (viewType == TYPE_MORE) {
            viewHolder = super.onCreateViewHolder(parent, viewType);
        } else {
            // Subclasses override getLayoutResId to swap the row layout. Every type built here is
            // still wrapped in UserItemHolder, so each layout must provide all the ids that holder
            // requires.
            final int layoutId = getLayoutResId(viewType);

            final View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

            viewHolder = new UserItemHolder(itemView);
        }

        return viewHolder;
    }

    protected int getLayoutResId(int viewType) {
        return R.layout.friend_item;
    }

    @Override
    public void detach() {
        // The list is handed to Utils.close before the reference is dropped. The refresh that
        // follows makes the RecyclerView see zero contact rows.
        Utils.close(userItemsList);
        userItemsList = null;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        if (getItemViewType(position) == TYPE_MORE) {
            ((ViewMoreItemHolder)vh).bindViewMore(R.string.people);
        } else {
            final CombinedContact userItemRealm = getCombinedContact(position);
            
            Timber.d("onBindViewHolder: %d, %s", position, userItemRealm);

            final UserItemHolder holder = (UserItemHolder)vh;
            // Holders are recycled, so the selection state and background are reset on every bind
            // rather than left over from an earlier row.
            holder.root.setSelected(false);

            Drawable.ConstantState constantState = notSelectedDrawable.getConstantState();
            // Each row gets its own drawable copy from the selector's constant state, so state
            // changes on one row do not show on others. The transparent drawable is the fallback
            // when no constant state exists.
            ViewHelper.setBackgroundDrawable(holder.root, constantState != null ? constantState.newDrawable() : transparentDrawable);

            final UserItem userItem = userItemRealm == null ? null : userItemRealm.getUserItem();
            // The avatar load runs even when the contact is null. Only the button-user and online
            // flags need a non-null user item.
            AvatarLoader.loadAvatar(context, holder.avatar, picasso, userItemRealm, "_preview");
            if(userItem != null) {
                holder.avatar.setButtonUser(true);
                holder.avatar.setOnline(UserUtils.isOnline(userItem));
            }

            // A user state of 4 replaces the name with the assistance chat label, and that label
            // skips search highlighting.
            if (userItemRealm != null && userItem != null && Values.equal(userItem.getUserState(), 4)) {
                holder.name.setText(assistanceChatUser);
            } else {
                // The main user's own row reads "you" instead of the composed name, and
                // composeName falls back to the "unknown" string.
                String userDisplayName = mainUser == null || userItemRealm == null || !Values.equal(userItemRealm.getUserId(), mainUser.getId())
                        ? ButtonTextUtils.composeName(userItemRealm, unknown)
                        : you;
                ButtonTextUtils.highlightSearch(holder.name, userDisplayName, this.search, searchColor, true);
            }
            
            if (isSearchAdapter) {
                if (UserUtils.isLiveInAvailable(userItem)) {
                    String userDescription = userItem.getLiveIn();
                    holder.descriptionText.setVisibility(View.VISIBLE);
                    holder.descriptionText.setText(userDescription);
                } else {
                    holder.descriptionText.setVisibility(View.GONE);
                }

                // update visibility of connect button and visibility of pending status
                if (userItem != null && connectClickListener != null && !Values.equal(userItem.getUserState(), 1)) {

                    holder.buttonsLayout.setVisibility(View.VISIBLE);

                    if (Values.equal(userItem.getInviteState(), 2)) {
                        holder.connect.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.requestSent.setVisibility(View.VISIBLE);
                    } else {
                        holder.connect.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.requestSent.setVisibility(View.GONE);
                    }

                } else {
                    holder.buttonsLayout.setVisibility(View.GONE);
                }

            } else {
                // Online users show no status line. The status text is filled only for users who
                // are not online.
                if (UserUtils.isOnline(userItem)) {
                    holder.descriptionText.setVisibility(View.GONE);
                } else {
                    UserUtils.setUserStatus(holder.descriptionText, userItem);
                    holder.descriptionText.setVisibility(View.VISIBLE);
                }
            }

            // A row is marked only when a marked set exists, the contact has a non-null user id
            // and that id is in the set.
            holder.root.setMarked(marked != null && userItemRealm != null && userItemRealm.getUserId() != null && marked.contains(userItemRealm.getUserId()));
        }
    }

    @Override
    protected void onClickItemsExpand() {
    }

    @Override
    protected void onClickItemsCollapse() {
    }

    @Override
    public void setContacts(List<CombinedContact> userRealms, String search) {

        // Skips work only when the very same list instance arrives with an equal search term. A
        // new list with equal contents still triggers a full refresh.
        if (userItemsList == userRealms && Values.equal(search, this.search)) {
            Timber.d("same list");
        } else {
            this.userItemsList = userRealms;

            this.search = search;

            // The indexer is rebuilt before notifyDataSetChanged, so section lookups made during
            // the refresh already match the new list.
            updateIndexer();

            if (userRealms != null) {
                UserServiceController.getInstance().checkContactsInitialized(userRealms);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Reads the list directly, so an out-of-range position throws instead of returning null.
     */
    public UserItem getUser(int position) {
        UserItem response = null;
        if (userItemsList != null) {
            final CombinedContact userItemRealm = userItemsList.get(position);
            response = userItemRealm.getUserItem();
        }
        return response;
    }

    @Override
    public void setMarked(Set<Long> marked) {
        // Stores the caller's set itself, so later changes to that set show up at the next bind.
        // Every row is redrawn here to apply the new marks.
        this.marked = marked;
        notifyDataSetChanged();
    }

    protected void updateIndexer() {
        // The indexer is created lazily on first use and then reused, and it is re-initialised
        // from the current list, which may be null.
        if (friendsIndexer == null) {
            friendsIndexer = new ButtonAlphabetSectionIndexer();
        }
        friendsIndexer.initAlphabetIndicesUsers(userItemsList);
    }

    @Override
    public AlphabetIndexer getFriendsIndexer() {
        return friendsIndexer;
    }

    @Override
    public boolean hasAssistance() {
        return false;
    }

    /**
     * Returns the header text for this section of contacts, resolved through the application
     * context.
     */
    @Override
    public String getHeaderTitle() {
        return context.getString(R.string.veon_contacts);
    }

    class UserItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root)
        FriendsItemLayout root;

        @BindView(R.id.name)
        EmojiconTextView name;

        @BindView(R.id.status)
        EmojiconTextView descriptionText;

        @BindView(R.id.avatar)
        UserAvatar avatar;

        @BindView(R.id.buttons_layout)
        FrameLayout buttonsLayout;

        @BindView(R.id.connect)
        TextView connect;

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        @BindView(R.id.request_sent)
        TextView requestSent;

        UserItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // getAdapterPosition is NO_POSITION while the holder is being removed or before a
            // layout pass, so such taps are ignored.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }

        @OnClick(R.id.connect)
        void onConnectClicked() {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The connect button is swapped for the progress bar before the listener runs,
                // which gives immediate feedback. The next bind resets these views from the invite
                // state.
                connect.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                connectClickListener.onItemClick(position);
            }
        }
    }
}
