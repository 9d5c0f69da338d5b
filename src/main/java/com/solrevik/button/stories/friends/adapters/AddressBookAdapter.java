/*
 * Shows address-book contacts in a RecyclerView, one item layout per contact with avatar, name
 * and, when the layout has them, invite controls. setContacts swaps the backing list, releases the
 * old one and triggers a full redraw, and detach closes a lazily loaded list. Binding resets
 * recycled click listeners, then shows either an invite button or an invite-sent label from the
 * contact's data, and posts an invite event when tapped. Item taps are passed to the
 * ItemClickListener as adapter positions.
 */
package com.solrevik.button.stories.friends.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.solrevik.button.emoji.EmojiconTextView;
import com.solrevik.button.eventbus.users.BEShowInviteDialog;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.recyclerview.SectionHeaderInterface;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.friends.UserServiceController;
import com.solrevik.button.stories.friends.widgets.FriendsItemLayout;
import com.solrevik.button.stories.friends.widgets.UserAvatar;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.Utils;
import com.jaldatro.common.timber.Timber;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.LazyList;

public class AddressBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionHeaderInterface {


    /**
     * Held so the adapter keeps only the application context, not the one passed in.
     */
    private final Context appContext;

    private final Picasso picasso;
    private List<CombinedContact> contactsList;
    private ItemClickListener listener;
    /**
     * Picks which analytics event name an invite tap logs.
     */
    private final boolean fromSearch;
    /**
     * Read during binding; changing it has no effect on items until they are bound again.
     */
    private boolean hideInvites;

    public AddressBookAdapter(Context context, ItemClickListener listener, boolean fromSearch) {
        super();
        appContext = context.getApplicationContext();
        this.picasso = S3PicassoHelper.createPicasso(context);
        this.listener = listener;
        this.fromSearch = fromSearch;
    }

