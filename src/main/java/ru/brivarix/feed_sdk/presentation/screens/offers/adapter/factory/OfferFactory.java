/*
 * Chooses the ItemView for an OfferListItem by testing its runtime type in a fixed chain of
 * instanceof checks and building the view from the first branch that matches. The same branch
 * decides whether a screen source is written onto the item. That write happens before the view's
 * constructor runs, so the view is built from an item that already carries it. The click listener
 * goes to every view, while the eventListener argument reaches none. An item that matches no
 * branch, such as a plain OfferListItem or a null item, gets no view, and create returns null.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.factory;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.presentation.adapter.item.EventListener;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemFactory;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferDateItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferListItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferWithHeaderAndImageItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferWithHeaderItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferWithoutHeaderAndImageItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferWithoutHeaderItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.SavedOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.SimpleOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.feed.FeedItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.feed.FeedWithBgAndHeaderItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.feed.FeedWithBgItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.feed.FeedWithHeaderItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.mgm.OfferMgmItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.mgm.OfferMgmWithoutImageItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.standart.StandartOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.standart.StandartOfferWithBgAndHeaderItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.standart.StandartOfferWithBgItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.standart.StandartOfferWithHeaderItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.telco.TelcoOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.telco.TelcoOfferWithBgAndHeaderItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.telco.TelcoOfferWithBgItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.telco.TelcoOfferWithHeaderItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.unique.UniqueOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.unique.UniqueOfferWithBgAndHeaderItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.unique.UniqueOfferWithBgItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.unique.UniqueOfferWithHeaderItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.OfferDateItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.OfferWithHeaderAndImageItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.OfferWithoutHeaderAndImageItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.OfferWithoutHeaderItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.SavedOfferItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.SimpleOfferItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.feed.FeedItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.feed.FeedWithBgAndHeaderItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.feed.FeedWithBgItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.feed.FeedWithHeaderItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.mgm.MgmOfferItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.mgm.MgmOfferWithBgItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.standart.StandartOfferItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.standart.StandartOfferWithBgAndHeaderItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.standart.StandartOfferWithBgItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.standart.StandartOfferWithHeaderItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.telco.TelcoOfferItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.telco.TelcoOfferWithBgAndHeaderItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.telco.TelcoOfferWithBgItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.telco.TelcoOfferWithHeaderItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.unique.UniqueOfferItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.unique.UniqueOfferWithBgAndHeaderItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.unique.UniqueOfferWithBgItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.unique.UniqueOfferWithHeaderItemView;

/**
 * Picks the view for each OfferListItem subtype, and stamps the item's screen source before that
 * view is built. SavedOfferItem gets SAVED_OFFERS_SCREEN, SimpleOfferItem gets
 * SIMPLE_OFFERS_SCREEN, the feed's header rows keep the source their presenter set, and every
 * other type gets CHANNEL_SCREEN.
 */
