/*
 * Shows one stored offer in a view and handles its actions. attach keeps the application context
 * and view, then loads the offer by id from the repository on an IO thread and delivers it on the
 * main thread. On arrival the presenter fills the view and then resolves the offer's channel.
 * offerItem and channelItem stay cached across detach and attach, so re-attaching with the same id
 * redraws at once while a fresh load runs. Every Rx subscription goes into one
 * CompositeSubscription that detach clears, and the view falls back to the no-op NONE, so late
 * results reach nothing. Saving, sharing, invites and channel following all read the cached offer
 * and channel.
 */
package com.solrevik.button.stories.offers.presenters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.OfferChannelItem;
import com.solrevik.button.db.model.repository.OfferChannelRepository;
import com.solrevik.button.db.model.repository.OfferItemRepository;
import com.solrevik.button.offers.ContentfulOffersFetcher;
import com.solrevik.button.offers.OffersHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.share.ShareActivity;
import com.jaldatro.android.analytics.core.events.CmsEvent;
import com.jaldatro.common.timber.Timber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OfferPresenter implements OfferPresenterInterface, ContentfulOffersFetcher.OperationCallback {

    /**
     * Set only on the first attach and taken from getApplicationContext, so the presenter holds no
     * reference to the context passed in.
     */
    private Context appContext;
    /**
     * Starts as the no-op NONE, so calls made before attach or after detach need no null checks.
     */
    private OfferViewInterface view = OfferViewInterface.NONE;
    private ContentOfferItem offerItem;
    /**
     * clear() unsubscribes everything held but leaves the container usable, so a later attach can
     * add new loads to it.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Channel of the cached offer, reused by getChannelInfo only while its id matches the offer's
     * channel id.
     */
    private OfferChannelItem channelItem;

    public OfferPresenter() {
    }

    @Override
    public void attach(Context context, OfferViewInterface view, long offerId) {

        this.view = view;
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        // Runs after the view is assigned, so the cached-offer fill inside fetchOffer reaches the
        // new view.
        fetchOffer(offerId);
    }

    @Override
    public void detach() {
        view = OfferViewInterface.NONE;
        // Pending offer and channel loads are unsubscribed here, so their onNext cannot fill a
        // view after it left.
        mCompositeSubscription.clear();
    }


    @Override
    public void fetchOffer(long offerId) {

        // do we already have this offer?
        if (null != offerItem && offerItem.getId().equals(offerId)) {
            // add data to the views
            fillViews();
            // Shows the cached channel too, or starts loading it when it is not cached.
            getChannelInfo();
        } else {
            // A different offer is requested, so the old channel is dropped and cannot be shown
            // for the new offer.
            channelItem = null;
        }

        // Loads even when the offer was cached, so the immediate cached fill is followed by a
        // refill with the repository's current data.
        Subscription fetchOffer = OfferItemRepository.getOfferRx(appContext, offerId, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<ContentOfferItem>() {
                    @Override
                    public void onNext(ContentOfferItem offerData) {
                        Timber.d("fetchOffer: %s", offerData);
                        if (null != offerData) {
                            offerItem = offerData;
                            fillViews();
                            getChannelInfo();
                        } else {
                            // A null result means no offer for this id, so the view is asked to go
                            // back.
                            view.backPressActivity();
                        }
                    }
                });

        mCompositeSubscription.add(fetchOffer);
    }

    @Override
    public void getChannelInfo() {
        // The cached channel is reused only when it belongs to the current offer. For example, a
        // cached channel with id 7 and an offer channel id of 7 fills at once, while an offer
        // channel id of 9 falls through to a fresh load.
        if (null != channelItem && null != offerItem && channelItem.getId().equals(offerItem.getOfferChannelId())) {
            view.fillChannelInfo(channelItem);
        } else if (null != offerItem) { // get the channel info from the offer info
            Long channelId = offerItem.getOfferChannelId();
            // An offer without a channel still gets a fill call, with null, so the view can clear
            // its channel section.
            if (null == channelId) {
                Timber.d("No channel id: %s", offerItem);
                view.fillChannelInfo(null);
            } else {
                // load channel info
                Subscription fetchChannel = OfferChannelRepository.getChannelRx(appContext, channelId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleObserver<OfferChannelItem>() {
                            @Override
                            public void onNext(OfferChannelItem channel) {
                                // Cached for storeOffer, logInvites, toggleChannelFollowing and
                                // the follow callbacks, which all read channelItem.
                                channelItem = channel;
                                view.fillChannelInfo(channelItem);
                            }
                        });
                mCompositeSubscription.add(fetchChannel);
            }
        }
    }

    @Override
    public String getOfferType() {
        return offerItem.getType();
    }

    @Override
    public void sendStory(FragmentActivity activity) {

        // Before the offer has loaded, sharing does nothing.
        if (null != offerItem) {
            AnalyticsHolder.logEvent("click1012", "share-offer");
            // The extra carries getOfferId, while the view navigation elsewhere uses getId.
            Intent shareIntent = new Intent(activity, ShareActivity.class)
                    .setAction("SEND_OFFER")
                    .putExtra("offerid", offerItem.getOfferId())
                    .putExtra("OFFER_SUBTYPE", offerItem.getType())
                    .setType("story");
            activity.startActivity(shareIntent);

        }
    }

    /**
     * Requires a loaded offer.
     */
    @Override
    public void storeOffer(final FragmentActivity activity) {
        // Storing still goes ahead if fetching the dynamic promo fails; the failure is only
        // logged. Without a loaded channel there is no channel id to fetch it for.
        if (Values.equal(offerItem.getExtra2(), 1) && channelItem != null) {
            // Progress appears only on this branch, and doStoreOffer turns it off at its end
            // whichever callback runs.
            view.showProgress(true);
            // A separate callback is passed instead of this presenter, so the presenter's own
            // onSuccess, which updates the follow action, is not triggered by a promo fetch.
            ContentfulOffersFetcher.getInstance().fetchDynamicPromo(new ContentfulOffersFetcher.OperationCallback() {
                @Override
                public void onSuccess(long refreshDate) {
                    doStoreOffer();
                }

                @Override
                public void onError() {
                    Timber.w("storeOffer: dynamic: error");
                    doStoreOffer();
                }
            }, offerItem, channelItem.getChannelId());
        } else {
            doStoreOffer();
        }
    }

    /**
     * Marks the offer saved and writes it through DatabaseOperationHelper. It then logs SAVE and
     * ACTIVATE CMS events with identical data, hides progress and asks the view to open the
     * get-offer screen with the offer's getId.
     */
    private void doStoreOffer() {

        DatabaseOperationHelper.handle(new Runnable() {
            @Override
            public void run() {
                offerItem.setState(ContentOfferItem.STATE_SAVED);
                OfferItemRepository.update(appContext, offerItem);
            }
        });


        // Only the type "story" maps to STORY. Every other type is logged as OFFER.
        CmsEvent.EventType eventType = getOfferType().equals("story") ? CmsEvent.EventType.STORY : CmsEvent.EventType.OFFER;
        CmsEvent.EventContentType category = OffersHelper.getOfferType(offerItem);
        // An empty string is logged when no channel has loaded.
        String channelId = channelItem == null ? "" : channelItem.getChannelId();

        AnalyticsHolder.logCmsEvent("SAVE", //buttonEventType
                channelId, //channelId
                offerItem.getOfferId(), //offerId
                eventType, //eventType
                "", //pulseEventName
                "offer-page", //fromScreen
                category, //offerCategory
                ""); //eventDate

        // and another one to cover both
        AnalyticsHolder.logCmsEvent("ACTIVATE", //buttonEventType
                channelId, //channelId
                offerItem.getOfferId(), //offerId
                eventType, //eventType
                "", //pulseEventName
                "offer-page", //fromScreen
                category, //offerCategory
                ""); //eventDate

        view.showProgress(false);
        view.openGetOffer(offerItem.getId());
    }

    @Override
    public void logInvites() {
        // Null-checked so invites can be logged before the offer loads. In that case the event
        // type is OFFER and both channelId and offerId are empty strings.
        CmsEvent.EventType eventType = (offerItem != null && getOfferType().equals("story") ? CmsEvent.EventType.STORY : CmsEvent.EventType.OFFER);

        String channelId = channelItem == null ? "" : channelItem.getChannelId();
        String offerId = offerItem == null ? "" : offerItem.getOfferId();

        AnalyticsHolder.logCmsEvent("SAVE", //buttonEventType
                channelId, //channelId
                offerId, //offerId
                eventType, //eventType
                "invitecontacts", //pulseEventName
                "mgm-offer-card", //fromScreen
                OffersHelper.getOfferType(offerItem), //offerCategory
                ""); //eventDate
    }

    @Override
    public void toggleChannelFollowing() {
        if (null == channelItem) {
            Timber.w("toggleChannelFollowing: no channel");
        } else {
            // Only a channel in STATE_UNSUBSCRIBED gets followed. Any other state means the call
            // unfollows it.
            boolean shouldBeFollowed = Values.equal(channelItem.getState(), OfferChannelItem.STATE_UNSUBSCRIBED);
            ContentfulOffersFetcher.getInstance().subscribe(channelItem, this, shouldBeFollowed);
            // Only a follow is logged. Unfollowing sends no analytics event.
            if (shouldBeFollowed) {
                AnalyticsHolder.logCmsEvent("SAVE", //buttonEventType
                        channelItem.getChannelId(), //channelId
                        offerItem.getOfferId(), //offerId
                        CmsEvent.EventType.CHANNEL, //eventType
                        "", //pulseEventName
                        "offer-page", //fromScreen
                        OffersHelper.getOfferType(offerItem), //offerCategory
                        ""); //eventDate
            }
            // Hidden again by onSuccess or onError, which the fetcher calls back on this
            // presenter.
            view.showProgress(true);
        }
    }

    /**
     * Shared by the cached path and the freshly loaded path, so both draw the same three sections
     * in the same order.
     */
    private void fillViews() {
        view.fillOffer(offerItem);
        view.fillValid(offerItem);
        view.fillRedeem(offerItem);
    }

    @Override
    public void onSuccess(long refreshDate) {
        // The follow action is rebuilt from the state of the cached channelItem, the same object
        // handed to subscribe.
        view.showProgress(false);
        if (null == channelItem) {
            Timber.d("onSuccess: no channel");
        } else {
            view.setFollowAction(channelItem.getState());
        }
    }

    @Override
    public void onError() {
        // Failure only hides progress, leaving the follow action as it was.
        view.showProgress(false);
    }
}
