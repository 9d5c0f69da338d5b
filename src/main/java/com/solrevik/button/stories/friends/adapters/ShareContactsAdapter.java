/*
 * Lists contacts in a share flow. Each row shows an avatar, name, online or last-status text, and
 * either a send button or a "sent" label. It reuses FriendsAdapter's contact data and the marked
 * id set, but always uses its own row layout and holder. A row tap reports the current adapter
 * position to the click listener.
 */
package com.solrevik.button.stories.friends.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.emoji.EmojiconTextView;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.friends.widgets.UserAvatar;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.UserUtils;
import com.jaldatro.common.timber.Timber;

public class ShareContactsAdapter extends FriendsAdapter {

	private final Context context;
	private final ItemClickListener itemClickListener;
	private final Picasso picasso;
	private final String unknown;

	public ShareContactsAdapter(Context context, ItemClickListener itemClickListener, boolean isSearchAdapter) {
		super(context, itemClickListener, isSearchAdapter, false);
		// The application context keeps this adapter and its Picasso instance from holding a
		// reference to an activity.
		this.context = context.getApplicationContext();
		this.itemClickListener = itemClickListener;
		picasso = S3PicassoHelper.createPicasso(this.context);
		unknown = context.getString(R.string.unknown);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ShareItemHolder(LayoutInflater.from(parent.getContext()).
				inflate(getLayoutResId(viewType), parent, false));
	}

	/**
	 * One layout for every view type, so any type from the base adapter becomes a share row.
	 */
	@Override
	protected int getLayoutResId(int viewType) {
		return R.layout.share_contact_item;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
		ShareItemHolder holder = (ShareItemHolder) vh;
		CombinedContact contact = getCombinedContact(position);
		Timber.d("onBindViewHolder: %d, %s", position, contact);
		// A missing contact or one with no user record is drawn as a plain contact with no online
		// or status state.
		UserItem userItem = (contact == null) ? null : contact.getUserItem();

		// Runs before the user check, so contacts without a user record still get their avatar.
		AvatarLoader.loadAvatar(context, holder.avatar, picasso, contact, "_preview");
		if (userItem != null) {
			holder.avatar.setButtonUser(true);
			boolean online = UserUtils.isOnline(userItem);
			holder.avatar.setOnline(online);
			// Online users show only the online mark on the avatar; offline users get status text
			// instead.
			if (online) {
				holder.statusText.setVisibility(View.GONE);
			} else {
				UserUtils.setUserStatus(holder.statusText, userItem);
				holder.statusText.setVisibility(View.VISIBLE);
			}
		} else {
			holder.avatar.setButtonUser(false);
			holder.avatar.setOnline(false);
			holder.statusText.setVisibility(View.GONE);
		}

		holder.name.setText(ButtonTextUtils.composeName(contact, unknown));

		// A row counts as sent only if its contact's user id is in the marked set; with marked
		// holding 7, a contact with user id 7 shows the sent label and user id 8 shows the send
		// button.
		boolean sent = marked != null &&
				contact != null &&
				contact.getUserId() != null &&
				marked.contains(contact.getUserId());
		if (sent) {
			holder.sendButton.setVisibility(View.GONE);
			holder.sentText.setVisibility(View.VISIBLE);
		} else {
			holder.sendButton.setVisibility(View.VISIBLE);
			holder.sentText.setVisibility(View.GONE);
		}
	}

	/**
	 * Inner, not static, so the click handler can reach the adapter's itemClickListener.
	 */
	class ShareItemHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.name) EmojiconTextView name;
		@BindView(R.id.avatar) UserAvatar avatar;
		@BindView(R.id.send_button) TextView sendButton;
		@BindView(R.id.status) TextView statusText;
		@BindView(R.id.contact_sent) TextView sentText;

		ShareItemHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at tap time and ignored once the holder has no adapter
					// position.
					final int position = getAdapterPosition();
					if (position != RecyclerView.NO_POSITION)
						itemClickListener.onItemClick(position);
				}
			});
		}
	}
}
