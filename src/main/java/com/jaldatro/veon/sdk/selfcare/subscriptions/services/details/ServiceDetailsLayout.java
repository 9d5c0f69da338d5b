/*
 * Shows the details of one subscribed service and lets the user deactivate it. On attach it reads
 * the service id from the current navigation key and binds itself to the injected presenter. The
 * view feeds the presenter through input streams (onLoad, deactivateService, confirmDeactivation),
 * and the presenter calls back through renderer functions for the start, error and completed
 * states of each request, each run on the main thread through RxUi.ui. mErrorState records which
 * request failed last, so a retry tap on the shared error overlay reaches only the matching
 * stream. Deactivation takes two requests: the first result fills a confirmation dialog, and that
 * dialog's Yes starts the second, whose outcome opens a success or failure screen.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services.details;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.base.period.Period;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiErrorCode;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiException;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsComponent;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Bundle;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Charge;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Price;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.ValidFor;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferBundlesLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferFormatUtils;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OfferType;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OrderResponse;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.deactivate.DeactivateServiceLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.deactivate.DeactivationFailedKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.deactivate.DeactivationSuccessKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.models.Service;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.models.ServiceStatus;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

public final class ServiceDetailsLayout extends FrameLayout implements ServiceDetailsView {

    /**
     * Charset passed to WebView.loadDataWithBaseURL when the long description is rendered.
     */
    private static final String ENCODING_UTF_8 = "utf-8";

    @BindView(R2.id.selfcare_service_details_toolbar)
    VeonSimpleToolbar mVeonSimpleToolbar;
    @BindView(R2.id.selfcare_service_details_title)
    TextView mTitle;
    @BindView(R2.id.selfcare_service_details_short_description)
    TextView mShortDescription;
    @BindView(R2.id.selfcare_service_details_validity)
    TextView mValidity;
    @BindView(R2.id.selfcare_service_details_bundle)
    OfferBundlesLayout mBundle;
    @BindView(R2.id.selfcare_service_details_description_additional_prices)
    ViewGroup mSelfcareServiceDetailsAdditionalPrices;
    @BindView(R2.id.selfcare_service_details_description_divider)
    View mSelfcareServiceDetailsDescriptionDivider;
    @BindView(R2.id.selfcare_service_details_description_first_price_name)
    TextView mSelfcareServiceDetailsDescriptionFirstPriceName;
    @BindView(R2.id.selfcare_service_details_description_first_price_amount)
    TextView mSelfcareServiceDetailsDescriptionFirstPriceAmount;
    @BindView(R2.id.selfcare_service_details_description_first_price_recurrence)
    TextView mSelfcareServiceDetailsDescriptionFirstPriceRecurrence;
    @BindView(R2.id.selfcare_service_details_description_prices_divider)
    View mSelfcareServiceDetailsDescriptionPricesDivider;
    @BindView(R2.id.selfcare_service_details_description_second_price)
    ViewGroup mSelfcareServiceDetailsDescriptionSecondPrice;
    @BindView(R2.id.selfcare_service_details_description_second_price_name)
    TextView mSelfcareServiceDetailsDescriptionSecondPriceName;
    @BindView(R2.id.selfcare_service_details_description_second_price_amount)
    TextView mSelfcareServiceDetailsDescriptionSecondPriceAmount;
    @BindView(R2.id.selfcare_service_details_bundle_bottom_divider)
    View mBundleBottomDividerView;
    @BindView(R2.id.selfcare_service_details_webview)
    WebView mWebview;
    @BindView(R2.id.selfcare_service_details_more_subscriptions)
    Button mMoreSubscriptionsButton;
    @BindView(R2.id.selfcare_service_details_more_services)
    Button mMoreServicesButton;
    @BindView(R2.id.selfcare_service_details_deactivate)
    Button mDeactivateServiceButton;
    @BindView(R2.id.selfcare_service_details_loading_layout)
    VeonOverlayLoader mLoadingLayout;
    @BindView(R2.id.selfcare_service_details_error)
    OverlayErrorLayout mOverlayErrorLayout;
    /**
     * Built once in the field initializer with the view's context and reused as the dialog
     * content; it is also the source of the Yes, No and dismiss streams subscribed in bindViews
     * and confirmDeactivation.
     */
    private final DeactivateServiceLayout mDeactivateServiceLayout = new DeactivateServiceLayout(getContext());
    /**
     * Created on the first deactivation result and reused afterwards; it stays null until then,
     * which is why the dismiss handlers check it first.
     */
    private Dialog mDeactivateDialog;
    @Inject
    ServiceDetailsPresenter mServiceDetailsPresenter;
    /**
     * Set from a ServiceDetailsKey in onAttachedToWindow; if the current key is of another type it
     * keeps its earlier value, null on first attach, and that is what onLoad emits.
     */
    private String mServiceId;
    /**
     * Which request failed last. The error renderers and bindModel set it, and the retry filters
     * in onLoad and deactivateService read it; no success path clears it.
     */
    private ApiError mErrorState;
    /**
     * Holds every subscription made in bindViews, including the presenter binding; a new one is
     * made on each attach and released on detach.
     */
    private CompositeSubscription mSubscription;

    /**
     * Each constructor ends in buildLayout, so inflation and injection happen whichever
     * constructor the inflater or calling code uses.
     */
    public ServiceDetailsLayout(Context context) {
        super(context);
        buildLayout();
    }

    public ServiceDetailsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public ServiceDetailsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ServiceDetailsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildLayout();
    }

    /**
     * UNKNOWN is the only rejected value; for it bindModel shows the error overlay instead of
     * content.
     */
    private static boolean isValidOfferType(OfferType offerType){
        return offerType != OfferType.UNKNOWN;
    }

    /**
     * Child views are inflated and bound before injection; injection is skipped in edit mode so
     * the layout preview renders without the dependency graph.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_service_details_layout, this);
        if (!isInEditMode()) {
            VeonDagger.getInstance().<SubscriptionsComponent>get(SubscriptionsComponent.class).inject(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            // The key of the screen now shown; only a ServiceDetailsKey carries the service id.
            LayoutKey key = NavigationEngine.getHere(getContext());

            if (key instanceof ServiceDetailsKey) {
                ServiceDetailsKey serviceDetailsKey = (ServiceDetailsKey) key;
                mServiceId = serviceDetailsKey.getServiceId();
            }
            // onLoad captures mServiceId in Observable.just when it is called, so the id must be
            // set before the presenter binding asks for that stream.
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Releases the presenter binding and all click streams together; the next attach builds a
        // fresh set in bindViews.
        SubscriptionUtils.unsubscribe(mSubscription);


        // Stops the loader here so an in-flight request cannot leave it spinning after detach.
        mLoadingLayout.stop();
    }

    private void bindViews() {

        mSubscription = new CompositeSubscription();

        // The subscription returned by the presenter is kept here so detach releases it with the
        // rest.
        mSubscription.add(mServiceDetailsPresenter.bind(this));

        // Analytics event sent when the toolbar's back action navigates back.
        final ClickEvent backEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_subscription_service_details_back_id),
                getResources().getString(R.string.click_selfcare_subscription_service_details_name));

        mSubscription.add(mVeonSimpleToolbar.getActions(new VeonToolbarFilter())
                .subscribe(new ActionGoBackWithEvent(getContext(), backEvent)));

        // Dismissing the dialog and tapping No both just close it; no request follows.
        mSubscription.add(Observable.merge(mDeactivateServiceLayout.getDismiss(), mDeactivateServiceLayout.getNo())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (mDeactivateDialog != null) {
                            mDeactivateDialog.dismiss();
                        }
                    }
                }));

        final ClickEvent moreSubscriptionsEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_subscription_service_details_more_subscriptions_id),
                getResources().getString(R.string.click_selfcare_subscription_service_details_more_subscriptions_name));

        final ClickEvent moreServicesEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_subscription_service_details_more_services_id),
                getResources().getString(R.string.click_selfcare_subscription_service_details_more_services_name));

        // Each button logs its own click event first, then both go back one screen in the same
        // way.
        mSubscription.add(Observable.merge(
                RxView.clicks(mMoreSubscriptionsButton).compose(ClickEventUtil.compose(moreSubscriptionsEvent)),
                RxView.clicks(mMoreServicesButton).compose(ClickEventUtil.compose(moreServicesEvent))
                )
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        ActivityUtils.tryToGoBack(getContext());
                    }
                }));
    }

    /**
     * Emits mServiceId right away to start the first fetch, then again on each overlay retry tap
     * while the last failure was the details fetch; a retry after a deactivation failure is
     * handled by deactivateService instead.
     */
    @Override
    public Observable<String> onLoad() {

        final ClickEvent tryAgainEvent =
                new ClickEvent(getResources().getString(R.string.click_selfcare_subscription_service_details_try_again_id),
                        getResources().getString(R.string.click_selfcare_subscription_service_details_try_again_name));

        final Observable<String> tryAgain = mOverlayErrorLayout.getSubtitleClicks()
                .filter(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        // Retry belongs to this stream only after a details failure.
                        return mErrorState != null && mErrorState == ApiError.GET_DETAILS;
                    }
                })
                .compose(ClickEventUtil.<Void>compose(tryAgainEvent))
                .map(new Func1<Void, String>() {
                    @Override
                    public String call(Void aVoid) {
                        // Reads the field at tap time, not the value captured when onLoad was
                        // called.
                        return mServiceId;
                    }
                });

        return Observable.merge(Observable.just(mServiceId), tryAgain);
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> getServiceDetailsStarted() {
        // Hides any leftover error overlay before the loader starts, so a retry never shows both.
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                mOverlayErrorLayout.setVisibility(GONE);
                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> getServiceDetailsError() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                // Recorded before showError so the next retry tap reaches onLoad's stream.
                mErrorState = ApiError.GET_DETAILS;
                showError();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Service>, Subscription> getServiceDetailsCompleted() {
        return RxUi.ui(new Action1<Service>() {
            @Override
            public void call(Service serviceDetails) {
                mOverlayErrorLayout.setVisibility(GONE);
                // bindModel stops the loader itself on success, or shows the error overlay when
                // the product type is UNKNOWN.
                bindModel(serviceDetails);

            }
        }, AndroidSchedulers.mainThread());
    }

    /* DEACTIVATION start */

    @Override
    public Observable<Void> deactivateService() {
        final ClickEvent tryAgainEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_subscription_service_details_deactivate_try_again_id),
                getResources().getString(R.string.click_selfcare_subscription_service_details_deactivate_try_again_name));

        final Observable<Void> tryAgain = mOverlayErrorLayout.getSubtitleClicks()
                .filter(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        return mErrorState != null && mErrorState == ApiError.DEACTIVATE_SERVICE;
                    }
                })
                .compose(ClickEventUtil.<Void>compose(tryAgainEvent))
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mOverlayErrorLayout.setVisibility(GONE);
                    }
                });

        return Observable.merge(RxView.clicks(mDeactivateServiceButton), tryAgain);
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> deactivationServiceStarted() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                // Same reset as the details start renderer: clear the overlay, then show the
                // loader.
                mOverlayErrorLayout.setVisibility(GONE);
                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> deactivationServiceError() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                // Recorded before showError so the next retry tap reaches deactivateService's
                // stream.
                mErrorState = ApiError.DEACTIVATE_SERVICE;
                showError();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<OrderResponse>, Subscription> deactivationServiceCompleted() {
        return RxUi.ui(new Action1<OrderResponse>() {
            @Override
            public void call(OrderResponse order) {
                mOverlayErrorLayout.setVisibility(GONE);
                // The result is shown in a dialog rather than in this layout, so the loader stops
                // here.
                mLoadingLayout.stop();

                // Filled with the latest response before showing, so a reused dialog never shows
                // an earlier order.
                mDeactivateServiceLayout.init(order);

                // Built only once; later results reuse it, and init above refreshes its content.
                if (mDeactivateDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setView(mDeactivateServiceLayout);
                    mDeactivateDialog = builder.create();
                }

                mDeactivateDialog.show();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Void> confirmDeactivation() {
        // doOnNext closes the dialog before the presenter receives the Yes, so the loader started
        // by confirmDeactivationStart is not hidden behind it.
        return mDeactivateServiceLayout.getYes()
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (mDeactivateDialog != null) {
                            mDeactivateDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> confirmDeactivationStart() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart aVoid) {
              // No overlay reset is needed here; the deactivation completed renderer already hid
              // it before opening the dialog.
              mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> confirmDeactivationError() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                mLoadingLayout.stop();
                // Only a VeonApiException with OPCO_ERROR passes its message to the failure
                // screen. Any other code, or any other exception type such as a network failure,
                // opens the failure screen with a null message.
                if (fetchingError.getError() instanceof VeonApiException) {
                    final VeonApiException exception = Objects.uncheckedCast(fetchingError.getError());
                    if (exception.getErrorCode() == VeonApiErrorCode.OPCO_ERROR) {
                        NavigationEngine.goTo(getContext(), new DeactivationFailedKey(exception.getMessage()));
                    } else {
                        NavigationEngine.goTo(getContext(), new DeactivationFailedKey(null));
                    }
                } else {
                    NavigationEngine.goTo(getContext(), new DeactivationFailedKey(null));
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> confirmDeactivationCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                mLoadingLayout.stop();
                // Uses replaceWith, whereas both failure paths use goTo.
                NavigationEngine.replaceWith(getContext(), new DeactivationSuccessKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    /* DEACTIVATION finish */

    private void bindModel(@NotNull Service serviceDetails) {
        // A missing product type throws here, before any view is touched. A missing service price
        // hides the price block.
        checkNotNull(serviceDetails, "serviceDetails");

        // The product type decides the toolbar title and which buttons show, and whether any
        // content is rendered at all.
        final OfferType productType = checkNotNull(serviceDetails.getProductType(), "productType");
        final Price servicePrice = serviceDetails.getServicePrice();

        if (!isValidOfferType(productType)) {
            // This state matches neither retry filter, so a retry tap on the overlay does nothing
            // until another request fails.
            mErrorState = ApiError.UNKNOWN_SERVICE_TYPE;
            showError();
        } else {
            updateTitle(productType);
            // Deactivate appears only for a SERVICE that can be deactivated and whose status is
            // EFFECTIVE.
            configureButtons(productType, serviceDetails.isCanBeDeactivated(), serviceDetails.getStatus());

            mTitle.setText(serviceDetails.getName());
            mShortDescription.setText(serviceDetails.getShortDescription());

            final ValidFor validFor = serviceDetails.getValidFor();
            // A missing validity hides its line instead of leaving text from an earlier bind.
            if (validFor == null) {
                mValidity.setVisibility(GONE);
            } else {
                mValidity.setText(OfferFormatUtils.formatValidity(getContext(), validFor));
                mValidity.setVisibility(VISIBLE);
            }

            configurePrices(servicePrice);

            final List<Bundle> bundles = serviceDetails.getBundles();
            // The list goes to the bundle view even when it is null or empty; the divider below
            // shows only for a non-empty list.
            mBundle.updateBundle(serviceDetails.getBundles());

            mSelfcareServiceDetailsDescriptionDivider.setVisibility(bundles != null && !bundles.isEmpty() ? VISIBLE : GONE);

            // A null or empty long description hides the web view; otherwise the text is loaded
            // with a null base URL and a null mime type, which WebView treats as text/html.
            if (Strings.isEmpty(serviceDetails.getLongDescription())) {
                mWebview.setVisibility(GONE);
            } else {
                mWebview.setVisibility(VISIBLE);
                mWebview.loadDataWithBaseURL(null, serviceDetails.getLongDescription(), null, ENCODING_UTF_8, null);
            }

            // The loader stops only after every view is filled; in the error branch showError
            // stops it.
            mLoadingLayout.stop();
        }


    }

    private void updateTitle(OfferType offerType) {
        // 0 means no title was matched; any type other than the three listed clears the toolbar
        // title rather than keeping the previous one.
        int titleRes = 0;
        switch (offerType) {
            case SERVICE:
                titleRes = R.string.selfcare_service_details_header_active_service;
                break;
            case PRICE_PLAN:
                titleRes = R.string.selfcare_service_details_header_active_plan;
                break;
            case OPTION:
                titleRes = R.string.selfcare_service_details_header_active_option;
                break;
            default:
                break;
        }

        if (titleRes == 0) {
            mVeonSimpleToolbar.setVeonTitle(null);
        } else {
            mVeonSimpleToolbar.setVeonTitle(titleRes);
        }
    }

    /**
     * SERVICE shows More services and, conditionally, Deactivate; PRICE_PLAN shows only More
     * subscriptions; every other type, OPTION included, hides all three.
     */
    private void configureButtons(OfferType offerType, boolean canBeDeactivated, ServiceStatus status) {
        switch (offerType) {
            case SERVICE:
                mMoreSubscriptionsButton.setVisibility(GONE);
                mDeactivateServiceButton.setVisibility(canBeDeactivated && status == ServiceStatus.EFFECTIVE ? VISIBLE : GONE);
                mMoreServicesButton.setVisibility(VISIBLE);
                break;
            case PRICE_PLAN:
                mMoreSubscriptionsButton.setVisibility(VISIBLE);
                mDeactivateServiceButton.setVisibility(GONE);
                mMoreServicesButton.setVisibility(GONE);
                break;
            default:
                mMoreSubscriptionsButton.setVisibility(GONE);
                mDeactivateServiceButton.setVisibility(GONE);
                mMoreServicesButton.setVisibility(GONE);
                break;
        }

    }

    /**
     * Used for both request failures and for the unknown-type case. The title is always the
     * general error text, and the visible subtitle is what the retry streams listen to.
     */
    private void showError() {
        mLoadingLayout.stop();
        mOverlayErrorLayout.setVisibility(VISIBLE);
        mOverlayErrorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);
        mOverlayErrorLayout.setSubtitleVisible(true);
    }

    private void configurePrices(@Nullable Price price) {
        // A Price whose one-time charge and regular fee are both null hides the block just as a
        // null Price does.
        if (price == null || (price.getOneTimeCharge() == null && price.getRegularFee() == null)) {
            mSelfcareServiceDetailsAdditionalPrices.setVisibility(GONE);
            return;
        }

        configureVisiblePrices(price);
    }

    /**
     * With one charge it goes in the first row and the second row is hidden. With both, the
     * regular fee takes the first row and the one-time charge the second. configurePrices rules
     * out both being null, so exactly one of the three branches below runs.
     */
    private void configureVisiblePrices(@NotNull Price price) {
        mSelfcareServiceDetailsAdditionalPrices.setVisibility(VISIBLE);
        Charge oneTimeCharge = price.getOneTimeCharge();
        Charge regularFee = price.getRegularFee();

        if (oneTimeCharge != null && regularFee == null) {
            mSelfcareServiceDetailsDescriptionPricesDivider.setVisibility(GONE);
            mSelfcareServiceDetailsDescriptionSecondPrice.setVisibility(GONE);
            mSelfcareServiceDetailsDescriptionFirstPriceName.setText(oneTimeCharge.getName());
            mSelfcareServiceDetailsDescriptionFirstPriceAmount.setText(OfferFormatUtils.formatOfferPriceAmount(getContext(), oneTimeCharge));
        }

        if (oneTimeCharge == null && regularFee != null) {
            mSelfcareServiceDetailsDescriptionPricesDivider.setVisibility(GONE);
            mSelfcareServiceDetailsDescriptionSecondPrice.setVisibility(GONE);
            mSelfcareServiceDetailsDescriptionFirstPriceName.setText(regularFee.getName());
            mSelfcareServiceDetailsDescriptionFirstPriceAmount.setText(OfferFormatUtils.formatOfferPriceAmount(getContext(), regularFee));
        }

        if (oneTimeCharge != null && regularFee != null) {
            mSelfcareServiceDetailsDescriptionPricesDivider.setVisibility(VISIBLE);
            mSelfcareServiceDetailsDescriptionSecondPrice.setVisibility(VISIBLE);
            mSelfcareServiceDetailsDescriptionSecondPriceName.setText(oneTimeCharge.getName());
            mSelfcareServiceDetailsDescriptionSecondPriceAmount.setText(OfferFormatUtils.formatOfferPriceAmount(getContext(), oneTimeCharge));

            mSelfcareServiceDetailsDescriptionFirstPriceName.setText(regularFee.getName());
            mSelfcareServiceDetailsDescriptionFirstPriceAmount.setText(OfferFormatUtils.formatOfferPriceAmount(getContext(), regularFee));
        }

        // The recurrence sits under the first row, so it shows only for a regular fee with a
        // recurrent period; with only a one-time charge it stays hidden.
        if (regularFee != null && regularFee.getPeriod() != null &&
                checkNotNull(regularFee.getPeriod(), "regularFee.getPeriod()").isRecurrent()) {
            Period period = regularFee.getPeriod();
            mSelfcareServiceDetailsDescriptionFirstPriceRecurrence.setText(OfferFormatUtils.formatRecurrence(getContext(), checkNotNull(period, "period")));
            mSelfcareServiceDetailsDescriptionFirstPriceRecurrence.setVisibility(VISIBLE);
        } else {
            mSelfcareServiceDetailsDescriptionFirstPriceRecurrence.setVisibility(GONE);
        }
    }

    /**
     * Which failure the error overlay currently stands for; UNKNOWN_SERVICE_TYPE matches no retry
     * filter.
     */
    private enum ApiError {
        GET_DETAILS,
        DEACTIVATE_SERVICE,
        UNKNOWN_SERVICE_TYPE
    }
}
