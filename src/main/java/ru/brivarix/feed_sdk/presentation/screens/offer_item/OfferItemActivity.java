/*
 * Shows the details of a single offer: a list of detail rows under a collapsing header, plus a
 * toolbar menu for channel subscription. The activity acts as the view for OfferItemPresenter. It
 * hands the presenter user actions from the rows, the menu, the dialogs and permission results,
 * and it renders whatever the presenter calls back with: loaded data, subscription changes,
 * progress, errors, video and feedback screens. The header has two modes, chosen when data loads:
 * a full image header whose toolbar text colour follows the collapse offset, or a plain header
 * with fixed offer colours. The presenter is subscribed in onResume and unsubscribed in onPause.
 * onStop reports the offer exit. Going back returns the channel's subscription state to the
 * caller.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item;

import android.Manifest.permission;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;

import java.util.List;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.BaseActivity;
import ru.brivarix.feed_sdk.presentation.adapter.item.AudioEventListener;
import ru.brivarix.feed_sdk.presentation.adapter.item.FeedbackEventListener;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.adapter.item.VideoEventListener;
import ru.brivarix.feed_sdk.presentation.listener.OnStickyViewCoincidedListener;
import ru.brivarix.feed_sdk.presentation.listener.SimpleAnimatorEndListener;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.ChannelItemParams;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;
import ru.brivarix.feed_sdk.presentation.screens.link.CustomTabActivityHelper;
import ru.brivarix.feed_sdk.presentation.screens.link.WebViewFallback;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.OfferDetailsAdapter;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsFactory;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.PromoCodeItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.AudioTrackItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.CoverImageItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.ExternalLinkItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.FullDescriptionItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.PromoCodeItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.RedirectFeedInfoItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.RedirectInviteView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.ShortDescriptionItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.SubscribeItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.TitleItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.feedback.FeedbackUnreviewedItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.audio.AudioTrack;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.DataOfferViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.ExternalPromoCodeViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.RedirectViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.video.FullscreenVideoActivity;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.video.VideoInfo;
import ru.brivarix.feed_sdk.presentation.widget.CenteredToolbar;
import ru.brivarix.feed_sdk.utils.ColorUtils;
import ru.brivarix.feed_sdk.utils.IntentUtils;
import ru.brivarix.feed_sdk.utils.PluralsHelper;
import ru.brivarix.feed_sdk.utils.ShareHelper;

public class OfferItemActivity extends BaseActivity
        implements OfferItemContract.View, OnItemViewClickListener<OfferDetailsItem>, VideoEventListener,
                   AudioEventListener, FeedbackEventListener,
                   AppBarLayout.OnOffsetChangedListener, OnStickyViewCoincidedListener.Callback {
    /**
     * Request codes that tell apart results arriving in onActivityResult and
     * onRequestPermissionsResult. Only the video code and the storage permission code are acted
     * on; results for the feedback code fall through unhandled.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 789;
    private static final int FULLSCREEN_FEEDBACK_REQUEST_CODE = 542;
    private static final int FULLSCREEN_VIDEO_REQUEST_CODE = 321;

    private ImageView ivHeaderImage;
    private FrameLayout flFullHeader;
    private FrameLayout flNormalHeader;
    private FrameLayout flProgress;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private FrameLayout stickyViewContainerLayout;
    private CenteredToolbar toolbar;
    private RecyclerView offerDetailsList;
    private LottieAnimationView animationPositiveTap;

    private OfferDetailsAdapter offerDetailsAdapter;
    private OfferDetailsFactory offerDetailsFactory;
    private OfferViewModel offerViewModel;
    private OfferItemContract.Presenter presenter;
    /**
     * Total collapsible height of the app bar, with -1 meaning not measured yet. onOffsetChanged
     * fills it on its first call and then keeps that cached value.
     */
    private int scrollRange = -1;
    private OnStickyViewCoincidedListener onStickyViewCoincidedListener;
    /**
     * Offer text colour parsed when data loads. It is used on the toolbar once the image header is
     * nearly collapsed, and a value of 0 makes onOffsetChanged keep white instead.
     */
    private int offerTextColor;
    private CustomTabActivityHelper customTabActivityHelper;
    /**
     * Set the first time data without a header image arrives, so that later reloads do not
     * collapse the app bar again after the user has expanded it.
     */
    private boolean isAdjustedForTitleImage;

    /**
     * The source is stored under the literal key "source", which onCreate reads back with
     * getSerializableExtra. Only the offer id is put here, so onCreate takes its id-based loading
     * branch for intents built by this method.
     */
    public static Intent newIntent(@NonNull Context context, String offerId, OfferSDK.OfferSource source) {
        Intent intent = new Intent(context, OfferItemActivity.class);
        intent.putExtra(OfferItemParams.KEY_OFFER_ITEM_ID, offerId);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: views must be found before the toolbar is set up, and the presenter
        // must exist before anything calls it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offer_details);

        initViews();
        initToolbar();

        // The activity is passed both as the context and as the view the presenter reports back
        // to.
        OfferItemPresenter offerItemPresenter = new OfferItemPresenter(this, this);
        offerItemPresenter.setScreenSource(((OfferSDK.OfferSource) getIntent().getSerializableExtra("source")));
        setPresenter(offerItemPresenter);
        presenter.setOfferViewStartTimeInMillis();
        // Nested scrolling stays off until onLoadDataSuccess turns it back on, so the list does
        // not drive the collapsing header while it is still empty.
        offerDetailsList.setNestedScrollingEnabled(false);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Two ways to start: a full OfferViewModel in the extras loads by its inner id and
            // also fetches the subscriber count; otherwise the plain offer id extra is loaded.
            // With no extras at all, nothing is requested.
            OfferViewModel offerViewModel = (OfferViewModel) extras.getSerializable(OfferItemParams.KEY_OFFER_ITEM);
            if (offerViewModel != null) {
                presenter.loadData(offerViewModel.getInnerId());
                presenter.loadSubscribersCount();
            } else {
                String offerId = extras.getString(OfferItemParams.KEY_OFFER_ITEM_ID);
                presenter.loadData(offerId);
            }
        }

        offerDetailsFactory = new OfferDetailsFactory();
        // The adapter gets the same factory instance that showStickyRedirect later uses to build
        // the pinned redirect row outside the list.
        offerDetailsAdapter = new OfferDetailsAdapter(offerDetailsFactory);
        offerDetailsAdapter.setOnItemClickListener(this);
        offerDetailsAdapter.setEventListener(this);
        offerDetailsList.setAdapter(offerDetailsAdapter);
        customTabActivityHelper = new CustomTabActivityHelper();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binds the Custom Tabs service for as long as the activity is started; onStop unbinds it.
        customTabActivityHelper.bindCustomTabsService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The context is set again on each resume, before subscribing, so the presenter works
        // against the current activity. subscribe here is paired with unsubscribe in onPause.
        presenter.setContext(this);
        presenter.subscribe();
        // Resets the state left by showFeedbackGoodAnimation: the positive animation is hidden and
        // row clicks are enabled again.
        animationPositiveTap.setVisibility(View.GONE);
        offerDetailsAdapter.setClickable(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    @Override
    protected void onStop() {
        // The service is unbound and the exit reported before super.onStop; onOfferExit pairs with
        // the start time recorded in onCreate.
        customTabActivityHelper.unbindCustomTabsService(this);
        presenter.onOfferExit();
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = true;

        // Before data loads, offerViewModel is null, so no custom menu is shown. onLoadDataSuccess
        // and onSubscriptionChanged call invalidateOptionsMenu to rebuild it.
        ChannelViewModel channelViewModel = offerViewModel != null ? offerViewModel.getData().getChannel() : null;

        if (channelViewModel == null || !channelViewModel.isEditableSubscription()) {
            result = super.onCreateOptionsMenu(menu);
        } else {
            // The menu is inflated only for channels whose subscription can be edited. Exactly one
            // of the two items is then visible, chosen by the current subscription state.
            getMenuInflater().inflate(R.menu.menu_offer_details, menu);

            MenuItem subscribe = menu.findItem(R.id.menu_offer_details_subscribe);
            subscribe.setVisible(!channelViewModel.isSubscribed());

            MenuItem unsubscribe = menu.findItem(R.id.menu_offer_details_unsubscribe);
            unsubscribe.setVisible(channelViewModel.isSubscribed());
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();

        // Both menu items call the same toggle. Which direction it goes depends on the presenter's
        // state, not on which item was tapped.
        if (itemId == R.id.menu_offer_details_subscribe) {
            presenter.changeSubscription();
        } else if (itemId == R.id.menu_offer_details_unsubscribe) {
            presenter.changeSubscription();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed, so it returns the same result as the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "finish: ");
        // Passes the subscription outcome back under the channel screen's result keys: whether it
        // changed, the subscriber count and the subscribed flag. The caller can then refresh
        // without reloading.
        Intent intent = new Intent();
        intent.putExtra(ChannelItemParams.KEY_SUBSCRIPTION_CHANGED, presenter.isSubscriptionChanged());
        intent.putExtra(ChannelItemParams.KEY_SUBSCRIBERS_COUNT, presenter.getSubscribersCount());
        intent.putExtra(ChannelItemParams.KEY_IS_SUBSCRIBED, presenter.isSubscribed());
        setResult(RESULT_OK, intent);
        finish();
        // Uses a slide-in-from-left, slide-out-to-right transition for the exit instead of the
        // default one.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void setPresenter(OfferItemContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadDataSuccess(ChannelViewModel channelViewModel, OfferViewModel offerViewModel,
            List<OfferDetailsItem> offerDetailsItems) {
        // Kept for the menu, for openFullScreenVideo and for onSubscriptionChanged, which writes
        // the new channel into it.
        this.offerViewModel = offerViewModel;
        offerDetailsAdapter.setData(offerDetailsItems);

        setTitle(channelViewModel);

        // The background colour tints the collapsing toolbar scrims and background; the boolean
        // passed to parseColor differs between the background and text colour calls.
        int backgroundColor = ColorUtils.parseColor(offerViewModel.getData().getBgColor(), true, this);
        changeToolbarColor(backgroundColor);

        offerTextColor = ColorUtils.parseColor(offerViewModel.getData().getTextColor(), false, this);

        // With no header image, the plain header is shown, the toolbar text gets the offer colour
        // permanently and the offset listener is removed. With an image, the full header is loaded
        // through Glide and the offset listener switches the text colour while scrolling.
        if (TextUtils.isEmpty(offerViewModel.getData().getBgImageUrl())) {
            if (!isAdjustedForTitleImage) {
                appBarLayout.setExpanded(false);
                isAdjustedForTitleImage = true;
            }
            flNormalHeader.setVisibility(View.VISIBLE);
            flFullHeader.setVisibility(View.GONE);
            setToolbarTextColor(offerTextColor);
            appBarLayout.removeOnOffsetChangedListener(this);
        } else {
            flFullHeader.setVisibility(View.VISIBLE);
            flNormalHeader.setVisibility(View.GONE);
            Glide.with(this).load(offerViewModel.getData().getBgImageUrl()).into(ivHeaderImage);
            ivHeaderImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showImageOptionsDialog();
                    // Returning false leaves the long-press unconsumed after the options dialog
                    // has been shown.
                    return false;
                }
            });
            appBarLayout.addOnOffsetChangedListener(this);
        }

        // Rebuilds the toolbar menu now that the channel's subscription settings are known.
        invalidateOptionsMenu();

        offerDetailsList.setNestedScrollingEnabled(true);
    }

    @Override
    public void onLoadDataError(final String offerId) {
        // An indefinite snackbar whose Retry action reloads the same offer id; it stays until the
        // user acts on it.
        Snackbar.make(flProgress, R.string.network_error, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.loadData(offerId);
                    }
                }).show();
    }

    @Override
    public void onSubscriptionChanged(@NonNull ChannelViewModel channelViewModel) {
        // The new channel is stored in the current offer model before the menu, title and
        // subscribe row are refreshed, since onCreateOptionsMenu reads the channel from that
        // model.
        offerViewModel.getData().setChannel(channelViewModel);
        invalidateOptionsMenu();
        setTitle(channelViewModel);
        offerDetailsAdapter.notifySubscriptionChanged();
    }

    @Override
    public void toggleSubscribeButtonEnabled(boolean enabled) {
        offerDetailsAdapter.toggleSubscribeButtonEnabled(enabled);
    }

    @Override
    public void toggleFavoriteButtonEnabled(boolean enabled) {
        offerDetailsAdapter.toggleFavoriteButtonEnabled(enabled);
    }

    @Override
    public void showProgress() {
        flProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgress() {
        flProgress.setVisibility(View.GONE);
    }

    @Override
    public void playVideo(@NonNull VideoInfo videoInfo) {
        offerDetailsAdapter.playVideo(videoInfo);
    }

    @Override
    public void resumeVideo(@NonNull VideoInfo videoInfo) {
        offerDetailsAdapter.resumeVideo(videoInfo);
    }

    @Override
    public void openFullScreenVideo(@NonNull VideoInfo videoInfo) {
        // Casts the presenter to OfferItemPresenter to get the screen source, which holds because
        // onCreate installs that class. The result comes back in onActivityResult under
        // FULLSCREEN_VIDEO_REQUEST_CODE.
        startActivityForResult(
                FullscreenVideoActivity.newIntent(this, videoInfo, offerViewModel, ((OfferItemPresenter) presenter).getScreenSource()),
                FULLSCREEN_VIDEO_REQUEST_CODE
        );
    }

    @Override
    public void openLink(DataOfferViewModel dataOfferViewModel) {
        // The redirect type picks the target. A plain external link or deep link uses the redirect
        // URL; the dynamic variants use the code of the external promo code instead, which is null
        // when there is none.
        RedirectViewModel redirectViewModel = dataOfferViewModel.getRedirectViewModel();
        String redirectUrl = redirectViewModel.getUrl();
        ExternalPromoCodeViewModel externalPromoCodeViewModel = redirectViewModel.getExternalPromoCodeViewModel();

        String linkFromExternalPromoCode = null;
        if (externalPromoCodeViewModel != null) {
            linkFromExternalPromoCode = externalPromoCodeViewModel.getCode();
        }

        boolean isExternalLink = redirectViewModel.isExternalLink();
        boolean isDynamicExternalLink = redirectViewModel.isDynamicExternalLink();
        boolean isDeepLink = redirectViewModel.isDeepLink();
        boolean isDynamicDeepLink = redirectViewModel.isDynamicDeepLink();

        try {
            String urlToOpen = null;
            // An external link is opened only when URLUtil accepts it as a valid URL; otherwise
            // urlToOpen stays null and nothing opens.
            if (isExternalLink || isDynamicExternalLink) {
                String url = isExternalLink ? redirectUrl : linkFromExternalPromoCode;
                if (URLUtil.isValidUrl(url)) {
                    urlToOpen = url;
                }
            } else if (isDeepLink || isDynamicDeepLink) {
                redirectUrl = isDeepLink ? redirectUrl : linkFromExternalPromoCode;
                if (redirectUrl != null) {
                    Intent intent;
                    // If no activity can handle the deep link, the intent is built from the
                    // Android fallback link of the redirect model instead.
                    if (IntentUtils.isIntentAvailable(this, redirectUrl)) {
                        intent = Intent.parseUri(redirectUrl, 0);
                    } else {
                        intent = Intent.parseUri(redirectViewModel.getTypeLinkAndroid(), 0);
                    }
                    // The component and selector are cleared, and the four URI grant flags
                    // removed, before starting. The parsed intent is then resolved by implicit
                    // matching and carries no URI permission grants.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    startActivity(intent);
                    // Returns early after starting the deep link. A deep link whose URL resolves
                    // to null falls through to the check below with urlToOpen still null, so
                    // nothing is opened.
                    return;
                }
            }

            if (!TextUtils.isEmpty(urlToOpen)) {
                ChannelViewModel channelViewModel = dataOfferViewModel.getChannel();
                String backgroundColor = channelViewModel.getBgColor();
                String title = channelViewModel.getTitle();

                // The Custom Tab toolbar is tinted with the channel's background colour and shows
                // the page title. WebViewFallback receives the same colour and title for when the
                // tab cannot be used.
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ColorUtils.parseColor(backgroundColor, true, this));
                builder.setShowTitle(true);
                CustomTabActivityHelper.openCustomTab(
                        this,
                        builder.build(),
                        Uri.parse(urlToOpen),
                        backgroundColor,
                        title,
                        new WebViewFallback()
                );
            }
        } catch (Exception e) {
            // Any failure while parsing or starting an intent is only logged, so a bad link leaves
            // the screen as it is.
            Log.w(TAG, "Failed to open url.", e);
        }
    }

    @Override
    public void onItemViewClicked(ItemView<OfferDetailsItem> itemView, int viewId) {
        // Dispatches by the type of the clicked row and, for rows with several controls, by the
        // view id. The three redirect row types all record activation before running the redirect,
        // and tapping the title or a description collapses the app bar.
        if (itemView instanceof SubscribeItemView) {
            presenter.changeSubscription();
        } else if (itemView instanceof TitleItemView) {
            if (viewId == R.id.layout_favorite) {
                presenter.addOrRemoveOfferFromFavorites();
            } else if (viewId == R.id.layout_share) {
                presenter.shareOffer();
            } else if (viewId == R.id.text_title) {
                appBarLayout.setExpanded(false);
            }
        } else if (itemView instanceof CoverImageItemView) {
            if (viewId == R.id.sdk_exo_fullscreen) {
                presenter.openFullscreenVideo();
            } else if (viewId == R.id.iv_play) {
                presenter.playVideo();
            }
        } else if (itemView instanceof RedirectFeedInfoItemView) {
            presenter.trackOfferActivationActiveness();
            presenter.processRedirectAction();
        } else if (itemView instanceof ExternalLinkItemView) {
            presenter.trackOfferActivationActiveness();
            presenter.processRedirectAction();
        } else if (itemView instanceof RedirectInviteView) {
            presenter.trackOfferActivationActiveness();
            presenter.processRedirectAction();
        } else if (itemView instanceof PromoCodeItemView) {
            // The row's value is cast to PromoCodeItem to get the code; the presenter copies it,
            // and copyPromocodeToClipboard below shows the confirmation.
            PromoCodeItem promoCodeItem = (PromoCodeItem) itemView.getValue();
            String finalPromocode = promoCodeItem.getCode();
            presenter.copyPromocodeToClipboard(finalPromocode);
        } else if (itemView instanceof FeedbackUnreviewedItemView) {
            showFeedbackGoodAnimation();
        } else if (itemView instanceof AudioTrackItemView) {
            // The audio row view itself is passed to the presenter as the track; onAudioTrackBound
            // registers it the same way when it is bound.
            presenter.onAudioTrackClick(((AudioTrack) itemView));
        } else if (itemView instanceof FullDescriptionItemView || itemView instanceof ShortDescriptionItemView) {
            appBarLayout.setExpanded(false);
        }
    }

    @Override
    public void onAudioTrackBound(ItemView<OfferDetailsItem> itemView) {
        if (itemView instanceof AudioTrackItemView) {
            presenter.addAudioTrack((AudioTrack) itemView);
        }
    }

    @Override
    public void onAnimationNegativeFinished(ItemView<OfferDetailsItem> itemView) {
        // A negative feedback tap reaches the presenter only after the row's negative animation
        // finishes. The positive path waits for showFeedbackGoodAnimation in the same way.
        presenter.onFeedbackBadClick();
    }

    @Override
    public void onPlayerResumed(ItemView<OfferDetailsItem> itemView) {
        presenter.onVideoResumed();
    }

    @Override
    public void onPlayerPaused(ItemView<OfferDetailsItem> itemView) {
        presenter.onVideoPaused();
    }

    @Override
    public void onPercentageReached(ItemView<OfferDetailsItem> itemView) {
        presenter.onVideoReachedProgress();
    }

    /**
     * The subscriber count subtitle is set only for channels with an editable subscription; for
     * other channels, any previous subtitle is left as it was.
     */
    private void setTitle(@NonNull ChannelViewModel channelViewModel) {
        setSpannableTitle(channelViewModel.getTitle());
        if (channelViewModel.isEditableSubscription()) {
            setSpannableSubTitle(PluralsHelper.getSubscribersText(this, channelViewModel.getSubscribersCount()));
        }
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        // The collapsing layout shows its scrim once its visible height drops below the gradient
        // toolbar height plus the trigger offset. onOffsetChanged uses the same offset for
        // switching text colour.
        collapsingToolbarLayout.setScrimVisibleHeightTrigger(
                getResources().getDimensionPixelSize(R.dimen.gradient_toolbar_height)
                        + getResources().getDimensionPixelSize(R.dimen.toolbar_scrim_trigger_offset));
    }

    private void initViews() {
        ivHeaderImage = (ImageView) findViewById(R.id.iv_header);
        flFullHeader = (FrameLayout) findViewById(R.id.fl_full_header);
        flNormalHeader = (FrameLayout) findViewById(R.id.fl_normal_header);
        flProgress = (FrameLayout) findViewById(R.id.fl_progress);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        stickyViewContainerLayout = (FrameLayout) findViewById(R.id.layout_sticky_view_container);
        toolbar = (CenteredToolbar) findViewById(R.id.toolbar);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.layout_collapsing_toolbar);
        offerDetailsList = (RecyclerView) findViewById(R.id.recycler_view_detail_items);
        animationPositiveTap = (LottieAnimationView) findViewById(R.id.animation_positive_tap);
    }

    private void changeToolbarColor(int color) {
        collapsingToolbarLayout.setContentScrimColor(color);
        // The status bar scrim uses an overlay colour derived from the background, while the
        // content scrim and layout background use the colour itself.
        int statusBarColor = ColorUtils.getOverlayColor(color);
        collapsingToolbarLayout.setStatusBarScrimColor(statusBarColor);
        collapsingToolbarLayout.setBackgroundColor(color);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset runs from 0 when fully expanded to minus the total scroll range when
        // collapsed, so the sum below is the collapsible height still visible.
        if (scrollRange == -1) {
            scrollRange = appBarLayout.getTotalScrollRange();
        }

        int textColor;
        // For example, with a 600 px range and an offset of -580, 20 px remain. If the trigger
        // offset resolved to 56 px, the toolbar would take the offer text colour; at offset -200
        // (400 px left) it stays white. A zero offer colour always gives white.
        if (scrollRange + verticalOffset <= getResources().getDimensionPixelSize(R.dimen.toolbar_scrim_trigger_offset) &&
                offerTextColor != 0) {
            textColor = offerTextColor;
        } else {
            textColor = ContextCompat.getColor(this, R.color.sdk_white);
        }

        setToolbarTextColor(textColor);
    }

    private void setToolbarTextColor(int textColor) {
        // Tints the title, subtitle, navigation icon and overflow icon with one colour; missing
        // icons are skipped.
        if (toolbar != null) {
            toolbar.setTitleTextColor(textColor);
            toolbar.setSubtitleTextColor(textColor);

            if (toolbar.getNavigationIcon() != null) {
                toolbar.getNavigationIcon().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            }

            if (toolbar.getOverflowIcon() != null) {
                toolbar.getOverflowIcon().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the fullscreen video screen is handled. The presenter is
        // first marked as returning from fullscreen, then given the returned playback info and
        // told the video was minimised.
        if (resultCode == RESULT_OK && requestCode == FULLSCREEN_VIDEO_REQUEST_CODE) {
            presenter.setReturnedFromFullScreenState(true);
            if (data != null && data.hasExtra(VideoInfo.KEY_VIDEO_INFO)) {
                // The VideoInfo is read back as a Serializable from the result extras; a missing
                // or null value skips the two presenter calls.
                VideoInfo videoInfo = (VideoInfo) data.getExtras().getSerializable(VideoInfo.KEY_VIDEO_INFO);
                if (videoInfo != null) {
                    presenter.setVideoInfo(videoInfo);
                    presenter.onVideoMinimized();
                }
            }
        }
    }

    @Override
    public void showServerUrlDialog() {

        // The input is prefilled with the SDK's current server URL. Confirming writes the entered
        // text straight to the SDK singleton; Cancel closes the dialog without changes.
        new MaterialDialog.Builder(this)
                .title(R.string.set_server_url)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(getString(R.string.set_server_url_hint), OfferSDK.getInstance().getServerUrl(),
                        new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                OfferSDK.getInstance().setServerUrl(input.toString());
                            }
                        })
                .negativeText(R.string.dialog_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void copyPromocodeToClipboard(String promocodeText) {
        // Only shows the confirmation snackbar with the code; the copying itself is started from
        // onItemViewClicked through the presenter.
        Snackbar.make(flProgress,
                getString(R.string.promocode_copied_to_clipboard, promocodeText),
                Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void showStickyRedirect(OfferDetailsItem redirectOfferInfoItem) {
        // The pinned redirect is built only once: after the first call the listener is non-null
        // and later calls do nothing.
        if (onStickyViewCoincidedListener == null) {
            stickyViewContainerLayout.setVisibility(View.VISIBLE);
            View stickyRedirectButton = stickyViewContainerLayout.findViewById(R.id.text_link);

            // The scroll listener compares the pinned button with the list as it scrolls and
            // reports back through onStickyViewCoincided.
            onStickyViewCoincidedListener = new OnStickyViewCoincidedListener(this, stickyRedirectButton);
            offerDetailsList.addOnScrollListener(onStickyViewCoincidedListener);

            // A separate row view is created from the list's factory and bound into the pinned
            // container, so it is not part of the adapter's rows.
            ItemView<OfferDetailsItem> redirectFeedInfoItemView = offerDetailsFactory.create(
                    redirectOfferInfoItem, this, null);
            redirectFeedInfoItemView.bind(stickyViewContainerLayout);

            // Убираем вертикальные отступы у закреплённой кнопки
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) stickyRedirectButton.getLayoutParams();
            mlp.setMargins(mlp.leftMargin, 0, mlp.rightMargin, 0);
        }
    }

    @Override
    public void showNetworkError() {
        Snackbar.make(flProgress, R.string.network_error, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void copyImageLinkToClipboard() {
        Snackbar.make(flProgress, R.string.img_copied_to_clipboard, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void shareOffer(String content) {
        ShareHelper.shareOffer(this, content);
    }

    @Override
    public void onStickyViewCoincided(boolean isBelowFloatingView) {
        // Visibility is changed only when it actually differs. The pinned button is hidden while
        // the in-list copy is at or below it, and shown again otherwise.
        if (isBelowFloatingView && stickyViewContainerLayout.getVisibility() != View.INVISIBLE) {
            stickyViewContainerLayout.setVisibility(View.INVISIBLE);
        } else if (!isBelowFloatingView && stickyViewContainerLayout.getVisibility() != View.VISIBLE) {
            stickyViewContainerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showImageOptionsDialog() {
        new MaterialDialog.Builder(this)
                .items(R.array.image_options)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Option indexes follow the order of the image_options array: 0 downloads
                        // after the permission check, 1 shares the header image view, and 2 copies
                        // the image link.
                        if (which == 0) {
                            downloadImageIfPermissionGranted();
                        } else if (which == 1) {
                            presenter.shareImage(ivHeaderImage);
                        } else if (which == 2) {
                            presenter.copyImage();
                        }
                    }
                }).autoDismiss(true).show();
    }

    @Override
    public void onFeedbackSendError() {
        Log.e(TAG, getString(R.string.feedback_error));
        Toast.makeText(this, getString(R.string.feedback_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openPostFeedbackScreenNegative(OfferViewModel offerViewModel) {
        // Negative feedback opens the answers screen and positive or negative success opens the
        // result screen, both under the same request code, which onActivityResult does not act on.
        startActivityForResult(
                FeedbackAnswersActivity.newIntent(this, offerViewModel),
                FULLSCREEN_FEEDBACK_REQUEST_CODE
        );
    }

    @Override
    public void onFeedbackSendSuccess(boolean isPositive) {
        startActivityForResult(
                FeedbackResultActivity.newIntent(this, isPositive),
                FULLSCREEN_FEEDBACK_REQUEST_CODE
        );
    }

    private void showFeedbackGoodAnimation() {
        // Scrolls to the last row before the positive animation plays over the list.
        offerDetailsList.scrollToPosition(offerDetailsAdapter.getItemCount() - 1);
        animationPositiveTap.setVisibility(View.VISIBLE);
        animationPositiveTap.playAnimation();
        animationPositiveTap.addAnimatorListener(new SimpleAnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener removes itself on the first end, so repeated taps do not stack
                // handlers. The presenter is told about the positive click only after the
                // animation finishes.
                animationPositiveTap.removeAnimatorListener(this);
                presenter.onFeedbackGoodClick();
            }
        });
    }

    private void downloadImageIfPermissionGranted() {
        // With storage write permission already granted, the download starts at once. Otherwise
        // the download continues in onRequestPermissionsResult when the user grants it.
        if (ActivityCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            presenter.downloadImage();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                // An empty grantResults array means the request was interrupted and is treated as a denial.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // A denial only shows a snackbar. The download is not retried until the user
                    // picks the option again.
                    Snackbar.make(flProgress, R.string.permission_not_granted, Snackbar.LENGTH_LONG).show();
                } else {
                    // The context is set again before downloading, because this callback can
                    // arrive before onResume sets it.
                    presenter.setContext(this);
                    presenter.downloadImage();
                }
                break;
        }
    }

}