public class OfferFactory implements ItemFactory<OfferListItem> {
    /**
     * The item is both read for its type and written to, through setScreenSource, before it is
     * handed to the view.
     */
    @Override
    public ItemView<OfferListItem> create(OfferListItem item, OnItemViewClickListener onItemViewClickListener, EventListener eventListener) {
        // Stays null unless a branch below assigns it; there is no fallback view.
        ItemView<OfferListItem> listItemView = null;

        // The first matching test wins. A subtype must therefore be tested before any of its
        // supertypes in this chain, or it will get the supertype's view and source. SavedOfferItem
        // and SimpleOfferItem come first, so they take precedence over every generic row type.
        if (item instanceof SavedOfferItem) {
            // The item object itself is changed, so the source stays on it after create returns
            // and is visible to anything else holding the item.
            item.setScreenSource(OfferSDK.OfferSource.SAVED_OFFERS_SCREEN);
            listItemView = new SavedOfferItemView<>((SavedOfferItem) item, onItemViewClickListener);
        } else if (item instanceof SimpleOfferItem) {
            item.setScreenSource(OfferSDK.OfferSource.SIMPLE_OFFERS_SCREEN);
            listItemView = new SimpleOfferItemView<>((SimpleOfferItem) item, onItemViewClickListener);
        } else if (item instanceof OfferWithHeaderAndImageItem || item instanceof OfferWithHeaderItem) {
            // Feed rows keep the screen source their presenter gave them. Without an image the
            // header view shows the offer colour where the image would be.
            listItemView = new OfferWithHeaderAndImageItemView<>((BaseOfferItem) item, onItemViewClickListener);
        } else if (item instanceof OfferWithoutHeaderItem) {
            // Neither this branch nor the next calls setScreenSource, so these rows keep whatever
            // source the item already had. The header branch above also writes none. Because that
            // branch casts to BaseOfferItem, both of its item types must extend that class or the
            // cast throws ClassCastException.
            listItemView = new OfferWithoutHeaderItemView((OfferWithoutHeaderItem) item, onItemViewClickListener);
        } else if (item instanceof OfferWithoutHeaderAndImageItem) {
            // OfferWithoutHeaderItem is tested first, so an item that is an instance of both
            // classes takes that view.
            listItemView = new OfferWithoutHeaderAndImageItemView((OfferWithoutHeaderAndImageItem) item, onItemViewClickListener);
        } else if (item instanceof OfferDateItem) {
            // From this branch to the end, every match writes CHANNEL_SCREEN before building its
            // view. Each branch keeps this rule on its own, so a new branch must add the call
            // itself.
            item.setScreenSource(OfferSDK.OfferSource.CHANNEL_SCREEN);
            listItemView = new OfferDateItemView((OfferDateItem) item, onItemViewClickListener);
        } else if (item instanceof OfferMgmItem) {
            item.setScreenSource(OfferSDK.OfferSource.CHANNEL_SCREEN);
            // OfferMgmItem is tested before OfferMgmWithoutImageItem, so if the latter extended
            // the former it would never reach its own branch.
            listItemView = new MgmOfferItemView((OfferMgmItem) item, onItemViewClickListener);
        } else if (item instanceof OfferMgmWithoutImageItem) {
            item.setScreenSource(OfferSDK.OfferSource.CHANNEL_SCREEN);
            // OfferMgmWithoutImageItem is paired with MgmOfferWithBgItemView; this branch sets
            // that pairing.
            listItemView = new MgmOfferWithBgItemView((OfferMgmWithoutImageItem) item, onItemViewClickListener);
        } else if (item instanceof TelcoOfferItem) {
            // The telco, feed, unique and standart groups below follow one pattern of four
            // variants: plain, with Bg, with Header, and with Bg and Header. Each variant is
            // matched to the view of the same name.
            item.setScreenSource(OfferSDK.OfferSource.CHANNEL_SCREEN);
            listItemView = new TelcoOfferItemView<>((TelcoOfferItem) item, onItemViewClickListener);
        } else if (item instanceof TelcoOfferWithBgItem) {
            item.setScreenSource(OfferSDK.OfferSource.CHANNEL_SCREEN);
            // Example: a TelcoOfferWithBgItem that is none of the earlier types fails the nine
            // tests above and matches here. It gets CHANNEL_SCREEN and is returned as a
            // TelcoOfferWithBgItemView.
            listItemView = new TelcoOfferWithBgItemView<>((TelcoOfferWithBgItem) item, onItemViewClickListener);
        } else if (item instanceof TelcoOfferWithHeaderItem) {
            item.setScreenSource(OfferSDK.OfferSource.CHANNEL_SCREEN);
            listItemView = new TelcoOfferWithHeaderItemView((TelcoOfferWithHeaderItem) item, onItemViewClickListener);
        } else if (item instanceof TelcoOfferWithBgAndHeaderItem) {
            item.setScreenSource(OfferSDK.OfferSource.CHANNEL_SCREEN);
            listItemView = new TelcoOfferWithBgAndHeaderItemView((TelcoOfferWithBgAndHeaderItem) item, onItemViewClickListener);
        } else if (item instanceof FeedItem) {
            item.setScreenSource(OfferSDK.OfferSource.CHANNEL_SCREEN);
            // Feed group: the same four variants with the same CHANNEL_SCREEN stamp. These are
            // separate from the OfferWithHeader items near the top, which keep their source.
            listItemView = new FeedItemView<>((FeedItem) item, onItemViewClickListener);
        } else if (item instanceof FeedWithBgItem) {
            item.setScreenSource(OfferSDK.OfferSource.CHANNEL_SCREEN);
            listItemView = new FeedWithBgItemView<>((FeedWithBgItem) item, onItemViewClickListener);
        } else if (item instanceof FeedWithHeaderItem) {
            item.setScreenSource(OfferSDK.OfferSource.CHANNEL_SCREEN);
            listItemView = new FeedWithHeaderItemView((FeedWithHeaderItem) item, onItemViewClickListener);
        } else if (item instanceof FeedWithBgAndHeaderItem) {
            item.setScreenSource(OfferSDK.OfferSource.CHANNEL_SCREEN);
            listItemView = new FeedWithBgAndHeaderItemView((FeedWithBgAndHeaderItem) item, onItemViewClickListener);
        } else if (item instanceof UniqueOfferItem) {
            item.setScreenSource(OfferSDK.OfferSource.CHANNEL_SCREEN);
            // Moving a group ahead of another changes nothing unless one class extends a class in
            // the other group, because only then can an item pass two tests.
            listItemView = new UniqueOfferItemView<>((UniqueOfferItem) item, onItemViewClickListener);
        } else if (item instanceof UniqueOfferWithBgItem) {
            item.setScreenSource(OfferSDK.OfferSource.CHANNEL_SCREEN);
            listItemView = new UniqueOfferWithBgItemView<>((UniqueOfferWithBgItem) item, onItemViewClickListener);
        } else if (item instanceof UniqueOfferWithHeaderItem) {
            item.setScreenSource(OfferSDK.OfferSource.CHANNEL_SCREEN);
            listItemView = new UniqueOfferWithHeaderItemView((UniqueOfferWithHeaderItem) item, onItemViewClickListener);
        } else if (item instanceof UniqueOfferWithBgAndHeaderItem) {
            item.setScreenSource(OfferSDK.OfferSource.CHANNEL_SCREEN);
            listItemView = new UniqueOfferWithBgAndHeaderItemView((UniqueOfferWithBgAndHeaderItem) item, onItemViewClickListener);
        } else if (item instanceof StandartOfferItem) {
            item.setScreenSource(OfferSDK.OfferSource.CHANNEL_SCREEN);
            // StandartOfferItem's group is the last tested; a row of any type not listed reaches
            // the return with no view.
            listItemView = new StandartOfferItemView<>((StandartOfferItem) item, onItemViewClickListener);
        } else if (item instanceof StandartOfferWithBgItem) {
            item.setScreenSource(OfferSDK.OfferSource.CHANNEL_SCREEN);
            listItemView = new StandartOfferWithBgItemView<>((StandartOfferWithBgItem) item, onItemViewClickListener);
        } else if (item instanceof StandartOfferWithHeaderItem) {
            item.setScreenSource(OfferSDK.OfferSource.CHANNEL_SCREEN);
            listItemView = new StandartOfferWithHeaderItemView((StandartOfferWithHeaderItem) item, onItemViewClickListener);
        } else if (item instanceof StandartOfferWithBgAndHeaderItem) {
            item.setScreenSource(OfferSDK.OfferSource.CHANNEL_SCREEN);
            listItemView = new StandartOfferWithBgAndHeaderItemView((StandartOfferWithBgAndHeaderItem) item, onItemViewClickListener);
        }


        // Null here means no branch matched, and the caller receives no view for this item.
        return listItemView;
    }
}
