/*
 * Runs the offer detail screen: it loads one offer by id, turns the loaded offer into view models
 * and an ordered list of detail items for the view, and handles the screen's actions. Those
 * actions are favorites, channel subscription, redirect buttons, feedback, promo codes, images,
 * sharing, video and audio playback, and analytics events. OfferObserver fills offerViewModel and
 * channelViewModel, and nearly every action reads them and does nothing while they are null.
 * subscribe and unsubscribe attach and detach the use-case observers and carry video state through
 * videoInfo. setScreenSource and setOfferViewStartTimeInMillis must be called first, because each
 * analytics event is skipped while screenSource is null and the exit duration is measured from the
 * start time.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import ru.brivarix.feed_sdk.ChannelCallbackObserver;
import ru.brivarix.feed_sdk.OfferCallbackObserver;
import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.domain.analytics.AnalyticsEvent;
import ru.brivarix.feed_sdk.domain.analytics.AnalyticsHelper;
import ru.brivarix.feed_sdk.domain.analytics.AnalyticsItemsConverter;
import ru.brivarix.feed_sdk.domain.channel.usecase.GetSubscribersCountUseCase;
import ru.brivarix.feed_sdk.domain.channel.usecase.SubscribeOnChannelUseCase;
import ru.brivarix.feed_sdk.domain.channel.usecase.UnSubscribeFromChannelUseCase;
import ru.brivarix.feed_sdk.domain.common.DefaultObserver;
import ru.brivarix.feed_sdk.domain.contacts.usecase.SendInvitationUseCase;
import ru.brivarix.feed_sdk.domain.offer.model.Offer;
import ru.brivarix.feed_sdk.domain.offer.usecase.AddOfferToFavoritesUseCase;
import ru.brivarix.feed_sdk.domain.offer.usecase.GetOfferItemUseCase;
import ru.brivarix.feed_sdk.domain.offer.usecase.RemoveOfferFromFavoritesUseCase;
import ru.brivarix.feed_sdk.domain.offer.usecase.SendFeedbackUseCase;
import ru.brivarix.feed_sdk.domain.offer.usecase.TrackOfferActivenessUseCase;
import ru.brivarix.feed_sdk.presentation.analytics.events.AECopyPromocodeEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEOfferActivateEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEOfferAddEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEOfferExitEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEOfferRemoveEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEOfferSaveEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEOfferScreenEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEOfferUrlClickEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEOfferViewEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEVideoFullScreenEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEVideoMinimizeEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEVideoPauseEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEVideoPlayEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEVideoViewEvent;
import ru.brivarix.feed_sdk.presentation.analytics.items.AEOfferItem;
import ru.brivarix.feed_sdk.presentation.analytics.mapper.AnalyticsEventMapper;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.mapper.ChannelItemModelMapper;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;
import ru.brivarix.feed_sdk.presentation.screens.contacts.ContactsPresenter;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.AudioTrackItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.CoverImageItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.ExternalLinkItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.ExtraParameterColumns;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.ExtraParameterWithoutTitle;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.FullDescriptionItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.GroupParameterAccumulator;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.GroupParameterDefault;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.PromoCodeItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.QrCodeItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.RedirectInviteItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.RedirectOfferInfoItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.ShortDescriptionItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.SubscribeItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.TitleItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.FeedbackItemReviewed;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.FeedbackItemUnreviewed;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.mapper.RedirectMapper;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.audio.AudioHelper;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.audio.AudioTrack;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper.OfferItemModelMapper;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper.UserFeedbackModelMapper;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.AlbumViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.AudioViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.DataOfferViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.ExternalPromoCodeViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.ExtraParameterViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.FeedItemGroupViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.FileViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.PromoCodeViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.RedirectViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.UserFeedbackDataViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.UserFeedbackViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.VideoViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.video.ExoPlayerHelper;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.video.NoticeInfo;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.video.VideoInfo;
import ru.brivarix.feed_sdk.utils.ImageUtils;
import ru.brivarix.feed_sdk.utils.Preconditions;
import ru.brivarix.feed_sdk.utils.ShareHelper;
import ru.brivarix.feed_sdk.utils.Utils;

/**
 * The view and TAG fields come from ContactsPresenter; view is null-checked before each use here,
 * so calls made while it is detached update state but show nothing.
 */
