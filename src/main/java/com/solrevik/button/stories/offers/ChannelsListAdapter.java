/*
 * Lists offer channels in a RecyclerView, each row showing a title, description, icon and a follow
 * button whose look depends on the channel state. setChannels swaps the backing list and closes a
 * previous greenDAO LazyList. In each row, a tap posts a BEOpenChannel event on the EventBus, and
 * follow asks ContentfulOffersFetcher to toggle the subscription. The fetcher's callback then
 * posts notifyItemChanged on the UI handler so the row rebinds with the stored state. A divider is
 * drawn above every row except the first.
 */
package com.solrevik.button.stories.offers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.solrevik.button.R;
import com.solrevik.button.db.model.OfferChannelItem;
import com.solrevik.button.eventbus.conversation.BEOpenChannel;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.offers.ContentfulOffersFetcher;
import com.solrevik.button.offers.OffersHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.recyclerview.DividerItemDecoration;
import com.solrevik.button.utils.ExecutorUtils;
import com.jaldatro.android.analytics.core.events.CmsEvent;
import com.jaldatro.common.timber.Timber;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.LazyList;

public class ChannelsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements DividerItemDecoration.DividerChecker {

  private final Picasso simplePicasso;
  /**
   * Resolved once in the constructor so binding a row does not look up colours.
   */
  private final int blueColor, greenColor;
  private List<OfferChannelItem> channelsList;

  public ChannelsListAdapter(Context context) {
    this.simplePicasso = S3PicassoHelper.simplePicasso(context);
    this.blueColor = ContextCompat.getColor(context, R.color.veon_blue);
    this.greenColor = ContextCompat.getColor(context, R.color.green);
  }

  @Override
  public long getItemId(int i) {
    // A null entry reports -1 as its id.
    return channelsList.get(i) != null ? channelsList.get(i).getId() : -1;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    return new ChannelViewHolder(layoutInflater.inflate(R.layout.channel_list_item, parent, false));
  }

  @Override
  @SuppressLint("SetTextI18n")
  public void onBindViewHolder(final RecyclerView.ViewHolder holder_, final int position) {
    ChannelViewHolder holder = (ChannelViewHolder) holder_;
    OfferChannelItem item = channelsList.get(position);

    bindChannel(holder, item);
  }

  private void bindChannel(ChannelViewHolder holder, OfferChannelItem item) {
    // A null entry leaves the recycled holder showing whatever it was last bound to.
    if (item == null) {
      Timber.w("bindChannel null");
      return;
    }

    holder.titleView.setText(item.getTitle());
    holder.descView.setText(item.getChannelDescription());

    Integer state = item.getState();
    // States selected by Values.in with 0 and 5 hide the follow button. State 10 shows "following"
    // in green, and any other state shows "follow" in blue.
    if (Values.in(state, 0, 5)) {
      holder.followView.setVisibility(View.GONE);
    } else {
      boolean subscribed = Values.equal(state, 10);
      holder.followView.setVisibility(View.VISIBLE);
      holder.followView.setTextColor(subscribed ? greenColor : blueColor);
      holder.followView.setText(subscribed ? R.string.following : R.string.follow);
    }

    Uri uri = OffersHelper.getImageUri(item, 3);
    // A failure starting the icon load is only logged, so the row still binds.
    if (uri != null) {
      try {
        this.simplePicasso.load(uri).into(holder.icon);
      } catch (Exception e) {
        Timber.w(e, "channel icon");
      }
    } else {
      // With no icon URI, cancelling any pending load and clearing the drawable stops a recycled
      // holder from showing the previous channel's icon.
      this.simplePicasso.cancelRequest(holder.icon);
      holder.icon.setImageDrawable(null);
    }
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty, so the adapter is usable before setChannels.
    return channelsList != null ? channelsList.size() : 0;
  }

  public void setChannels(List<OfferChannelItem> list) {
    // Closing the outgoing LazyList releases its database cursor. The new list is held until the
    // next setChannels closes it in turn.
    if (channelsList != null && channelsList instanceof LazyList) {
      LazyList<OfferChannelItem> lazyList = (LazyList) channelsList;
      if (!lazyList.isClosed()) lazyList.close();
    }
    channelsList = list;
    notifyDataSetChanged();
  }

  @Override
  public boolean drawDivider(int adapterPosition) {
    // Position 0 gets no divider, so dividers only separate rows.
    return adapterPosition > 0;
  }

  class ChannelViewHolder extends RecyclerView.ViewHolder implements ContentfulOffersFetcher.OperationCallback {

    @BindView(R.id.icon) ImageView icon;
    @BindView(R.id.title) TextView titleView;
    @BindView(R.id.desc) TextView descView;
    @BindView(R.id.follow) TextView followView;

    /**
     * Recorded at click time so the asynchronous callback can refresh the same row. A later follow
     * click on this holder overwrites it.
     */
    private int subscribePosition;

    ChannelViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.channel)
    void onClickChannelItem() {
      int position = getAdapterPosition();
      // NO_POSITION means the holder is not currently tied to an adapter row, so the click is
      // ignored.
      if (position == RecyclerView.NO_POSITION) return;
      OfferChannelItem item = channelsList.get(position);
      if (item == null) return;
      Timber.d("Open Channel: %s", item);

      // Daily channels log two click events, and all other channels log a CMS view event.
      if (Values.equal(item.getState(), OfferChannelItem.STATE_DAILY)) {
        AnalyticsHolder.logEvent("click583", "veon-daily-dose");
        AnalyticsHolder.logEvent("click1001", "discover-daily-contacts");
      } else {
        AnalyticsHolder.logCmsEvent("CLICK_VIEW", item.getChannelId(), "", CmsEvent.EventType.CHANNEL,
            "", "contacts", CmsEvent.EventContentType.TEXT, "");
      }
      EventBus.getDefault().post(new BEOpenChannel(item.getId()));
    }

    @OnClick(R.id.follow)
    void onClickFollow() {
      subscribePosition = getAdapterPosition();
      if (subscribePosition == RecyclerView.NO_POSITION) return;
      OfferChannelItem item = channelsList.get(subscribePosition);
      if (item == null) return;
      Timber.d("Follow Channel: %s", item);
      // Passing !subscribed toggles the state: subscribed channels are unsubscribed, others
      // subscribed. Analytics are logged only when following.
      boolean subscribed = Values.equal(item.getState(), OfferChannelItem.STATE_SUBSCRIBED);
      if (!subscribed) {
        AnalyticsHolder.logEvent("click585", "channels-follow");
        AnalyticsHolder.logCmsEvent("SAVE", item.getChannelId(), "", CmsEvent.EventType.CHANNEL,
            "", "contacts", CmsEvent.EventContentType.TEXT, "");
      }
      ContentfulOffersFetcher.getInstance().subscribe(item, this, !subscribed);
    }

    @Override
    public void onSuccess(long itemId) {
      // Success and error both refresh the row, so the button reflects whatever state was stored.
      postItemChanged();
    }

    @Override
    public void onError() {
      postItemChanged();
    }

    private void postItemChanged() {
      // Posting to the UI handler makes notifyItemChanged run on the main thread, whichever thread
      // the fetcher calls back on.
      ExecutorUtils.UI_HANDLER.post(new Runnable() {
        @Override
        public void run() {
          // subscribePosition is -1 if the last follow click came while the holder had no
          // position, and then nothing is refreshed.
          if (subscribePosition >= 0) notifyItemChanged(subscribePosition);
        }
      });
    }
  }
}
