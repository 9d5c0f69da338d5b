/*
 * Builds the row view for each offer details item by testing its runtime type against a fixed
 * chain of item classes. It constructs the matching view with the item cast to that class and the
 * shared click listener. Three row kinds, the cover image, the unreviewed feedback block and the
 * audio track, also get the event listener, but only when it implements the narrower interface
 * each one needs. Anything the chain does not recognize yields null.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory;

import ru.brivarix.feed_sdk.presentation.adapter.item.AudioEventListener;
import ru.brivarix.feed_sdk.presentation.adapter.item.EventListener;
import ru.brivarix.feed_sdk.presentation.adapter.item.FeedbackEventListener;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemFactory;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.adapter.item.VideoEventListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.AudioTrackItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.CoverImageItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.DividerItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.ExternalLinkItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.ExtraParameterColumns;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.ExtraParameterWithoutTitle;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.FullDescriptionItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.GroupParameterAccumulator;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.GroupParameterDefault;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.HeaderImageItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.PromoCodeItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.QrCodeItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.RedirectInviteItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.RedirectOfferInfoItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.ShortDescriptionItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.SpaceItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.SubscribeItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.TitleItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.FeedbackItemReviewed;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.FeedbackItemUnreviewed;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.AudioTrackItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.CoverImageItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.DividerItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.ExternalLinkItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.ExtraParameterColumnsItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.ExtraParameterWithoutTitleItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.FullDescriptionItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.GroupParameterAccumulatorItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.GroupParameterDefaultItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.HeaderImageItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.PromoCodeItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.QrCodeItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.RedirectFeedInfoItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.RedirectInviteView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.ShortDescriptionItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.SpaceItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.SubscribeItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.TitleItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.feedback.FeedbackReviewedItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.feedback.FeedbackUnreviewedItemView;

/**
 * Holds no fields, so one instance can serve any number of adapters.
 */
public class OfferDetailsFactory implements ItemFactory<OfferDetailsItem> {

    @Override
    public ItemView<OfferDetailsItem> create(OfferDetailsItem value,
                                             OnItemViewClickListener listener,
                                             EventListener eventListener) {
        // Stays null unless one branch below matches; the method has a single exit, so every case
        // reaches the final return.
        ItemView<OfferDetailsItem> view = null;
        // The chain stops at the first match, so if one item class ever extends another, the
        // subclass test must come before its parent or the parent's view would be built for it.
        if (value instanceof TitleItem) {
            // Each cast cannot throw because it follows an instanceof check on the same value.
            view = new TitleItemView<>((TitleItem) value, listener);
        } else if (value instanceof ShortDescriptionItem) {
            view = new ShortDescriptionItemView<>((ShortDescriptionItem) value, listener);
        } else if (value instanceof FullDescriptionItem) {
            view = new FullDescriptionItemView<>((FullDescriptionItem) value, listener);
        } else if (value instanceof DividerItem) {
            view = new DividerItemView<>((DividerItem) value, listener);
        } else if (value instanceof CoverImageItem) {
            // Gets the event listener only if it is a VideoEventListener; any other listener, or
            // none, is passed as null, so CoverImageItemView must work without video callbacks.
            view = new CoverImageItemView<>(
                    (CoverImageItem) value,
                    listener,
                    eventListener instanceof VideoEventListener ? (VideoEventListener) eventListener : null
            );
        } else if (value instanceof QrCodeItem) {
            view = new QrCodeItemView<>((QrCodeItem) value, listener);
        } else if (value instanceof PromoCodeItem) {
            view = new PromoCodeItemView<>((PromoCodeItem) value, listener);
        } else if (value instanceof FeedbackItemUnreviewed) {
            // Same narrowing for feedback: a listener that is not a FeedbackEventListener is
            // passed as null.
            view = new FeedbackUnreviewedItemView<>(
                    (FeedbackItemUnreviewed) value,
                    listener,
                    eventListener instanceof FeedbackEventListener ? (FeedbackEventListener) eventListener : null
            );
        } else if (value instanceof FeedbackItemReviewed) {
            // Reviewed and unreviewed feedback are separate item classes, so which one sits in the
            // list decides whether the feedback row gets event callbacks.
            view = new FeedbackReviewedItemView<>((FeedbackItemReviewed) value, listener);
        } else if (value instanceof SpaceItem) {
            view = new SpaceItemView<>((SpaceItem) value, listener);
        } else if (value instanceof GroupParameterAccumulator) {
            // GroupParameterAccumulator is tested before ExtraParameterWithoutTitle,
            // GroupParameterDefault and ExtraParameterColumns; keep that order in mind when adding
            // parameter types whose class relations are not known.
            view = new GroupParameterAccumulatorItemView<>((GroupParameterAccumulator) value, listener);
        } else if (value instanceof ExtraParameterWithoutTitle) {
            view = new ExtraParameterWithoutTitleItemView<>((ExtraParameterWithoutTitle) value, listener);
        } else if (value instanceof GroupParameterDefault) {
            view = new GroupParameterDefaultItemView<>((GroupParameterDefault) value, listener);
        } else if (value instanceof ExtraParameterColumns) {
            view = new ExtraParameterColumnsItemView<>((ExtraParameterColumns) value, listener);
        } else if (value instanceof RedirectOfferInfoItem) {
            // RedirectOfferInfoItem is paired with RedirectFeedInfoItemView; the names differ, but
            // this is the view built for it.
            view = new RedirectFeedInfoItemView<>((RedirectOfferInfoItem) value, listener);
        } else if (value instanceof SubscribeItem) {
            view = new SubscribeItemView<>((SubscribeItem) value, listener);
        } else if (value instanceof ExternalLinkItem) {
            view = new ExternalLinkItemView<>((ExternalLinkItem) value, listener);
        } else if (value instanceof RedirectInviteItem) {
            // RedirectInviteItem gets RedirectInviteView, the one view class here without the
            // ItemView suffix.
            view = new RedirectInviteView<>((RedirectInviteItem) value, listener);
        } else if (value instanceof HeaderImageItem) {
            // HeaderImageItem is a separate class from CoverImageItem and, unlike it, receives no
            // event listener.
            view = new HeaderImageItemView<>((HeaderImageItem) value, listener);
        } else if (value instanceof AudioTrackItem){
            // Audio rows get the listener only when it is an AudioEventListener, otherwise null,
            // matching the cover image and feedback branches.
            view = new AudioTrackItemView<>((AudioTrackItem) value, listener, eventListener instanceof AudioEventListener ? (AudioEventListener) eventListener : null
            );
        }

        // Null here means the item type is unknown to this factory, including a null item, since
        // instanceof is false for null.
        return view;
    }
}
