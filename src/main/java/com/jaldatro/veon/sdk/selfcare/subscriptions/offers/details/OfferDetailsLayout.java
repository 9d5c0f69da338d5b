/*
 * Shows the details of a single offer and starts its activation. onAttachedToWindow reads the
 * offer id from the current navigation key and tints the background for the user's operator
 * partner. It then calls bindViews, which binds the presenter and wires the activate button and
 * the toolbar back action into one CompositeSubscription that onDetachedFromWindow unsubscribes.
 * The presenter receives offer ids from onLoad and returns fetch states through getOfferStarted,
 * getOfferError and getOfferCompleted; the completed handler stores the offer and fills the views.
 * An activate click either emits a top-up offer on onActivateTopUpOffer or navigates to checkout.
 * Injection happens in the constructors, so it always runs before attach.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.period.Period;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.finance.TopUpKey;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.localization.OpcoPartner;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsComponent;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Bundle;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Charge;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Price;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.ValidFor;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OffersCheckoutKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.CheckOutModel;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.Offer;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OfferSubtype;
import com.jaldatro.veon.sdk.utils.HtmlCompat;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class OfferDetailsLayout extends FrameLayout implements OfferDescriptionView {

    /**
     * Charset passed to WebView.loadDataWithBaseURL when the offer's long description is rendered.
     */
    public static final String ENCODING_UTF_8 = "utf-8";

    /**
     * Starts empty and is replaced in onAttachedToWindow only when the current key is an
     * OfferDetailsKey; otherwise onLoad emits "" as the offer id.
     */
    private String mOfferId = "";

    @BindView(R2.id.veon_simple_toolbar) VeonSimpleToolbar mVeonSimpleToolbar;
    @BindView(R2.id.offer_details_background_image) ImageView mBackgroundPattern;
    @BindView(R2.id.offer_details_scrollview) ScrollView mScrollView;
    @BindView(R2.id.offer_details_loading_overlay) VeonOverlayLoader mLoadingLayout;
    @BindView(R2.id.offer_details_title) TextView mTitle;
    @BindView(R2.id.offer_details_short_description) TextView mShortDescription;
    @BindView(R2.id.offer_details_validity) TextView mValidity;
    @BindView(R2.id.offer_details_bundles) OfferBundlesLayout mBundle;
    @BindView(R2.id.selfcare_offers_description_divider_general) View mSelfcareOffersDescriptionDivider;
    @BindView(R2.id.selfcare_offers_additional_prices) LinearLayout mSelfcareOffersAdditionalPrices;
    @BindView(R2.id.selfcare_offers_description_first_price) FrameLayout mSelfcareOffersDescriptionFirstPrice;
    @BindView(R2.id.selfcare_offers_description_first_price_name) TextView mSelfcareOffersDescriptionFirstPriceName;
    @BindView(R2.id.selfcare_offers_description_first_price_amount) TextView mSelfcareOffersDescriptionFirstPriceAmount;
    @BindView(R2.id.selfcare_offers_description_second_price_divider) View mSelfcareOffersDescriptionPricesDivider;
    @BindView(R2.id.selfcare_offers_description_second_price) FrameLayout mSelfcareOffersDescriptionSecondPrice;
    @BindView(R2.id.selfcare_offers_description_second_price_name) TextView mSelfcareOffersDescriptionSecondPriceName;
    @BindView(R2.id.selfcare_offers_description_second_price_amount) TextView mSelfcareOffersDescriptionSecondPriceAmount;
    @BindView(R2.id.offer_details_first_price_recurrence) TextView mFirstPriceRecurrence;
    @BindView(R2.id.offer_details_webview) WebView mWebview;
    @BindView(R2.id.offer_details_activate_button) Button mActivateButton;
    @BindView(R2.id.offer_error_overlay) OverlayErrorLayout mOverlayErrorLayout;

    /**
     * Activate clicks on TOP_UP offers are pushed here. Because it is a PublishSubject, a click
     * made while nothing subscribes to onActivateTopUpOffer is dropped.
     */
    private final PublishSubject<Offer> mActivateTopUpOfferSubject = PublishSubject.create();

    @Inject OfferDescriptionPresenter mPresenter;
    @Inject OpcoPartnerFactory mOpcoPartnerFactory;
    @Inject IdentityRepository mIdentityRepository;

    /**
     * Set only by the getOfferCompleted handler, so it stays null until the first successful load
     * and activate clicks are ignored until then.
     */
    private Offer mOffer;
    /**
     * A new instance is created on each attach in bindViews and unsubscribed on detach.
     */
    private CompositeSubscription mSubscription;

    /**
     * Every constructor calls buildLayout, so the content is inflated and the fields are injected
     * before the view can be attached.
     */
    public OfferDetailsLayout(Context context) {
        super(context);
        buildLayout();
    }

    public OfferDetailsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public OfferDetailsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        Timber.d("OfferDescriptionLayout.onAttachedToWindow()");
        super.onAttachedToWindow();

        // The id must be read before bindViews, because onLoad emits mOfferId as soon as the
        // presenter subscribes.
        final LayoutKey here = NavigationEngine.getHere(getContext());
        if (here instanceof OfferDetailsKey) {
            final OfferDetailsKey offerKey = ((OfferDetailsKey) here);
            mOfferId = offerKey.getOfferId();
            // Read-only keys hide the activate button, so no activation can start from this
            // screen.
            if (offerKey.isReadyOnly()) mActivateButton.setVisibility(GONE);
        }
        // In edit mode buildLayout skips injection, so the repository and factory are null and
        // must not be touched here.
        if (!isInEditMode()) {
            final Identity identity = mIdentityRepository.getIdentity();
            final OpcoPartner partner = mOpcoPartnerFactory.getOpco(identity.getAssociatedOpCo());
            mBackgroundPattern.setBackgroundColor(ContextCompat.getColor(getContext(), partner.getOfferColor()));

            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Timber.d("OfferDescriptionLayout.onDetachedFromWindow()");
        super.onDetachedFromWindow();
        // Stops the loader and drops every subscription added in bindViews, including the
        // presenter binding.
        mLoadingLayout.stop();
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void buildLayout() {
        // The window background is recoloured only when an Activity can be found from the context.
        final Activity activity = ActivityUtils.tryToFindActivity(getContext());
        if (activity != null) {
            activity.getWindow().setBackgroundDrawableResource(R.color.veon_white);
        }
        // The layout is inflated into this view first; the bound view fields are used from
        // onAttachedToWindow on.
        ViewLayoutBinder.bind(R.layout.selfcare_subscriptions_offers_description_layout, this);

        if (!isInEditMode()) {
            // Fills mPresenter, mOpcoPartnerFactory and mIdentityRepository from the subscriptions
            // component.
            VeonDagger.getInstance().get(SubscriptionsComponent.class).inject(this);
        }
    }

    private void bindViews() {
        // A fresh composite is needed on each attach, since an unsubscribed CompositeSubscription
        // immediately unsubscribes anything added to it later.
        mSubscription = new CompositeSubscription();

        // The presenter binding goes into the same composite, so detaching also ends it.
        mSubscription.add(mPresenter.bind(this));

        final ClickEvent clickEventActivate = new ClickEvent(getResources().getString(R.string.click_selfcare_offers_description_activate_id),
                getResources().getString(R.string.click_selfcare_offers_description_activate_name));

        // Each activate click is tagged with its analytics event before being handled.
        mSubscription.add(
                RxView.clicks(mActivateButton)
                .compose(ClickEventUtil.<Void>compose(clickEventActivate))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Clicks made before an offer has loaded do nothing.
                        if (mOffer != null) {
                            switch (mOffer.getSubtype()) {
                                case TOP_UP: {
                                    // Top-up offers are not sent to checkout; they go to the
                                    // presenter through the subject, and it later reports
                                    // completion via activateTopUpOfferCompleted.
                                    mActivateTopUpOfferSubject.onNext(mOffer);
                                    break;
                                }

                                default: {
                                    // The checkout model takes its id from the navigation key, not
                                    // from the loaded offer.
                                    final CheckOutModel checkoutOfferModel =
                                            new CheckOutModel(mOffer.getName(), mOfferId, mOffer.getType(), mOffer.getPrice());
                                    NavigationEngine.goTo(getContext(), new OffersCheckoutKey(checkoutOfferModel));
                                    break;
                                }
                            }
                        }
                    }
                })
        );

        final ClickEvent clickEventBack = new ClickEvent(getResources().getString(R.string.click_selfcare_offers_description_back_id),
                getResources().getString(R.string.click_selfcare_offers_description_back_name));

        // Toolbar actions navigate back and log the back click event.
        mSubscription.add(
                mVeonSimpleToolbar.getActions(new VeonToolbarFilter())
                .subscribe(new ActionGoBackWithEvent(getContext(), clickEventBack))
        );
    }

    //region OfferDescriptionView
    @Override
    public Observable<String> onLoad() {
        final ClickEvent clickEventActivate = new ClickEvent(getResources().getString(R.string.click_onboarding_consents_try_again_id),
                getResources().getString(R.string.click_onboarding_consents_try_again_name));

        // Each tap on the error overlay's subtitle is logged, mapped to the current offer id and
        // hides the overlay, so the presenter receives the id again and can fetch it again.
        final Observable<String> tryAgain = mOverlayErrorLayout.getSubtitleClicks()
                .compose(ClickEventUtil.<Void>compose(clickEventActivate))
                .map(new Func1<Void, String>() {
                    @Override
                    public String call(Void aVoid) {
                        return mOfferId;
                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String aVoid) {
                        mOverlayErrorLayout.setVisibility(GONE);
                    }
                });
        // Emits the id once right away for the first load, then once per retry tap; for an id of
        // "abc" and two retries the stream is "abc", "abc", "abc".
        return Observable.merge(
                Observable.just(mOfferId),
                tryAgain
        );
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> getOfferStarted() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                // Shows the loader on the main thread when fetching starts.
                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> getOfferError() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                // On failure the loader stops and the overlay shows a general error with its
                // subtitle visible; that subtitle is the retry target used in onLoad.
                mLoadingLayout.stop();
                mOverlayErrorLayout.setVisibility(VISIBLE);
                mOverlayErrorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);
                mOverlayErrorLayout.setSubtitleVisible(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Offer>, Subscription> getOfferCompleted() {
        return RxUi.ui(new Action1<Offer>() {
            @Override
            public void call(Offer offer) {
                // Kept so the activate click handler can build checkout or top-up requests from
                // it.
                mOffer = offer;

                mLoadingLayout.stop();
                final Price offerPrice = offer.getPrice();

                HtmlCompat.setHtmlTextView(mTitle, offer.getName());

                // With no short description the view keeps whatever text it already had.
                if (offer.getShortDescription() != null) {
                    HtmlCompat.setHtmlTextView(mShortDescription, offer.getShortDescription());
                }

                final ValidFor validFor = offer.getValidFor();

                // Validity is shown only when the offer has a ValidFor, and is formatted by
                // OfferFormatUtils.
                if (validFor != null) {
                    mValidity.setText(OfferFormatUtils.formatValidity(getContext(), validFor));
                    mValidity.setVisibility(VISIBLE);
                } else {
                    mValidity.setVisibility(GONE);
                }

                configurePrices(offerPrice);

                final List<Bundle> bundles = offer.getBundles();
                mBundle.updateBundle(bundles);

                // updateBundle receives the list as is, even null; the divider appears only for a
                // non-null, non-empty list.
                mSelfcareOffersDescriptionDivider.setVisibility(
                        bundles != null && !bundles.isEmpty() ? VISIBLE : GONE);

                // The long description is rendered as HTML data in the WebView with a null base
                // URL and MIME type, decoded as UTF-8.
                mWebview.loadDataWithBaseURL(null, offer.getLongDescription(),
                        null, ENCODING_UTF_8, null);

                // The offer type picks the text used for both the toolbar title and the button; an
                // unknown type is logged and leaves both empty.
                String offerTypeText = "";
                switch (offer.getType()) {
                    case PRICE_PLAN: {
                        offerTypeText =
                                getContext().getString(R.string.selfcare_subscriptions_offers_description_activate);
                        break;
                    }

                    case SERVICE: {
                        offerTypeText =
                                getContext().getString(R.string.selfcare_subscriptions_offers_details_activate_service);
                        break;
                    }

                    case OPTION: {
                        offerTypeText =
                                getContext().getString(R.string.selfcare_subscriptions_offers_details_activate_option);
                        break;
                    }

                    default: {
                        Timber.w("Offer type unknown: %s", offer.getType());
                        break;
                    }
                }

                // This runs after configurePrices, so for top-up offers the price block is hidden
                // even when a price was just shown.
                if (offer.getSubtype() == OfferSubtype.TOP_UP) {
                    mSelfcareOffersAdditionalPrices.setVisibility(GONE);
                }

                mVeonSimpleToolbar.setVeonTitle(offerTypeText);
                mActivateButton.setText(offerTypeText);

                // The scroll view is revealed only after every field has been filled.
                mScrollView.setVisibility(VISIBLE);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Offer> onActivateTopUpOffer() {
        // The presenter subscribes here to receive top-up offers from activate clicks.
        return mActivateTopUpOfferSubject.asObservable();
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> activateTopUpOfferCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                // Once top-up activation completes, this screen is replaced by the top-up screen.
                NavigationEngine.replaceWith(getContext(), new TopUpKey());
            }
        }, AndroidSchedulers.mainThread());
    }
    //endregion

    private void configurePrices(@Nullable Price price) {
        // The price block is shown only when a price exists and has at least one of a one-time
        // charge or a regular fee.
        if (price != null && (price.getOneTimeCharge() != null || price.getRegularFee() != null)) {
            configureVisiblePrices(price);
        } else {
            mSelfcareOffersAdditionalPrices.setVisibility(GONE);
        }
    }

    /**
     * The first slot always holds the regular fee when there is one; a one-time charge takes the
     * first slot only when it is alone, and moves to the second slot, behind a divider, when both
     * exist.
     */
    private void configureVisiblePrices(@NotNull Price price) {
        mSelfcareOffersAdditionalPrices.setVisibility(VISIBLE);

        final Charge oneTime = price.getOneTimeCharge();
        final Charge regular = price.getRegularFee();

        // Only a one-time charge: one slot, no divider.
        if (oneTime != null && regular == null) {
            mSelfcareOffersDescriptionPricesDivider.setVisibility(GONE);
            mSelfcareOffersDescriptionSecondPrice.setVisibility(GONE);

            mSelfcareOffersDescriptionFirstPriceName.setText(oneTime.getName());
            mSelfcareOffersDescriptionFirstPriceAmount.setText(OfferFormatUtils.formatOfferPriceAmount(getContext(), oneTime));
        }

        // Only a regular fee: one slot, no divider.
        if (oneTime == null && regular != null) {
            mSelfcareOffersDescriptionPricesDivider.setVisibility(GONE);
            mSelfcareOffersDescriptionSecondPrice.setVisibility(GONE);

            mSelfcareOffersDescriptionFirstPriceName.setText(regular.getName());
            mSelfcareOffersDescriptionFirstPriceAmount.setText(OfferFormatUtils.formatOfferPriceAmount(getContext(), regular));
        }

        // Both charges: regular fee in the first slot, one-time charge in the second, with the
        // divider shown.
        if (oneTime != null && regular != null) {
            mSelfcareOffersDescriptionPricesDivider.setVisibility(VISIBLE);
            mSelfcareOffersDescriptionSecondPrice.setVisibility(VISIBLE);

            mSelfcareOffersDescriptionSecondPriceName.setText(oneTime.getName());
            mSelfcareOffersDescriptionSecondPriceAmount.setText(OfferFormatUtils.formatOfferPriceAmount(getContext(), oneTime));

            mSelfcareOffersDescriptionFirstPriceName.setText(regular.getName());
            mSelfcareOffersDescriptionFirstPriceAmount.setText(OfferFormatUtils.formatOfferPriceAmount(getContext(), regular));
        }

        // The recurrence line is shown only for a regular fee whose period isRecurrent; a
        // one-time-only price or a non-recurrent period hides it.
        if (regular != null && regular.getPeriod() != null
                && Preconditions.checkNotNull(regular.getPeriod(), "regularFee.getPeriod()").isRecurrent()) {
            final Period period = regular.getPeriod();
            mFirstPriceRecurrence.setText(OfferFormatUtils.formatRecurrence(getContext(), Preconditions.checkNotNull(period, "period")));
            mFirstPriceRecurrence.setVisibility(VISIBLE);
        } else {
            mFirstPriceRecurrence.setVisibility(GONE);
        }
    }
}