    @Override
    public long getItemId(int position) {
        CombinedContact contact;
        // Returns the contact id, or -1 when there is no list or the entry is null.
        if (contactsList != null && (contact = contactsList.get(position)) != null) {
            return contact.getId();
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.not_friend_item, parent, false);

        final UserItemHolder user = new UserItemHolder(v, viewType);
        // The click listener is attached once per holder and reads getAdapterPosition at click
        // time, so a recycled holder reports its current position.
        setItemClickListener(user);
        return user;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final UserItemHolder holder = (UserItemHolder) viewHolder;
        holder.position = position;

        CombinedContact contact = contactsList.get(position);

        // Holders are reused, so listeners from a previously bound contact are cleared before any
        // new ones are set.
        holder.avatarImage.setButtonUser(false);
        if (holder.extraTapZone != null) {
            holder.extraTapZone.setOnClickListener(null);
        }
        if (holder.invite != null) {
            holder.invite.setOnClickListener(null);
        }

        // Invite controls are handled only for contacts with an internal id of 0 or more, and only
        // when the layout supplied both invite views.
        if (contact != null && contact.getInternalId() > -1) {
            InternalContact internalContact = contact.getInternalContact();

            if (internalContact != null && holder.invite != null && holder.inviteSent != null) {
                if (hideInvites) {
                    holder.invite.setVisibility(View.GONE);
                    holder.inviteSent.setVisibility(View.GONE);
                } else {
                    // DATA2 == 1 means the invite was already sent
                    if (Values.equal(internalContact.getDATA2(), 1)) {
                        holder.invite.setVisibility(View.GONE);
                        holder.inviteSent.setVisibility(View.VISIBLE);
                    } else {
                        holder.invite.setVisibility(View.VISIBLE);
                        holder.inviteSent.setVisibility(View.GONE);
                    }

                    // Final copy so the anonymous listener can capture the contact.
                    final CombinedContact finalContact = contact;
                    View.OnClickListener inviteClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Posts the contact id on the default EventBus; the tap zone and the
                            // invite button share this listener.
                            EventBus.getDefault().post(new BEShowInviteDialog(finalContact.getId()));

                            AnalyticsHolder.logEvent(fromSearch ? "click59" : "click60", "invite");
                        }
                    };
                    holder.extraTapZone.setOnClickListener(inviteClickListener);
                    holder.invite.setOnClickListener(inviteClickListener);
                }
            }
        }

        AvatarLoader.loadAvatar(appContext, holder.avatarImage, picasso, contact, null);
        // With an empty filter setName always takes the plain branch: full name in black.
        holder.setName(contact.getDisplayName(), "");
    }

    @Override
    public int getItemCount() {
        return contactsList == null ? 0 : contactsList.size();
    }

    private void setItemClickListener(final UserItemHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();

                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    public void setContacts(List<CombinedContact> contactsList) {
        // Passing the list already held returns early, so that list is not closed by the swap
        // below.
        if (this.contactsList == contactsList) {
            Timber.d("setContacts same list");
        } else {
            List<CombinedContact> oldList = this.contactsList;
            this.contactsList = contactsList;
            // The old list is released only after the new one is in place.
            Utils.close(oldList);

            if (contactsList != null) {
                UserServiceController.getInstance().checkContactsInitialized(contactsList);
            }

            // Redraws every row, since no finer-grained change is known.
            notifyDataSetChanged();
        }
    }

    public CombinedContact getCombinedContact(int position) {
        return this.contactsList != null ? contactsList.get(position) : null;
    }

    public void detach() {
        // A greenDAO LazyList holds a database cursor until closed, so it is closed here if still
        // open; other list types are left alone.
        if (contactsList != null && contactsList instanceof LazyList) {
            LazyList<CombinedContact> lazyList = (LazyList<CombinedContact>) contactsList;
            if (!lazyList.isClosed()) {
                lazyList.close();
            }
        }
    }

    /**
     * Takes effect on the next bind; no redraw is requested here.
     */
    public void hideInvites(boolean hideInvites) {
        this.hideInvites = hideInvites;
    }

    @Override
    public String getHeaderTitle() {
        return appContext.getString(R.string.address_book);
    }


    static class UserItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root)
        FriendsItemLayout root;
        @BindView(R.id.name)
        EmojiconTextView nameTextView;
        @Nullable
        @BindView(R.id.status)
        EmojiconTextView status;
        @Nullable
        @BindView(R.id.invite)
        TextView invite;
        @Nullable
        @BindView(R.id.extra_tap_zone)
        FrameLayout extraTapZone;
        @Nullable
        @BindView(R.id.invite_sent)
        TextView inviteSent;
        @BindView(R.id.avatar)
        UserAvatar avatarImage;
        @BindColor(R.color.light_gray_3)
        int greyColor;
        @BindColor(R.color.black_solid)
        int blackSolidColor;
        int type;
        /**
         * Set on every bind to the position being bound.
         */
        int position;

        UserItemHolder(View itemView, int type) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.type = type;
        }

        /**
         * Shows the name with the first match of filter, ignoring case, in black and the rest
         * grey. Example: name "Anna", filter "nn" matches at index 1, so the text turns grey and a
         * black span covers indices 1 to 3. A blank filter or no match shows the whole name in
         * black.
         */
        void setName(String name, String filter) {
            String lowercaseFilter = filter.toLowerCase();
            String lowercaseName = name.toLowerCase();
            if (filter.trim().length() == 0 || !lowercaseName.contains(lowercaseFilter)) {
                nameTextView.setText(name);
                nameTextView.setTextColor(blackSolidColor);
                return;
            }

            int startColor = lowercaseName.indexOf(lowercaseFilter);
            nameTextView.setTextColor(greyColor);
            Spannable spannableName = new SpannableString(name);
            ForegroundColorSpan foregroundSpanWorld = new ForegroundColorSpan(blackSolidColor);
            spannableName.setSpan(foregroundSpanWorld, startColor, startColor + filter.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameTextView.setText(spannableName);
        }
    }

}
