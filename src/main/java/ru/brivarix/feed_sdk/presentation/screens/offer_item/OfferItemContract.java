/*
 * Defines the two sides of the offer-item screen as paired interfaces. Presenter takes user
 * actions and lifecycle events such as loading an offer, subscribing, sharing, feedback,
 * favorites, audio and video playback. View receives the results to render. Each side is typed by
 * the other through BasePresenter<View> and BaseView<Presenter>, so an implementation of one can
 * only be bound to its matching counterpart. The outer class holds no state and only groups the
 * two types.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item;

import android.content.Context;
import android.widget.ImageView;

import io.reactivex.annotations.NonNull;

import java.util.List;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.presentation.BasePresenter;
import ru.brivarix.feed_sdk.presentation.BaseView;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.audio.AudioTrack;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.DataOfferViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.video.VideoInfo;

public class OfferItemContract {

    /**
     * Public so code outside this package can hold a presenter, while View below has no access
     * modifier and so can be implemented only inside this package.
     */
    public interface Presenter extends BasePresenter<View> {

        void loadData(String offerId);

        boolean isSubscribed();

        void setOffer(OfferViewModel offerModel);

        void setScreenSource(OfferSDK.OfferSource screenSource);

        void changeSubscription();

        boolean isSubscriptionChanged();

        void shareOffer();

        void processRedirectAction();

        /**
         * The support-library NonNull marks videoInfo as required; the View's playVideo,
         * resumeVideo and openFullScreenVideo carry the same contract.
         */
        void setVideoInfo(@android.support.annotation.NonNull VideoInfo videoInfo);

        void playVideo();

        void setContext(Context context);

        void openFullscreenVideo();

        void addOrRemoveOfferFromFavorites();

        void onFeedbackGoodClick();

        void onFeedbackBadClick();

        void onAudioTrackClick(AudioTrack audioTrack);

        void addAudioTrack(AudioTrack audioTrack);

        void setOfferViewStartTimeInMillis();

        void onOfferExit();

        void downloadImage();

        void copyPromocodeToClipboard(String code);

        void copyImage();

        void onVideoMinimized();

        void onVideoResumed();

        void onVideoPaused();

        void setReturnedFromFullScreenState(boolean active);

        boolean getReturnedFromFullScreenState();

        /**
         * Returns a primitive long, so it has no null value for an unknown count, unlike the boxed
         * Long taken by onLoadSubscribersCountResult.
         */
        long getSubscribersCount();

        void loadSubscribersCount();

        /**
         * Uses RxJava's NonNull rather than the support-library one; the Long must not be null,
         * since unboxing a null Long throws NullPointerException.
         */
        void onLoadSubscribersCountResult(@NonNull Long subscribers);

        void shareImage(ImageView imageView);

        void onVideoReachedProgress();

        void trackOfferActivationActiveness();
    }

    interface View extends BaseView<Presenter> {

        void onLoadDataSuccess(ChannelViewModel channel,
                               OfferViewModel offer,
                               List<OfferDetailsItem> items);

        void onLoadDataError(String message);

        void showStickyRedirect(OfferDetailsItem detailsItem);

        void showServerUrlDialog();

        void shareOffer(String link);

        void openLink(DataOfferViewModel model);

        void dismissProgress();

        void showProgress();

        void showNetworkError();

        void copyImageLinkToClipboard();

        void onSubscriptionChanged(ChannelViewModel channel);

        void toggleSubscribeButtonEnabled(boolean enabled);

        void toggleFavoriteButtonEnabled(boolean enabled);

        void playVideo(@android.support.annotation.NonNull VideoInfo videoInfo);

        void resumeVideo(@android.support.annotation.NonNull VideoInfo videoInfo);

        void openFullScreenVideo(@android.support.annotation.NonNull VideoInfo videoInfo);

        void onFeedbackSendSuccess(boolean isFeedbackGood);

        void onFeedbackSendError();

        void openPostFeedbackScreenNegative(OfferViewModel offerViewModel);

        void copyPromocodeToClipboard(String code);
    }
}
