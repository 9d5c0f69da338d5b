/*
 * Shows pending friend invites as rows with a name, an avatar, an optional phone number and accept
 * and decline buttons. Rows come from a NewsItem list that setNews replaces. Each bind names the
 * row in this order: the item's display name, the word for "you" if it is the main user, then a
 * name composed from the user record. If the user's details are not loaded yet, a bind or an
 * accept asks UserServiceController to load them, and the loaded and error callbacks then redraw
 * the list. Accept and decline both call the same invites controller with a true or false flag.
 */
package com.solrevik.button.stories.friends.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.NewsItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.emoji.EmojiconTextView;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.recyclerview.ExpandableAdapter;
import com.solrevik.button.stories.common.recyclerview.SectionHeaderInterface;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.friends.UserInvitesController;
import com.solrevik.button.stories.friends.UserServiceController;
import com.solrevik.button.stories.friends.widgets.UserAvatar;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.ExecutorUtils;
import com.jaldatro.common.timber.Timber;

import java.util.Collections;
import java.util.List;

public class InvitesAdapter extends ExpandableAdapter implements UserServiceController.UserServiceControllerListener, SectionHeaderInterface {

	/**
	 * Every inner row uses this one view type; only the base adapter's TYPE_MORE row differs.
	 */
	private static final int TYPE_INVITE = 0;

	private ItemClickListener listener;

	private List<NewsItem> itemList;
	/**
	 * Told about each unread item as soon as it is bound.
	 */
	private UnreadItemBoundListener<NewsItem> bindListener;

	private final UserItem mainUser;
	/**
	 * Text shown instead of a name when the invite comes from the main user.
	 */
	private final String you;

	private final Picasso picasso;
	private final String unknown;

	public InvitesAdapter(Context context, ItemClickListener listener, UnreadItemBoundListener bindListener) {
		super(context);
		this.listener = listener;
		this.bindListener = bindListener;
		picasso = S3PicassoHelper.createPicasso(context);
		unknown = appContext.getString(R.string.unknown);
		mainUser = UserItemRepository.getMainUserItem(appContext);
		you = appContext.getString(R.string.you);
	}

	/**
	 * Returns the news item's id, or -1 for a negative position, a null item, a missing list or an
	 * index past its end; the broad catch turns the last two into -1.
	 */
	@Override
	public long getItemId(int position) {
		if (position >= 0) {
			try {
				NewsItem newsItem = itemList.get(position);
				if (newsItem != null)
					return newsItem.getId();
			} catch (Throwable ignore) {
			}
		}

		return -1;
	}

	@Override
	protected int getInnerViewType(int position) {
		return TYPE_INVITE;
	}

	@Override
	public int getCommonItemsCount() {
		return (itemList == null) ? 0 : itemList.size();
	}

	public NewsItem getNewsItem(int position) {
		// Returns null for the TYPE_MORE row, which has no item behind it.
		return (itemList != null && getItemViewType(position) != TYPE_MORE) ?
				itemList.get(position) : null;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		// Every view type except TYPE_MORE gets the invite row layout; the base adapter builds the
		// TYPE_MORE row.
		if (viewType != TYPE_MORE) {
			final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_pending_layout, parent, false);
			holder = new NewsInviteItemHolder(v);
		} else {
			holder = super.onCreateViewHolder(parent, viewType);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		if (getItemViewType(position) != TYPE_MORE) {
			final NewsItem newsItem = itemList.get(position);
			final NewsInviteItemHolder holder = (NewsInviteItemHolder) viewHolder;
			final UserItem userItem = newsItem.getUserItem();
			String name = newsItem.getDisplayName();
			if (userItem != null) {
				// Loading starts here but completes later, so this bind may still show a
				// placeholder name until loaded or error redraws the list.
				if (Values.notTrue(userItem.getInformationInitialized())) {
					UserServiceController.getInstance().checkUsersInitialized(Collections.singletonList(userItem));
				}
				// An explicit display name on the news item takes precedence over anything built
				// from the user record.
				if (name == null) {
					if (mainUser != null && Values.equal(userItem.getId(), mainUser.getId())) {
						name = you;
					} else {
						name = ButtonTextUtils.composeUserName(userItem, unknown);
					}
				}
				holder.name.setText(name);
				// The avatar is loaded through a contact built from the user record, carrying the
				// same name the row shows.
				CombinedContact contact = CombinedContactRepository.fakeForUserItem(userItem);
				contact.setDisplayName(name);
				AvatarLoader.loadAvatar(appContext, holder.avatarImage, picasso, contact, "_preview");
			} else {
				// Without a user record there is no avatar to load, so a default one is drawn from
				// the first letter of the name; the empty check keeps substring from reading a
				// missing character.
				if (TextUtils.isEmpty(name)) {
					name = unknown;
				}
				holder.name.setText(name);
				AvatarLoader.setDefaultAvatar(holder.avatarImage, name.substring(0, 1), position);
			}
			setItemClickListener(holder);
			bindInvite(holder, newsItem);
			// Only unread items are reported, so read items do not trigger the listener again on
			// rebind.
			if (Values.notTrue(newsItem.getRead())) {
				bindListener.onItemBound(newsItem);
			}
		} else {
			((ViewMoreItemHolder) viewHolder).bindViewMore(R.string.requests);
		}
	}

