/*
 * Shows up to MAX_OFFERS_AMOUNT offers of one channel in a carousel, adding a final "view more"
 * item when there are more. Offer rows reuse the base class to load the background image and
 * channel icon, and clicks on an offer or on "view more" log an analytics event and post an open
 * event on the default EventBus. setChannelId supplies the channel used by both click paths, and
 * setOffers replaces the data and stops pending icon loads.
 */
package com.solrevik.button.stories.conversation.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrevik.button.R;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.eventbus.conversation.BEOpenChannel;
import com.solrevik.button.eventbus.conversation.BEOpenOffer;
import com.solrevik.button.offers.OffersHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.jaldatro.android.analytics.core.events.CmsEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class OfferCarouselAdapter extends BaseOffersAdapter {

	private static final int TYPE_OFFER = 0;
	private static final int TYPE_VIEW_MORE = 1;

	private static final int MAX_OFFERS_AMOUNT = 10;

	private List<ContentOfferItem> offers;
	/**
	 * May be null; String.valueOf then logs the text "null" as the channel.
	 */
	private Long channelId;

	OfferCarouselAdapter(Context context) {
		super(context);
	}

	void setChannelId(Long channelId) {
		this.channelId = channelId;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0 to 9 are offers and any later one is the "view more" item; getItemCount
		// allows at most one such position, 10.
		return position < MAX_OFFERS_AMOUNT ? TYPE_OFFER : TYPE_VIEW_MORE;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		return viewType == TYPE_OFFER ?
				new OfferViewHolder(inflater.inflate(R.layout.offer_carousel_sub_item, parent, false)) :
				new ViewMoreHolder(inflater.inflate(R.layout.offer_carousel_view_more_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		int type = viewHolder.getItemViewType();
		// "View more" rows need no binding; their layout and click handler are fixed at creation.
		if (type == TYPE_OFFER) {
			final OfferViewHolder holder = ((OfferViewHolder) viewHolder);
			ContentOfferItem offerItem = offers.get(position);

			bindOfferImage(offerItem, holder, holder.offerBgView);

			loadChannelIcon(holder.iconView, offerItem, position);

			holder.offerDescView.setText(offerItem.getTitle());
		}
	}

	@Override
	public int getItemCount() {
		int size;
		if (offers == null) {
			size = 0;
		} else {
			size = offers.size();
			// one extra slot for the "view more" item
			if (size > MAX_OFFERS_AMOUNT) {
				// For example 15 offers give 11 items, ten offers and the "view more" item, while
				// exactly 10 offers give 10 items with no "view more".
				size = MAX_OFFERS_AMOUNT + 1;
			}
		}

		return size;
	}

	public void setOffers(List<ContentOfferItem> offers) {
		// Stops channel loads started for the old list, whose positions would no longer match.
		clearSubscriptions();
		this.offers = offers;
		notifyDataSetChanged();
	}

	class OfferViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.offer_bg) ImageView offerBgView;
		@BindView(R.id.offer_desc) TextView offerDescView;
		@BindView(R.id.icon) ImageView iconView;

		OfferViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		@OnClick(R.id.offer_root)
		public void onClickOffer() {
			int pos = getAdapterPosition();
			if (pos != RecyclerView.NO_POSITION) {
				ContentOfferItem offer = offers.get(pos);

				String offerId = offer.getOfferId();
				// Only an offer whose type equals "story" is logged as a story; any other type,
				// including null, counts as an offer.
				CmsEvent.EventType type = Values.equal("story", offer.getType()) ? CmsEvent.EventType.STORY : CmsEvent.EventType.OFFER;

				AnalyticsHolder.logCmsEvent("CLICK_VIEW", String.valueOf(channelId), offerId, type, "", "chat-index", OffersHelper.getOfferType(offer), "");

				// The offer is opened by its id after the click is logged.
				EventBus.getDefault().post(new BEOpenOffer(offer.getId()));
			}
		}
	}

	class ViewMoreHolder extends RecyclerView.ViewHolder {

		public ViewMoreHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Logs the click with an empty offer id and the channel type, then asks for
					// the whole channel to be opened.
					AnalyticsHolder.logCmsEvent("CLICK_VIEW", String.valueOf(channelId), "", CmsEvent.EventType.CHANNEL, "", "chat-index", CmsEvent.EventContentType.TEXT, "");
					EventBus.getDefault().post(new BEOpenChannel(channelId));
				}
			});
		}
	}

}
