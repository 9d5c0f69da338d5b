/*
 * Shows a channel's stories followed by its offers in one RecyclerView, with the stories first. A
 * story row's layout depends on its position: row 0 is hero, rows 1 and 2 are square, rows 3 to 5
 * are portrait and row 6 onward is landscape. Offers use the common layout, and only the first
 * offer shows its section header. In daily mode each row also shows its channel icon. A click
 * posts BEOpenOffer and logs an analytics event tagged with channelId and the daily or channel
 * source.
 */
package com.solrevik.button.stories.offers;

import android.content.Context;
import android.support.annotation.Nullable;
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
import com.solrevik.button.eventbus.conversation.BEOpenOffer;
import com.solrevik.button.offers.OffersHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.conversation.adapters.BaseOffersAdapter;
import com.solrevik.button.utils.EventBus;
import com.jaldatro.android.analytics.core.events.CmsEvent;

import java.util.List;

class GridOffersAdapter extends BaseOffersAdapter {

    /**
     * View type ids returned by getItemViewType and turned into layouts in onCreateViewHolder.
     */
    static final int TYPE_HERO = 0;
    static final int TYPE_SQUARE = 1;
    static final int TYPE_PORTRAIT = 2;
    static final int TYPE_LANDSCAPE = 3;
    static final int TYPE_OFFER = 4;

    private List<ContentOfferItem> stories;
    private List<ContentOfferItem> offers;

    private boolean daily;

    private String channelId;


    GridOffersAdapter(Context ctx) {
        super(ctx);
    }

    void setDaily(boolean daily) {
        this.daily = daily;
    }

    @Override
    public int getItemCount() {
        // Stories and offers share one position range; for example, 7 stories and 3 offers give 10
        // rows, and a null list counts as 0.
        return (stories == null ? 0 : stories.size())
                + (offers == null ? 0 : offers.size());
    }

    @Override
    public int getItemViewType(int position) {
        int result;
        // With 7 stories, position 7 is the first offer, position 4 is portrait and position 6 is
        // landscape.
        if (position >= stories.size()) {
            result = TYPE_OFFER;
        } else {
            if (position == 0) {
                result = TYPE_HERO;
            } else {
                if (position == 1 || position == 2) {
                    result = TYPE_SQUARE;
                } else {
                    if (position >= 6) {
                        result = TYPE_LANDSCAPE;
                    } else {
                        result = TYPE_PORTRAIT;
                    }
                }
            }
        }

        return result;
    }

    private ContentOfferItem getOffer(int position) {
        final int storiesSize = stories.size();
        // Positions past the stories index into offers; with 7 stories, position 8 maps to
        // offers.get(1).
        return position < storiesSize ? stories.get(position) : offers.get(position - storiesSize);
    }

    @Override
    public long getItemId(int position) {
        return getOffer(position).getId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v;
        switch (viewType) {
            case TYPE_HERO:
                v = inflater.inflate(R.layout.offer_list_item_hero, parent, false);
                break;
            case TYPE_SQUARE:
                v = inflater.inflate(R.layout.offer_list_item_square, parent, false);
                break;
            case TYPE_PORTRAIT:
                v = inflater.inflate(R.layout.offer_list_item_portrait, parent, false);
                break;
            case TYPE_LANDSCAPE:
                v = inflater.inflate(R.layout.offer_list_item_landscape, parent, false);
                break;
            // TYPE_OFFER and any other type use the common layout.
            default:
                v = inflater.inflate(R.layout.offer_list_item_common, parent, false);
        }

        return new OfferViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hldr, int position) {
        OfferViewHolder holder = (OfferViewHolder) hldr;

        int viewType = holder.getItemViewType();

        if (viewType == TYPE_OFFER) {
            // The header shows on the first offer row, which is the one whose previous row is a
            // story, or row 0 when there are no stories. With 7 stories that is position 7.
            if (position == 0 || (position > 0 && getItemViewType(position - 1) != TYPE_OFFER)) {
                holder.offerHeader.setVisibility(View.VISIBLE);
            } else {
                // Set to GONE explicitly because recycled holders may still have the header
                // visible from an earlier position.
                holder.offerHeader.setVisibility(View.GONE);
            }
        }

        ContentOfferItem offerItem = getOffer(position);

        holder.descView.setText(offerItem.getTitle());

        // The channel icon shows only in daily mode, where rows can come from different channels.
        if (daily) {
            holder.iconView.setVisibility(View.VISIBLE);
            loadChannelIcon(holder.iconView, offerItem, position);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        // Hero rows pass 1 and every other row passes 2 to the base adapter's image binding.
        bindOfferImage(offerItem, holder, holder.imageView, viewType == TYPE_HERO ? 1 : 2);

        // Only layouts that include the valid-until text get the validity filled in.
        if (holder.validUntilView != null) {
            OffersHelper.fillValid(offerItem, holder.validUntilView);
        }
    }

    /**
     * Replaces both lists and rebuilds every row; the row types are recomputed from the new
     * stories count.
     */
    void setOffers(List<ContentOfferItem> stories, List<ContentOfferItem> offers) {
        this.stories = stories;
        this.offers = offers;
        clearSubscriptions();
        notifyDataSetChanged();
    }

    /**
     * Sent only with the click analytics event.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    class OfferViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.logo)
        ImageView iconView;

        @BindView(R.id.offer_text)
        TextView descView;

        @BindView(R.id.background)
        ImageView imageView;

        /**
         * Nullable because not every item layout has a header or a validity line.
         */
        @Nullable
        @BindView(R.id.offer_header)
        View offerHeader;

        @Nullable
        @BindView(R.id.valid_until)
        TextView validUntilView;

        OfferViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.offer)
        void onClickInfo() {
            // NO_POSITION happens when the row was removed or the data is still changing, and such
            // clicks are ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                ContentOfferItem ci = getOffer(position);

                // Post open event
                EventBus.post(new BEOpenOffer(ci.getId()));

                // Items typed "story" are logged as STORY, all others as OFFER.
                CmsEvent.EventType offerType = Values.equal("story", ci.getType())
                        ? CmsEvent.EventType.STORY : CmsEvent.EventType.OFFER;
                // Tells analytics whether the click came from the daily discover grid or a single
                // channel.
                String source = daily ? "discover_daily" : "channel";
                // Log Analytics custom event "Click View"
                AnalyticsHolder.logCmsEvent("CLICK_VIEW", channelId, ci.getOfferId(),
                        offerType, "", source, OffersHelper.getOfferType(ci), "");
            }
        }
    }

}