	private void setItemClickListener(final NewsInviteItemHolder holder) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the position at click time rather than bind time, so the click still
				// points at the right row after items move, and is skipped once the holder has
				// left the adapter.
				final int position = holder.getAdapterPosition();
				if (listener != null && position != RecyclerView.NO_POSITION)
					listener.onItemClick(position);
			}
		});
	}

	/**
	 * The click handlers capture this news item, so each rebind must replace them, or a recycled
	 * row would act on its old invite.
	 */
	private void bindInvite(NewsInviteItemHolder holder, final NewsItem newsItem) {
		holder.acceptInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptInvite(newsItem);
			}
		});
		holder.declineInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				declineInvite(newsItem);
			}
		});
		final String msisdn = newsItem.getDATA1();
		// An empty number hides the view. Otherwise a leading plus is added only if missing: "123"
		// shows as "+123", while "+123" is unchanged.
		if (TextUtils.isEmpty(msisdn)) {
			holder.numberView.setVisibility(View.GONE);
		} else {
			holder.numberView.setVisibility(View.VISIBLE);
			holder.numberView.setText(msisdn.charAt(0) == '+' ? msisdn : "+" + msisdn);
		}
	}

	private void acceptInvite(NewsItem newsItem) {
		AnalyticsHolder.logEvent("click532", "contacts-user-accept-friend");
		AnalyticsHolder.logEvent("click215", "contact-invite-accept");
		Timber.d("acceptInvite: %s", newsItem);
		// Only the user's seq goes to the controller, so an invite with no user record is only
		// logged.
		if (newsItem != null) {
			final UserItem userItem = newsItem.getUserItem();
			if (userItem != null) {
				if (Values.notTrue(userItem.getInformationInitialized())) {
					UserServiceController.getInstance().checkUsersInitialized(Collections.singletonList(userItem));
				}
				// The true flag accepts the invite; declineInvite makes the same call with false.
				UserInvitesController.getInstance().newIntentInviteAccept(appContext, userItem.getSeq(), true);
			}
		}
	}

	private void declineInvite(NewsItem newsItem) {
		AnalyticsHolder.logEvent("click533", "contacts-user-decline-friend");
		AnalyticsHolder.logEvent("click216", "contact-invite-decline");
		Timber.d("declineInvite: %s", newsItem);
		if (newsItem != null) {
			final UserItem userItem = newsItem.getUserItem();
			if (userItem != null) {
				UserInvitesController.getInstance().newIntentInviteAccept(appContext, userItem.getSeq(), false);
			}
		}
	}

	/**
	 * The incoming list must not be null. List equality compares elements, so a list with equal
	 * items in the same order triggers no redraw.
	 */
	public void setNews(List<NewsItem> newsItemList) {
		if (newsItemList.equals(itemList))
			Timber.d("same list");
		else {
			itemList = newsItemList;
			notifyDataSetChanged();
		}
	}

	@Override
	public void loaded(String seq) {
		notifyDataSetChanged();
    }

	private void postNotifyDataSetChanged() {
		ExecutorUtils.UI_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public void error(String seq) {
		notifyDataSetChanged();
	}

	@Override
	protected void onClickItemsExpand() {
		AnalyticsHolder.logEvent("click535", "contacts-requests-view-more");
	}

	@Override
	protected void onClickItemsCollapse() {
		AnalyticsHolder.logEvent("click537", "contacts-requests-hide-more");
	}

	@Override
	public String getHeaderTitle() {
		// Title shown above this adapter's section in a sectioned list.
		return appContext.getString(R.string.contact_requests);
	}

	/**
	 * Static, so a holder keeps no reference to the adapter; its fields are filled by the matching
	 * binding class.
	 */
	static class NewsInviteItemHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.name) EmojiconTextView name;
		@BindView(R.id.avatar) UserAvatar avatarImage;
		@BindView(R.id.accept_invite) ImageButton acceptInvite;
		@BindView(R.id.decline_invite) ImageButton declineInvite;
		@BindView(R.id.number) EmojiconTextView numberView;

		NewsInviteItemHolder(View view) {
			super(view);

			ButterKnife.bind(this, view);
		}
	}
}