class OfferItemPresenter extends ContactsPresenter<OfferItemContract.View> implements OfferItemContract
        .Presenter {

	/**
	 * Filled by OfferObserver.onNext or setOffer; guards most actions.
	 */
	@Nullable
	private OfferViewModel offerViewModel;
	/**
	 * Built from the loaded offer's channel in OfferObserver.onNext; the subscription methods and
	 * the subscriber count read it.
	 */
	@Nullable
	private ChannelViewModel channelViewModel;
	@NonNull
	private GetOfferItemUseCase getOfferItemUseCase;
	@NonNull
	private AddOfferToFavoritesUseCase addOfferToFavoritesUseCase;
	@NonNull
	private RemoveOfferFromFavoritesUseCase removeOfferFromFavoritesUseCase;
	@NonNull
	private SubscribeOnChannelUseCase subscribeOnChannelUseCase;
	@NonNull
	private UnSubscribeFromChannelUseCase unSubscribeFromChannelUseCase;
	@NonNull
	private GetSubscribersCountUseCase getSubscribersCountUseCase;
	@NonNull
	private TrackOfferActivenessUseCase trackOfferActivenessUseCase;
	@NonNull
	private SendInvitationUseCase sendInvitationUseCase;
	@NonNull
	private SendFeedbackUseCase sendFeedbackUseCase;
	/**
	 * Shared singleton; each tracking block checks it together with offerViewModel and
	 * screenSource.
	 */
	@Nullable
	private AnalyticsHelper analyticsHelper;
	/**
	 * Holds the video URL, play progress and playWhenReady flag across screen transitions; created
	 * once by prepareRegularItems or replaced through setVideoInfo.
	 */
	@Nullable
	private VideoInfo videoInfo;
	/**
	 * Cleared in unsubscribe and restored by setContext; the clipboard, image and audio paths
	 * depend on it.
	 */
	@Nullable
	private Context context;
	/**
	 * Shared player helper from getInstance, so the same player can be kept alive while a
	 * fullscreen screen uses it.
	 */
	@NonNull
	private ExoPlayerHelper exoPlayerHelper;
	@NonNull
	private AudioHelper audioHelper;

	/**
	 * Flipped on every changeSubscription call, so two calls bring it back to false; it reports
	 * whether the net state differs from the start.
	 */
	private boolean isSubscriptionChanged;
	/**
	 * Set by setOfferViewStartTimeInMillis; onOfferExit measures the visit from this value.
	 */
	private long offerViewStartTimeInMillis;
	/**
	 * Where the screen was opened from; every analytics event carries it and is skipped while it
	 * is null.
	 */
	private OfferSDK.OfferSource screenSource;
	/**
	 * Set by openFullscreenVideo and consumed by the next unsubscribe, which then keeps the player
	 * instead of releasing it.
	 */
	private boolean isFullScreenRequested;
	private boolean isReturnedFromFullScreenState;
	/**
	 * Becomes true on the first playVideo and is never reset here, so every later subscribe
	 * resumes the video.
	 */
	private boolean isPlayClicked;

	/**
	 * Each use case is a new instance owned by this presenter, while the analytics and player
	 * helpers are shared singletons; AudioHelper is bound to the given context.
	 */
	OfferItemPresenter(@NonNull OfferItemContract.View view, @NonNull Context context) {
		super(view);
		this.context = context;
		getOfferItemUseCase = new GetOfferItemUseCase();
		addOfferToFavoritesUseCase = new AddOfferToFavoritesUseCase();
		removeOfferFromFavoritesUseCase = new RemoveOfferFromFavoritesUseCase();
		subscribeOnChannelUseCase = new SubscribeOnChannelUseCase();
		unSubscribeFromChannelUseCase = new UnSubscribeFromChannelUseCase();
		getSubscribersCountUseCase = new GetSubscribersCountUseCase();
		trackOfferActivenessUseCase = new TrackOfferActivenessUseCase();
		sendInvitationUseCase = new SendInvitationUseCase();
		sendFeedbackUseCase = new SendFeedbackUseCase();
		analyticsHelper = AnalyticsHelper.getInstance();
		exoPlayerHelper = ExoPlayerHelper.getInstance();
		audioHelper = new AudioHelper(context);
	}

	public OfferSDK.OfferSource getScreenSource() {
		return screenSource;
	}

	/**
	 * Re-attaches observers when the screen becomes active. The load and feedback observers are
	 * attached only while their use cases are not completed, so completed work is not delivered
	 * again.
	 */
	@Override
	public void subscribe() {
		if (!getOfferItemUseCase.isCompleted()) {
			getOfferItemUseCase.subscribe(new OfferObserver());
		}
		// The invitation use case is observed with the same OfferObserver, so the offer it returns
		// replaces the held offer and rebuilds the list exactly like a load.
		sendInvitationUseCase.subscribe(new OfferObserver());
		if (!sendFeedbackUseCase.isCompleted()) {
			sendFeedbackUseCase.subscribe(new FeedbackObserver());
		}
		// Resumes the video from the state saved in videoInfo when coming back from fullscreen or
		// after play was pressed once. The return flag is cleared right after, so it affects only
		// this one subscribe.
		if ((isReturnedFromFullScreenState || isPlayClicked) && view != null && videoInfo != null) {
			view.resumeVideo(videoInfo);
		}
		isReturnedFromFullScreenState = false;
	}

	/**
	 * Detaches all use cases and saves the video state before the screen goes inactive.
	 */
	@Override
	public void unsubscribe() {
		context = null;
		getOfferItemUseCase.unsubscribe();
		sendInvitationUseCase.unsubscribe();
		sendFeedbackUseCase.unsubscribe();
		getSubscribersCountUseCase.dispose();
		// The progress is always saved. playWhenReady survives only when fullscreen was requested:
		// if the video was playing, fullscreen keeps playing, while a normal leave stores false.
		if (videoInfo != null) {
			videoInfo.setProgress(exoPlayerHelper.getPlayProgress());
			videoInfo.setPlayWhenReady(isFullScreenRequested && exoPlayerHelper.getPlayWhenReady());
		}

		// Fullscreen takes over the shared player, so it is released only on a normal leave.
		// Resetting the flag makes the next unsubscribe release the player again.
		if (!isFullScreenRequested) {
			exoPlayerHelper.releasePlayer();
		}
		isFullScreenRequested = false;
		audioHelper.pauseCurrentTrack();
	}

	/**
	 * Shows progress and starts the load. execute gets no observer here; results are handled by
	 * the OfferObserver attached in subscribe.
	 */
	@Override
	public void loadData(String offerId) {
		if (view != null) {
			view.showProgress();
		}
		getOfferItemUseCase.setParams(GetOfferItemUseCase.params(offerId));
		getOfferItemUseCase.execute();
	}

	/**
	 * Picks the action from the offer's saved flag: a saved offer is removed by inner id, and an
	 * unsaved one is added by inner id and type. The button is disabled before the request, and
	 * only the add path tracks a save event.
	 */
	@Override
	public void addOrRemoveOfferFromFavorites() {
		if (offerViewModel != null) {
			if (view != null) {
				view.toggleFavoriteButtonEnabled(false);
			}
			if (offerViewModel.getData().isSaved()) {
				removeOfferFromFavoritesUseCase.setParams(RemoveOfferFromFavoritesUseCase.params(
						offerViewModel.getInnerId()));
				removeOfferFromFavoritesUseCase.execute(new OfferCallbackObserver(offerViewModel));
			} else {
				if (analyticsHelper != null && offerViewModel != null && screenSource != null) {
					AEOfferSaveEvent aeOfferSaveEvent = new AEOfferSaveEvent(AnalyticsItemsConverter
							.getAeOfferFromOfferItem(offerViewModel), screenSource);
					AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeOfferSaveEvent);
					analyticsHelper.trackAnalyticsEvent(analyticsEvent);
				}
				addOfferToFavoritesUseCase.setParams(AddOfferToFavoritesUseCase.params(offerViewModel
						.getInnerId(), offerViewModel.getType()));
				addOfferToFavoritesUseCase.execute(new OfferCallbackObserver(offerViewModel));
			}
		}
	}

	/**
	 * Decides by the channel's current isSubscribed flag: a subscribed channel is unsubscribed and
	 * tracks an offer remove event, otherwise it is subscribed and tracks an offer add event. The
	 * changed flag flips before the request is sent.
	 */
	@Override
	public void changeSubscription() {
		if (channelViewModel != null) {
			if (view != null) {
				view.toggleSubscribeButtonEnabled(false);
			}
			isSubscriptionChanged = !isSubscriptionChanged;
			if (channelViewModel.isSubscribed()) {
				if (offerViewModel != null && analyticsHelper != null && screenSource != null) {
					AEOfferRemoveEvent aeOfferRemoveEvent = new AEOfferRemoveEvent(AnalyticsItemsConverter
							.getAeOfferFromOfferItem(offerViewModel), screenSource);
					AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeOfferRemoveEvent);
					analyticsHelper.trackAnalyticsEvent(analyticsEvent);
				}
				unSubscribeFromChannelUseCase.setParams(UnSubscribeFromChannelUseCase.params(channelViewModel
						.getId()));
				unSubscribeFromChannelUseCase.execute(new ChannelCallbackObserver(channelViewModel));
			} else {
				if (offerViewModel != null && analyticsHelper != null && screenSource != null) {
					AEOfferAddEvent aeOfferAddEvent = new AEOfferAddEvent(AnalyticsItemsConverter
							.getAeOfferFromOfferItem(offerViewModel), screenSource);
					AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeOfferAddEvent);
					analyticsHelper.trackAnalyticsEvent(analyticsEvent);
				}
				subscribeOnChannelUseCase.setParams(SubscribeOnChannelUseCase.params(channelViewModel.getId()));
				subscribeOnChannelUseCase.execute(new ChannelCallbackObserver(channelViewModel));
			}

		}
	}

	/**
	 * Requests the subscriber count for the held channel; only onNext is handled, so a failed
	 * request leaves the displayed count unchanged.
	 */
	@Override
	public void loadSubscribersCount() {
		if (channelViewModel != null) {
			getSubscribersCountUseCase.setParams(GetSubscribersCountUseCase.params(channelViewModel.getId()));
			getSubscribersCountUseCase.execute(new DefaultObserver<Long>() {
				@Override
				public void onNext(@io.reactivex.annotations.NonNull Long count) {
					onLoadSubscribersCountResult(count);
				}
			});
		}
	}

	/**
	 * The view is refreshed only while it and the context are still attached, so a result arriving
	 * after unsubscribe is dropped.
	 */
	@Override
	public void onLoadSubscribersCountResult(@io.reactivex.annotations.NonNull Long count) {
		// The count is only checked for null. The view reads the figure from channelViewModel, so it
		// is stored there first.
		if (view != null && count != null && context != null) {
			channelViewModel.setSubscribersCount(count);
			view.onSubscriptionChanged(channelViewModel);
		}
	}

	/**
	 * Replaces the held offer without rebuilding the item list or notifying the view.
	 */
	@Override
	public void setOffer(@Nullable OfferViewModel offerViewModel) {
		this.offerViewModel = offerViewModel;
	}

	@Override
	public boolean isSubscriptionChanged() {
		return isSubscriptionChanged;
	}

	/**
	 * Returns 0 while no channel is loaded.
	 */
	@Override
	public long getSubscribersCount() {
		return channelViewModel != null ? channelViewModel.getSubscribersCount() : 0;
	}

	@Override
	public boolean isSubscribed() {
		return channelViewModel != null && channelViewModel.isSubscribed();
	}

	/**
	 * Reports an "activation" event with the offer's inner id, campaign id, subgroup id and
	 * redirect alias. The campaign id is null when the offer has no data, and the alias is null
	 * when there is no redirect; the result is ignored.
	 */
	@Override
	public void trackOfferActivationActiveness() {
		if (offerViewModel != null) {
			DataOfferViewModel dataOfferViewModel = offerViewModel.getData();
			RedirectViewModel redirectViewModel = null;
			if (dataOfferViewModel != null) {
				redirectViewModel = dataOfferViewModel.getRedirectViewModel();
			}
			trackOfferActivenessUseCase.setParams(TrackOfferActivenessUseCase.params(
					offerViewModel.getInnerId(),
					dataOfferViewModel != null ? dataOfferViewModel.getCampaignId() : null,
					offerViewModel.getSubgroupId(),
					"activation", redirectViewModel != null ? redirectViewModel.getAlias() : null));
			trackOfferActivenessUseCase.execute(new DefaultObserver<>());
		}
	}

	/**
	 * Marks that play was pressed, so later subscribe calls resume playback, and asks the view to
	 * start playing.
	 */
	@Override
	public void playVideo() {
		if (view != null && videoInfo != null) {
			isPlayClicked = true;
			videoInfo.setPlayWhenReady(true);
			view.playVideo(videoInfo);
		}
	}

	/**
	 * Copies the player's current position and play flag into videoInfo before the view opens
	 * fullscreen, so playback continues from the same point. Setting the flag makes the following
	 * unsubscribe keep the player.
	 */
	@Override
	public void openFullscreenVideo() {
		if (view != null && videoInfo != null) {
			isFullScreenRequested = true;
			videoInfo.setProgress(exoPlayerHelper.getPlayProgress());
			videoInfo.setPlayWhenReady(exoPlayerHelper.getPlayWhenReady());
			view.openFullScreenVideo(videoInfo);
			trackAnalyticsEventVideoFullScreen();
		}
	}

	@Override
	public void setVideoInfo(@NonNull VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	/**
	 * The activate event is tracked first, even when no view or offer is present. An invite link
	 * takes precedence: it shows progress and sends an invitation. A switch redirect opens the
	 * server URL dialog, and anything else, including no redirect at all, opens the offer's link.
	 */
	@Override
	public void processRedirectAction() {
		trackAnalyticsEventOfferActivate();
		if (view != null && offerViewModel != null) {
			DataOfferViewModel dataOfferViewModel = offerViewModel.getData();
			RedirectViewModel redirectViewModel = null;
			if (dataOfferViewModel != null) {
				redirectViewModel = dataOfferViewModel.getRedirectViewModel();
			}
			if (redirectViewModel != null && redirectViewModel.isInviteLink()) {
				view.showProgress();
				sendInvitation();
			} else if (redirectViewModel != null && redirectViewModel.isSwitch()) {
				view.showServerUrlDialog();
			} else {
				view.openLink(offerViewModel.getData());
			}
		}
	}

	@Override
	public void onVideoResumed() {
		if (offerViewModel != null && analyticsHelper != null && screenSource != null) {
			AEVideoPlayEvent aeVideoPlayEvent = new AEVideoPlayEvent(AnalyticsItemsConverter
					.getAeOfferFromOfferItem(offerViewModel), screenSource);
			AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeVideoPlayEvent);
			analyticsHelper.trackAnalyticsEvent(analyticsEvent);
		}
	}

	@Override
	public void onVideoPaused() {
		if (offerViewModel != null && analyticsHelper != null && screenSource != null) {
			AEVideoPauseEvent aeVideoPauseEvent = new AEVideoPauseEvent(AnalyticsItemsConverter
					.getAeOfferFromOfferItem(offerViewModel), screenSource);
			AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeVideoPauseEvent);
			analyticsHelper.trackAnalyticsEvent(analyticsEvent);
		}
	}

	@Override
	public void onVideoMinimized() {
		if (offerViewModel != null && analyticsHelper != null && screenSource != null) {
			AEVideoMinimizeEvent aeVideoMinimizeEvent = new AEVideoMinimizeEvent(AnalyticsItemsConverter
					.getAeOfferFromOfferItem(offerViewModel), screenSource);
			AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeVideoMinimizeEvent);
			analyticsHelper.trackAnalyticsEvent(analyticsEvent);
		}
	}

	/**
	 * Sends a view event that carries the player's generalized percentage at the moment of the
	 * call.
	 */
	@Override
	public void onVideoReachedProgress() {
		if (offerViewModel != null && analyticsHelper != null && screenSource != null) {
			AEVideoViewEvent aeVideoViewEvent = new AEVideoViewEvent(AnalyticsItemsConverter
					.getAeOfferFromOfferItem(offerViewModel), screenSource,
					exoPlayerHelper.getGeneralizedPercentage());
			AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeVideoViewEvent);
			analyticsHelper.trackAnalyticsEvent(analyticsEvent);
		}
	}

	/**
	 * Reports the time on screen in whole seconds using integer division, so 12,750 ms becomes 12.
	 * Audio is released whether or not the event is tracked.
	 */
	@Override
	public void onOfferExit() {
		long offerViewDurationInSec = (System.currentTimeMillis() - offerViewStartTimeInMillis) / 1000;
		if (analyticsHelper != null && offerViewModel != null && screenSource != null) {
			AEOfferExitEvent aeOfferExitEvent = new AEOfferExitEvent(AnalyticsItemsConverter
					.getAeOfferFromOfferItem(offerViewModel), screenSource, offerViewDurationInSec);
			AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeOfferExitEvent);
			analyticsHelper.trackAnalyticsEvent(analyticsEvent);
		}
		audioHelper.releaseAudio();
	}

	/**
	 * Requires a loaded offer and an attached context and throws through Preconditions otherwise.
	 * Without a connection it shows a network error. Otherwise it downloads the background image
	 * under a name built from the inner id, so inner id 42 gives "_42_".
	 */
	@Override
	public void downloadImage() {
		Preconditions.checkNotNull(offerViewModel);
		Preconditions.checkNotNull(context);

		if (!ImageUtils.isInternetConnectionEnabled(context)) {
			if (view != null) {
				view.showNetworkError();
			}
		} else {
			ImageUtils.downloadImage(context, "_" + offerViewModel.getInnerId() + "_", offerViewModel.getData().getBgImageUrl());
		}
	}

	/**
	 * Shares the image currently shown in the given view, labelled with the offer name.
	 */
	@Override
	public void shareImage(ImageView imageView) {
		Preconditions.checkNotNull(offerViewModel);
		Preconditions.checkNotNull(context);

		ImageUtils.shareImageFromView(context, imageView, offerViewModel.getName());
	}

	/**
	 * Copies the background image URL rather than the image itself, then lets the view confirm.
	 */
	@Override
	public void copyImage() {
		Preconditions.checkNotNull(offerViewModel);
		Preconditions.checkNotNull(context);

		ImageUtils.copyImageUrlToClipboard(context, offerViewModel.getData().getBgImageUrl());
		if (view != null) {
			view.copyImageLinkToClipboard();
		}
	}

	@Override
	public void onAudioTrackClick(AudioTrack audioTrack) {
		audioHelper.onAudioClick(audioTrack);
	}

	@Override
	public void addAudioTrack(AudioTrack audioTrack) {
		audioHelper.addAudioTrack(audioTrack);
	}

	/**
	 * Builds the share text from the offer title and inner id; nothing happens without an offer or
	 * view.
	 */
	@Override
	public void shareOffer() {
		if (offerViewModel != null && view != null) {
			String content = ShareHelper.buildShareContent(offerViewModel.getData().getTitle(), offerViewModel.getInnerId());
			view.shareOffer(content);
		}
	}

	@Override
	public void setContext(@Nullable Context context) {
		this.context = context;
	}

	/**
	 * Everything here is skipped while the context is detached, including the analytics event and
	 * the view confirmation. The clip is stored with an empty label.
	 */
	@Override
	public void copyPromocodeToClipboard(String promocodeText) {
		if (context != null) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("", promocodeText);
			clipboard.setPrimaryClip(clip);
			trackAnalyticsEventOfferCopyPromocode();
			if (view != null) {
				view.copyPromocodeToClipboard(promocodeText);
			}
		}
	}

	@Override
	public void setReturnedFromFullScreenState(boolean state) {
		isReturnedFromFullScreenState = state;
	}

	@Override
	public boolean getReturnedFromFullScreenState() {
		return isReturnedFromFullScreenState;
	}

	@Override
	public void setOfferViewStartTimeInMillis() {
		offerViewStartTimeInMillis = System.currentTimeMillis();
	}

	@Override
	public void setScreenSource(OfferSDK.OfferSource screenSource) {
		this.screenSource = screenSource;
	}

	/**
	 * Shows progress and sends positive feedback; the result is handled by FeedbackObserver.
	 */
	@Override
	public void onFeedbackGoodClick() {
		if (view != null) {
			view.showProgress();
		}
		sendPositiveFeedback();
	}

	/**
	 * Negative feedback sends no request here; the view opens a separate screen with the offer.
	 */
	@Override
	public void onFeedbackBadClick() {
		if (view != null) {
			view.openPostFeedbackScreenNegative(offerViewModel);
		}
	}

	/**
	 * The request is skipped while one is already running, so a double tap sends a single
	 * feedback.
	 */
	private void sendPositiveFeedback() {
		UserFeedbackViewModel userFeedbackViewModel = buildUserFeedbackViewModel();
		Preconditions.checkNotNull(userFeedbackViewModel);
		if (!sendFeedbackUseCase.isExecuting()) {
			sendFeedbackUseCase.setParams(SendFeedbackUseCase.params(
					UserFeedbackModelMapper.transformFromModel(userFeedbackViewModel)));
			sendFeedbackUseCase.execute();
		}
	}

	/**
	 * Builds a positive feedback for the held offer. The extras list collects the redirect's
	 * external promo code first and the promocode's second, so it holds zero, one or two entries
	 * depending on which of the two exist.
	 */
	private UserFeedbackViewModel buildUserFeedbackViewModel() {
		Preconditions.checkNotNull(offerViewModel);
		UserFeedbackViewModel userFeedbackViewModel = new UserFeedbackViewModel();
		userFeedbackViewModel.setItem(offerViewModel);
		List<ExternalPromoCodeViewModel> itemExtra = new ArrayList<>();
		RedirectViewModel redirectViewModel = offerViewModel.getData().getRedirectViewModel();
		if (redirectViewModel != null) {
			ExternalPromoCodeViewModel redirectItemExtra = redirectViewModel.getExternalPromoCodeViewModel();
			itemExtra.add(redirectItemExtra);
		}
		PromoCodeViewModel promoCodeViewModel = offerViewModel.getData().getPromocodeViewModel();
		if (promoCodeViewModel != null) {
			ExternalPromoCodeViewModel promocodeItemExtra = promoCodeViewModel.getExternalPromocodeViewModel();
			itemExtra.add(promocodeItemExtra);
		}
		userFeedbackViewModel.setItemExtra(itemExtra);
		userFeedbackViewModel.setUserFeedbackDataViewModel(new UserFeedbackDataViewModel(true)); // value always true when positive
		return userFeedbackViewModel;
	}

	private void trackAnalyticsEventOfferActivate() {
		if (offerViewModel != null && analyticsHelper != null && screenSource != null) {
			AEOfferActivateEvent aeOfferActivateEvent = new AEOfferActivateEvent(AnalyticsItemsConverter
					.getAeOfferFromOfferItem(offerViewModel), screenSource);
			AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeOfferActivateEvent);
			analyticsHelper.trackAnalyticsEvent(analyticsEvent);
		}
	}

	/**
	 * Sends two events: an offer view event that carries the offer and source, then a screen event
	 * that carries neither.
	 */
	private void trackAnalyticsEventOfferView() {
		if (offerViewModel != null && analyticsHelper != null && screenSource != null) {
			AEOfferViewEvent aeOfferViewEvent = new AEOfferViewEvent(AnalyticsItemsConverter
					.getAeOfferFromOfferItem(offerViewModel), screenSource);
			AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeOfferViewEvent);
			analyticsHelper.trackAnalyticsEvent(analyticsEvent);
			AEOfferScreenEvent aeOfferScreenEvent = new AEOfferScreenEvent();
			AnalyticsEvent offerScreenAnalyticsEvent = AnalyticsEventMapper.transform(aeOfferScreenEvent);
			analyticsHelper.trackAnalyticsEvent(offerScreenAnalyticsEvent);
		}
	}

	private void trackAnalyticsEventVideoFullScreen() {
		if (offerViewModel != null && analyticsHelper != null && screenSource != null) {
			AEVideoFullScreenEvent aeVideoFullScreenEvent = new AEVideoFullScreenEvent(AnalyticsItemsConverter
					.getAeOfferFromOfferItem(offerViewModel), screenSource);
			AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeVideoFullScreenEvent);
			analyticsHelper.trackAnalyticsEvent(analyticsEvent);
		}
	}

	private void trackAnalyticsEventOpenUrl() {
		if (offerViewModel != null && analyticsHelper != null && screenSource != null) {
			AEOfferUrlClickEvent aeOfferUrlClickEvent = new AEOfferUrlClickEvent(AnalyticsItemsConverter
					.getAeOfferFromOfferItem(offerViewModel), screenSource);
			AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeOfferUrlClickEvent);
			analyticsHelper.trackAnalyticsEvent(analyticsEvent);
		}
	}

	/**
	 * Returns, in their original order, the parameters whose group equals the alias. The alias and
	 * the list must be non-null, and parameters with a null group never match.
	 */
	private List<ExtraParameterViewModel> findExtraForGroup(String alias, List<ExtraParameterViewModel> extraParameters) {
		Log.v(TAG, "findExtraForGroup alias " + alias);
		ArrayList<ExtraParameterViewModel> groupParams = new ArrayList<>();
		for (ExtraParameterViewModel extraParameter : extraParameters) {
			String group = extraParameter.getGroup();
			Log.v(TAG, "extraParameter group " + group);
			if (alias.equals(group)) {
				groupParams.add(extraParameter);
			}
		}
		return groupParams;
	}

	private void trackAnalyticsEventOfferCopyPromocode() {
		if (analyticsHelper != null && offerViewModel != null && screenSource != null) {
			AEOfferItem aeOfferItem = AnalyticsItemsConverter.getAeOfferFromOfferItem(offerViewModel);
			AECopyPromocodeEvent aeCopyPromocodeEvent = new AECopyPromocodeEvent(aeOfferItem, screenSource);
			AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeCopyPromocodeEvent);
			analyticsHelper.trackAnalyticsEvent(analyticsEvent);
		}
	}

	/**
	 * Completing the load use case first means later subscribe calls no longer attach the load
	 * observer, while the invitation's result still reaches OfferObserver. The invitation uses the
	 * offer's id rather than its inner id and is not resent while one is running.
	 */
	private void sendInvitation() {
		if (offerViewModel != null && !sendInvitationUseCase.isExecuting()) {
			getOfferItemUseCase.complete();
			sendInvitationUseCase.setParams(SendInvitationUseCase.params(
					offerViewModel.getId()));
			sendInvitationUseCase.execute();
		}
	}

	/**
	 * Offers whose redirect is an invite link get the short invite layout; all others get the full
	 * layout.
	 */
	private List<OfferDetailsItem> getOfferItemList(OfferViewModel offerViewModel) {
		RedirectViewModel redirectViewModel = offerViewModel.getData().getRedirectViewModel();
		return redirectViewModel != null && redirectViewModel.isInviteLink() ?
				prepareInviteItems(offerViewModel) :
				prepareRegularItems(offerViewModel);
	}

	/**
	 * Builds the full detail list in a fixed order: title, short and full descriptions, audio
	 * tracks, promo or QR code, grouped parameters, ungrouped parameters, video cover, redirect
	 * control, channel subscribe block and feedback. Blank descriptions and absent sections are
	 * left out.
	 */
	private List<OfferDetailsItem> prepareRegularItems(OfferViewModel offerViewModel) {
		List<OfferDetailsItem> offerItemList = new ArrayList<>();
		DataOfferViewModel dataOfferViewModel = offerViewModel.getData();
		offerItemList.add(new TitleItem(offerViewModel));
		if (!TextUtils.isEmpty(dataOfferViewModel.getShortDescription())) {
			offerItemList.add(new ShortDescriptionItem(dataOfferViewModel.getShortDescription(),
					dataOfferViewModel.getBgColor(), dataOfferViewModel.getTextColor(), true));
		}
		if (!TextUtils.isEmpty(dataOfferViewModel.getDescription())) {
			offerItemList.add(new FullDescriptionItem(dataOfferViewModel.getDescription(),
					dataOfferViewModel.getBgColor(), dataOfferViewModel.getTextColor(), true));
		}
		// The audio helper is initialised before any track item exists. Each track uses only its
		// first file's source, so a track with an empty file list gets no URL.
		if (offerViewModel.getData().getAudioViewModels() != null) {
			Preconditions.checkNotNull(context);
			Preconditions.checkNotNull(audioHelper);
			audioHelper.initIfNeeded();
			List<AudioViewModel> audioViewModels = offerViewModel.getData().getAudioViewModels();
			for (AudioViewModel audioViewModel : audioViewModels) {
				AudioTrackItem audioTrackItem = new AudioTrackItem();
				audioTrackItem.setSongName(audioViewModel.getName());
				audioTrackItem.setArtistName(audioViewModel.getArtist());
				AlbumViewModel albumViewModel = audioViewModel.getAlbum();
				if (albumViewModel != null) {
					audioTrackItem.setAlbumImageUrl(albumViewModel.getImage());
				}
				List<FileViewModel> files = audioViewModel.getFiles();
				if (!files.isEmpty()) {
					FileViewModel fileViewModel = files.get(0);
					if (fileViewModel != null) {
						audioTrackItem.setFileSourceUrl(fileViewModel.getSrc());
					}
				}
				audioTrackItem.setBgColor(offerViewModel.getData().getBgColor());
				offerItemList.add(audioTrackItem);
			}
		}

		// An external code takes priority over the offer's own code: external "ABC" and own "XYZ"
		// give "ABC". QR items take their caption from the first extra parameter of the whole
		// list, whatever its group.
		PromoCodeViewModel promocode = dataOfferViewModel.getPromocodeViewModel();
		if (promocode != null) {
			ExternalPromoCodeViewModel externalPromoCode = promocode.getExternalPromocodeViewModel();
			String externalCode = externalPromoCode != null ? externalPromoCode.getCode() : null;
			ExtraParameterViewModel parameter = Utils.isListEmptyOrNull(dataOfferViewModel.getExtraParameterViewModels())
					? null : dataOfferViewModel.getExtraParameterViewModels().get(0);
			String finalCode = externalCode != null ? externalCode : promocode.getCode();
			if (promocode.isQr() || promocode.isDynamicQr()) {
				QrCodeItem qrCodeItem = new QrCodeItem(finalCode, promocode.getType(), parameter != null ? parameter.getTitle() : null,
						parameter != null ? parameter.getDescription() : null, parameter != null && parameter.isTypeWithoutTitle());
				offerItemList.add(qrCodeItem);
			} else {
				PromoCodeItem promoCodeItem = new PromoCodeItem(finalCode);
				offerItemList.add(promoCodeItem);
			}
		}
		// A group with an icon type gets an accumulator header followed by value-only rows; a
		// group without one gets a plain title header followed by full column rows.
		List<FeedItemGroupViewModel> feedItemGroups = dataOfferViewModel.getFeedItemGroupViewModels();
		if (dataOfferViewModel.getFeedItemGroupViewModels() != null) {
			for (FeedItemGroupViewModel feedItemGroup : feedItemGroups) {
				if (feedItemGroup.getIconType() != null) {
					offerItemList.add(new GroupParameterAccumulator(feedItemGroup.getTitle(),
							feedItemGroup.getDescription(), feedItemGroup.getIconType()));
					List<ExtraParameterViewModel> groupExtraParameters =
							findExtraForGroup(feedItemGroup.getAlias(), dataOfferViewModel.getExtraParameterViewModels());
					for (ExtraParameterViewModel extraParameter : groupExtraParameters) {
						offerItemList.add(new ExtraParameterWithoutTitle(extraParameter.getValue()));
					}
				} else {
					offerItemList.add(new GroupParameterDefault(feedItemGroup.getTitle()));
					for (ExtraParameterViewModel extraParameter : findExtraForGroup(feedItemGroup.getAlias(),
							dataOfferViewModel.getExtraParameterViewModels())) {
						offerItemList.add(new ExtraParameterColumns(extraParameter.getType(),
								extraParameter.getTitle(), extraParameter.getValue(), extraParameter.getDescription()));
					}
				}
			}
		}
		// Only parameters with a null group are added here. A grouped parameter whose alias
		// matches no group appears nowhere in the list.
		if (dataOfferViewModel.getExtraParameterViewModels() != null) {
			for (ExtraParameterViewModel extraParameter : dataOfferViewModel.getExtraParameterViewModels()) {
				if (extraParameter.getGroup() == null) {
					offerItemList.add(new ExtraParameterColumns(extraParameter.getType(),
							extraParameter.getTitle(), extraParameter.getValue(), extraParameter.getDescription()));
				}
			}
		}

		// videoInfo is created only once, starting at progress 0 with the player's current play
		// flag, so rebuilding the list after an invitation keeps the saved position.
		if (offerViewModel.getData().getVideoViewModel() != null) {
			VideoViewModel video = offerViewModel.getData().getVideoViewModel();
			if (videoInfo == null) {
				NoticeInfo noticeInfo = null;
				if (video.getNotice() != null) {
					noticeInfo = new NoticeInfo(video.getNotice().getUrl(), video.getNotice().getDuration(), false);
				}
				videoInfo = new VideoInfo(video.getUrl(), 0L, exoPlayerHelper.getPlayWhenReady(), noticeInfo);
			}
			offerItemList.add(new CoverImageItem(videoInfo, offerViewModel.getData().getVideoViewModel().getImage(),
					offerViewModel.getData().getVideoViewModel().getUrl()));
		}
		// An internal link becomes an invite-style button whose transparency resource depends on
		// isTelco. Otherwise a button type gets the info button, and any other redirect becomes a
		// plain external link row.
		RedirectViewModel redirectViewModel = dataOfferViewModel.getRedirectViewModel();
		if (redirectViewModel != null) {
			if (redirectViewModel.isLink() && !redirectViewModel.isExternalLink()) {
				offerItemList.add(new RedirectInviteItem(redirectViewModel.getText(), redirectViewModel.getTextColor(),
						redirectViewModel.getBtnColor(), offerViewModel.isTelco() ?
						R.integer.hover_telco_button_transparency_percents :
						R.integer.hover_default_transparency_percents, redirectViewModel.isActive()));
			} else if (redirectViewModel.isButton()) {
				offerItemList.add(new RedirectOfferInfoItem(redirectViewModel.getText(),
						redirectViewModel.getTextColor(), redirectViewModel.getBtnColor(),
						redirectViewModel.hasBackgroundColor(), redirectViewModel.getTypeLink(),
						redirectViewModel.isActive()));
			} else {
				offerItemList.add(new ExternalLinkItem(dataOfferViewModel.getRedirectViewModel().getText(),
						dataOfferViewModel.getRedirectViewModel().getTextColor()));
			}
		}
		// The subscribe block uses the channel from the offer data, not the channelViewModel
		// field.
		if (offerViewModel.isFeedItemType()) {
			ChannelViewModel channel = offerViewModel.getData().getChannel();
			offerItemList.add(new SubscribeItem(channel.getTitle(), channel.getShortDescription(), channel.getIcon(),
					channel.isSubscribed(), channel.getSubscribersCount(), channel.isEditableSubscription()));
		}

		// A reviewed feedback gets a static item, while an unreviewed one gets an item holding the
		// offer for the vote buttons.
		if (offerViewModel.getData().getFeedbackViewModel() != null) {
			offerItemList.add(offerViewModel.getData().getFeedbackViewModel().isReviewed() ?
					new FeedbackItemReviewed() :
					new FeedbackItemUnreviewed(offerViewModel)
			);

		}
		return offerItemList;
	}

	/**
	 * The invite layout keeps only the title, short description, invite button and ungrouped
	 * parameters; media, promo codes, groups and feedback are left out.
	 */
	private List<OfferDetailsItem> prepareInviteItems(OfferViewModel offerViewModel) {
		List<OfferDetailsItem> offerItemList = new ArrayList<>();
		DataOfferViewModel dataOffer = offerViewModel.getData();
		offerItemList.add(new TitleItem(offerViewModel));
		if (!TextUtils.isEmpty(dataOffer.getShortDescription())) {
			offerItemList.add(new ShortDescriptionItem(dataOffer.getShortDescription(), dataOffer.getBgColor(),
					dataOffer.getTextColor(), true));
		}
		RedirectViewModel redirect = dataOffer.getRedirectViewModel();
		if (redirect != null) {
			offerItemList.add(new RedirectInviteItem(redirect.getText(), redirect.getTextColor(),
					redirect.getBtnColor(), offerViewModel.isTelco() ?
					R.integer.hover_telco_button_transparency_percents :
					R.integer.hover_default_transparency_percents, redirect.isActive()));
		}
		if (dataOffer.getExtraParameterViewModels() != null) {
			for (ExtraParameterViewModel extraParameterViewModel : dataOffer.getExtraParameterViewModels()) {
				if (extraParameterViewModel.getGroup() == null) {
					offerItemList.add(new ExtraParameterColumns(extraParameterViewModel.getType(),
							extraParameterViewModel.getTitle(),
							extraParameterViewModel.getValue(), extraParameterViewModel.getDescription()));
				}
			}
		}
		return offerItemList;
	}

	/**
	 * Returns a separately mapped redirect item only when the redirect has a fixed position;
	 * onNext shows it in addition to the list.
	 */
	@Nullable
	private OfferDetailsItem getItemViewForStickyRedirect(OfferViewModel offerViewModel) {
		RedirectViewModel redirect = offerViewModel.getData().getRedirectViewModel();
		return redirect != null && redirect.hasFixedPosition() ?
				RedirectMapper.transform(redirect, offerViewModel.isTelco()) : null;
	}

	/**
	 * Handles results from both loading and sending an invitation. Each result replaces both view
	 * models and rebuilds the whole list.
	 */
	private class OfferObserver extends DefaultObserver<Offer> {
		@Override
		public void onNext(@NonNull Offer item) {
			// Both view models are replaced before the view is updated, so the list and later
			// actions see the same offer.
			offerViewModel = OfferItemModelMapper.transformToModel(item);
			channelViewModel = ChannelItemModelMapper.transformToModel(item.getData().getChannel());
			if (view != null) {
				view.onLoadDataSuccess(channelViewModel, offerViewModel, getOfferItemList(offerViewModel));
				view.dismissProgress();
				// The sticky redirect is shown after the list has been delivered and progress
				// dismissed; the view event is tracked only while a view is attached.
				OfferDetailsItem redirectOfferInfoItem = getItemViewForStickyRedirect(offerViewModel);
				if (redirectOfferInfoItem != null) {
					view.showStickyRedirect(redirectOfferInfoItem);
				}
				trackAnalyticsEventOfferView();
			}
		}

		/**
		 * The error callback reports the id of the offer held before the failure, so a failed
		 * first load only dismisses progress.
		 */
		@Override
		public void onError(@NonNull Throwable throwable) {
			super.onError(throwable);
			if (view != null) {
				if (offerViewModel != null) {
					view.onLoadDataError(offerViewModel.getId());
				}
				view.dismissProgress();
			}
		}

		@Override
		public void onComplete() {
			super.onComplete();
			if (view != null) {
				view.dismissProgress();
			}
		}
	}

	/**
	 * Handles the positive feedback request started by sendPositiveFeedback.
	 */
	private class FeedbackObserver extends DefaultObserver<Response<Void>> {
		@Override
		public void onNext(Response<Void> voidResponse) {
			if (view != null) {
				view.dismissProgress();
				view.onFeedbackSendSuccess(true);
			}
			// Completing the use case after success stops subscribe from re-attaching this
			// observer, so the success is not delivered again.
			sendFeedbackUseCase.complete();
		}

		@Override
		public void onError(@NonNull Throwable throwable) {
			// The use case is not completed on error, so the feedback can be sent again and the
			// observer is re-attached on the next subscribe.
			super.onError(throwable);
			if (view != null) {
				view.dismissProgress();
				view.onFeedbackSendError();
			}
		}

		@Override
		public void onComplete() {
			super.onComplete();
			if (view != null) {
				view.dismissProgress();
			}
		}
	}
}
