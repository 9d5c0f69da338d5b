/*
 * Shows a loader while it resolves the offer named by the current RussiaCheckoutKey, then routes
 * to the next screen. Construction inflates the layout and injects an OfferDescriptionPresenter.
 * Attaching hands this view to the presenter's bind() and keeps the returned Subscription until
 * detach. Through the OfferDescriptionView methods, the view supplies the offer id and receives
 * callbacks for fetch start, error and result, each wrapped with the Android main-thread
 * scheduler. A top-up offer goes back to the presenter through a PublishSubject, and once its
 * activation completes the view replaces itself with the top-up screen; any other offer leads to
 * the regular checkout screen.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.finance.TopUpKey;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsComponent;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDescriptionPresenter;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDescriptionView;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.CheckOutModel;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.Offer;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class RussiaCheckoutLayout extends FrameLayout implements OfferDescriptionView{

    @BindView(R.id.selfcare_subscription_offers_russian_checkout_loading)
    VeonOverlayLoader mLoadingLayout;

    @Inject
    OfferDescriptionPresenter mPresenter;

    private Subscription mSubscription;
    /**
     * A PublishSubject delivers only to subscribers present at onNext time, so a top-up offer
     * emitted before anyone subscribes through onActivateTopUpOffer() is not seen by them.
     */
    private final PublishSubject<Offer> mTopUpSubject = PublishSubject.create();


    public RussiaCheckoutLayout(@NonNull Context context) {
        super(context);
        buildLayout();
    }

    public RussiaCheckoutLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public RussiaCheckoutLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Relies on buildLayout() having run in the constructor. The subscription kept here is
        // released in onDetachedFromWindow(), so each attach pairs one bind() with one
        // unsubscribe.
        mSubscription = mPresenter.bind(this);
        mLoadingLayout.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the subscription obtained in onAttachedToWindow().
        SubscriptionUtils.unsubscribe(mSubscription);
        mLoadingLayout.stop();
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_subscriptions_offers_russia_checkout_layout, this);
        // Injection is skipped when isInEditMode() is true, so mPresenter stays unset in that
        // mode.
        if (!isInEditMode()) { //noinspection ConstantConditions
            VeonDagger.getInstance().get(SubscriptionsComponent.class).inject(this);
        }
    }


    @Override
    public Observable<String> onLoad() {
        // Takes the offer id from the key currently shown. With a RussiaCheckoutKey whose id is
        // "42", the result emits "42" once; any other key yields an error observable instead.
        final LayoutKey here = NavigationEngine.getHere(getContext());
        if (here instanceof RussiaCheckoutKey){
            final RussiaCheckoutKey russiaCheckoutKey = (RussiaCheckoutKey) here;
            final String offerId = russiaCheckoutKey.getOfferId();
            return Observable.just(offerId);
        } else {
            return Observable.error(new Throwable("no offer id"));
        }

    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> getOfferStarted() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {}
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> getOfferError() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                // A fetch failure goes to the error screen with goTo, whereas a null offer below
                // uses replaceWith.
                NavigationEngine.goTo(getContext(), new RussiaCheckoutErrorKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Offer>, Subscription> getOfferCompleted() {
        return RxUi.ui(
                new Action1<Offer>() {
                    @Override
                    public void call(Offer offer) {
                        if(offer != null){
                            // A TOP_UP subtype is not checked out here. It is sent back through
                            // mTopUpSubject for activation, and activateTopUpOfferCompleted() then
                            // moves on to the top-up screen.
                            switch (offer.getSubtype()) {
                                case TOP_UP:
                                    mTopUpSubject.onNext(offer);
                                    break;
                                default:
                                    // Every other subtype is turned into a CheckOutModel from the
                                    // offer's name, id, type and price, and this screen is
                                    // replaced by the regular checkout screen.
                                    final CheckOutModel checkoutModel = new CheckOutModel(offer.getName(), offer.getOfferId(), offer.getType(), offer.getPrice());
                                    NavigationEngine.replaceWith(getContext(), new OffersCheckoutKey(checkoutModel));
                                    break;
                            }
                        } else {
                            NavigationEngine.replaceWith(getContext(), new RussiaCheckoutErrorKey());
                        }
                    }
                }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Offer> onActivateTopUpOffer() {
        // asObservable() hides the subject, so callers can observe top-up offers but cannot push
        // into it.
        return mTopUpSubject.asObservable();
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> activateTopUpOfferCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                NavigationEngine.replaceWith(getContext(), new TopUpKey());
            }
        }, AndroidSchedulers.mainThread());
    }
}
