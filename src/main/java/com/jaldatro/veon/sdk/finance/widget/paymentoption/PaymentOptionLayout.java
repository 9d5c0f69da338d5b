/*
 * Custom view that shows the payment option for a top-up and opens a screen to change it when
 * tapped. Building the view inflates its layout and reads the view tag as a TopUpState name, which
 * later picks both the data provider and the analytics ids. On attach it subscribes to clicks,
 * chooses a provider for that state and binds a PaymentOptionPresenter to this view. On detach
 * both subscriptions are released together. The four PaymentOptionView callbacks update the icon
 * and texts and push loading and error signals to subjects that other code can observe.
 */
package com.jaldatro.veon.sdk.finance.widget.paymentoption;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.finance.TopUpState;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansService;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentOptionPresenter;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentOptionProvider;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentOptionView;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.PaymentMethodsKey;
import com.jaldatro.veon.sdk.finance.psp.PaymentOptionResource;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOptionType;
import com.jaldatro.veon.sdk.finance.single.usecard.UseCardKey;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public final class PaymentOptionLayout extends RelativeLayout implements PaymentOptionView {

    /**
     * Emits true when loading starts and false when an option is found, not found or fails; as a
     * PublishSubject it replays nothing, so late subscribers miss earlier values.
     */
    private final PublishSubject<Boolean> mLoadingIndicatorSubject = PublishSubject.create();
    /**
     * Emits one null item per loading error, so observers learn that an error happened but not
     * which one.
     */
    private final PublishSubject<Void> mErrorIndicatorSubject = PublishSubject.create();

    @BindView(R.id.widget_selfcare_card_icon)
    ImageView mPaymentMeanIcon;
    @BindView(R.id.widget_selfcare_card_number_value)
    TextView mPaymentMeanCardNumberTextView;
    @BindView(R.id.widget_selfcare_card_card_number_label)
    TextView mPaymentMeanCardSubtitleTextView;

    /**
     * Made anew on each attach, because an RxJava CompositeSubscription that was unsubscribed on
     * detach would at once unsubscribe anything added to it later.
     */
    private CompositeSubscription mSubscription;

    /**
     * Set once while the view is built, from the tag; it decides the provider and the analytics
     * ids.
     */
    private TopUpState mTopUpState;

    /**
     * Assigned by getPresenter inside bindViews; the click stream is set up earlier in that method
     * but reads this field only when a click arrives, after bindViews has returned.
     */
    private PaymentOptionProvider mProvider;

    /**
     * A view built from code has no attribute set and so no tag yet, so outside edit mode
     * buildLayout meets a null tag here.
     */
    public PaymentOptionLayout(Context context) {
        super(context);
        buildLayout();
    }

    public PaymentOptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public PaymentOptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped in edit mode so the layout preview never reaches the Dagger graph, analytics or
        // navigation.
        if (!isInEditMode()) {
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the click stream and the presenter binding that bindViews added to the
        // composite.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.widget_selfcare_paymentoption, this);
        if (!isInEditMode()) {
            // The tag must be a String naming a TopUpState constant, such as "AUTO": a missing tag
            // fails the null check, a non-String tag fails the cast, and an unknown name makes
            // valueOf throw IllegalArgumentException.
            String topUpStateString = (String) Preconditions.checkNotNull(getTag(),
                    "The tag for Single or Auto must be specified on the xml");
            mTopUpState = TopUpState.valueOf(topUpStateString);
            setBackgroundResource(R.drawable.shape_line_grey);
        }
    }

    private void bindViews() {
        mSubscription = new CompositeSubscription();

        final Identity identity = VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository().getIdentity();
        // Attaching stops with IllegalStateException when there is no identity or it has no
        // associated OpCo.
        if (identity==null || identity.getAssociatedOpCo()==null) {
            throw new IllegalStateException("identity is null");
        }

        // Each click fetches the current option once: take(1) completes the inner stream after its
        // first item, and switchMap drops a fetch still pending when another click comes.
        mSubscription.add(RxView.clicks(this)
                .switchMap(new Func1<Void, Observable<PaymentOption>>() {
                    @Override
                    public Observable<PaymentOption> call(Void aVoid) {
                        return mProvider.getPaymentOption().take(1);
                    }
                })
                .map(new Func1<PaymentOption, PaymentOptionType>() {
                    @Override
                    public PaymentOptionType call(PaymentOption option) {
                        return option.getType();
                    }
                })
                .subscribe(new Action1<PaymentOptionType>() {
                    @Override
                    public void call(PaymentOptionType paymentOptionType) {
                        // A PAYMENT_CARD option logs the single use-card change event whatever the
                        // top-up state and opens the use-card screen; any other type logs an
                        // existing-card event for the current state and opens the payment methods
                        // list.
                        switch (paymentOptionType) {
                            case PAYMENT_CARD:
                                ClickEvent eventNew = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_single_use_card_change_id),
                                        getResources().getString(R.string.click_selfcare_topup_single_use_card_change_name));
                                Analytics.getInstance().logClickEvent(eventNew);
                                NavigationEngine.goTo(getContext(), new UseCardKey());
                                break;
                            default:
                                ClickEvent event = getExistingChangeEvent();
                                Analytics.getInstance().logClickEvent(event);
                                NavigationEngine.goTo(getContext(), new PaymentMethodsKey());
                                break;
                        }
                    }
                }));
        // Picks the provider for mTopUpState and binds the presenter to this view; the returned
        // subscription goes into the same composite, so detach releases it with the clicks.
        mSubscription.add(getPresenter(mTopUpState).bind(this));
    }

    @Override
    public Func1<Observable<PaymentOption>, Subscription> paymentOptionFound() {
        // Each callback passes RxUi.ui an action and the Android main-thread scheduler, giving
        // back the function type that PaymentOptionView declares.
        return RxUi.ui(new Action1<PaymentOption>() {
            @Override
            public void call(PaymentOption paymentOption) {
                // A found option ends loading and makes the view visible; no other method in this
                // class changes visibility.
                mLoadingIndicatorSubject.onNext(false);
                setVisibility(VISIBLE);
                // Icon, label and subtitle are all worked out from the same option by
                // PaymentOptionResource.
                mPaymentMeanIcon.setImageResource(PaymentOptionResource.getIcon(paymentOption));
                mPaymentMeanCardNumberTextView.setText(
                        PaymentOptionResource.getLabel(getContext(), paymentOption)
                );
                mPaymentMeanCardSubtitleTextView.setText(
                        PaymentOptionResource.getSubtitle(getContext(), paymentOption)
                );
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Void>, Subscription> paymentOptionNotFound() {
        return RxUi.ui(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // A missing option only ends loading; the icon and texts keep whatever they showed
                // before.
                mLoadingIndicatorSubject.onNext(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> loadingStart() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                mLoadingIndicatorSubject.onNext(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> loadingError() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                // Loading is switched off before the error is signalled, so an observer of both
                // sees the indicator cleared first.
                mLoadingIndicatorSubject.onNext(false);
                mErrorIndicatorSubject.onNext(null);
            }
        }, AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> getLoadingIndicator() {
        // asObservable hides the subject, so callers can observe the signals but cannot emit them.
        return mLoadingIndicatorSubject.asObservable();
    }

    public Observable<Void> getErrorIndicator() {
        return mErrorIndicatorSubject.asObservable();
    }

    /**
     * Besides building the presenter, this assigns mProvider, which the click stream reads: AUTO
     * uses the auto transaction provider and any other state uses the single one.
     */
    private PaymentOptionPresenter getPresenter(TopUpState topUpState) {
        SelfcareComponent component = VeonDagger.getInstance().get(SelfcareComponent.class);
        PaymentMeansService paymentMeanService = component.providePaymentMeanService();
        switch (topUpState) {
            case AUTO:
                mProvider = component.provideAutoTransactionDataProvider();
                break;
            default:
                mProvider = component.provideSingleTransactionDataProvider();
                break;
        }
        return new PaymentOptionPresenter(mProvider, paymentMeanService);
    }

    @NonNull
    private ClickEvent getExistingChangeEvent() {
        ClickEvent event;
        // Same AUTO-or-other split as getPresenter, here choosing the id and name strings for the
        // existing-card change event.
        switch (mTopUpState) {
            case AUTO:
                event = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_auto_create_existing_card_change_id),
                        getResources().getString(R.string.click_selfcare_topup_auto_create_existing_card_change_name));
                break;
            default:
                event = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_single_existing_card_change_id),
                        getResources().getString(R.string.click_selfcare_topup_single_existing_card_change_name));
                break;
        }
        return event;
    }

}
