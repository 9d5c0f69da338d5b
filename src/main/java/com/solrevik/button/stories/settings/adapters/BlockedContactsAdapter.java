/*
 * RecyclerView adapter that lists blocked contacts from a list of CombinedContact. Each row shows
 * an avatar loaded through a Picasso instance from S3PicassoHelper, and a name composed with a
 * fallback string. The online and button-user flags are set only when the contact has a user item.
 * setContacts stores the list and asks UserServiceController to check it. detach passes the list
 * to Utils.close and drops it, so the item count falls to 0. Taps on a row's unblock view report
 * the row's adapter position to the ItemClickListener.
 */
package com.solrevik.button.stories.settings.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.emoji.EmojiconTextView;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.friends.UserServiceController;
import com.solrevik.button.stories.friends.widgets.UserAvatar;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.UserUtils;
import com.solrevik.button.utils.Utils;
import com.jaldatro.common.timber.Timber;

import java.util.List;

public class BlockedContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ItemClickListener itemClickListener;

    private final Picasso picasso;
    private final Context context;
    private final String unknown;
    private List<CombinedContact> userItemsList;

    public BlockedContactsAdapter(Context context, ItemClickListener itemClickListener) {
        // Holds the application context rather than the context passed in, and the Picasso
        // instance is built from it too.
        this.context = context.getApplicationContext();
        this.itemClickListener = itemClickListener;
        this.picasso = S3PicassoHelper.createPicasso(this.context);
        // The fallback name is read once and reused for every row.
        unknown = context.getString(R.string.unknown);
    }

    /**
     * Returns the contact's id when it has one. Without an id, it returns the negated hash of the
     * user item's seq, so a seq hashing to 42 gets id -42. A null contact returns NO_ID.
     */
    @Override
    public long getItemId(int position) {
        CombinedContact contact = getCombinedContact(position);
        if (contact == null) {
            Timber.i("Contact on %d position is null", position);
            return RecyclerView.NO_ID;
        }

        Long contactId = contact.getId();
        if (contactId != null) {
            return contactId;
        } else {
            return -contact.getUserItem().getSeq().hashCode();
        }
    }

    private CombinedContact getCombinedContact(int position) {
        // A null list gives null, and a position outside a non-null list throws from List.get.
        return userItemsList == null ? null : userItemsList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blocked_contact, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Dropping the reference makes getItemCount return 0 and getCombinedContact return null from
     * then on.
     */
    public void detach() {
        Utils.close(userItemsList);
        userItemsList = null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ViewHolder holder = (ViewHolder)vh;

        CombinedContact contact = getCombinedContact(position);
        // A null contact is still passed to loadAvatar and composeName. Only the avatar flags need
        // the user item.
        UserItem item = contact == null ? null : contact.getUserItem();

        AvatarLoader.loadAvatar(context, holder.avatar, picasso, contact, "_preview");
        if (item != null) {
            holder.avatar.setButtonUser(true);
            holder.avatar.setOnline(UserUtils.isOnline(item));
        }
        holder.name.setText(ButtonTextUtils.composeName(contact, unknown));
    }

    @Override
    public int getItemCount() {
        return userItemsList == null ? 0 : userItemsList.size();
    }

    /**
     * Keeps the given list itself, and a null list is stored without the initialization check.
     */
    public void setContacts(List<CombinedContact> contacts) {
        userItemsList = contacts;
        if (contacts != null) {
            UserServiceController.getInstance().checkContactsInitialized(contacts);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        UserAvatar avatar;
        @BindView(R.id.name)
        EmojiconTextView name;
        @BindView(R.id.unblock)
        View unblockView;

        ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.unblock)
        void onClickUnblockView() {
            // NO_POSITION means the holder has no current adapter position, so the click is
            // dropped instead of reporting a stale row.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(position);
            }
        }
    }
}
