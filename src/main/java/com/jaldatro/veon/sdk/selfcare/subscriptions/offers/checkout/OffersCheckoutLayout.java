/*
 * Shows the checkout screen for one offer, where the user reviews the offer's prices and terms,
 * accepts them and confirms the order. On attach, the view reads a CheckOutModel from the current
 * OffersCheckoutKey, fills in the title and prices, and binds the OfferCheckoutPresenter. The
 * presenter then drives the screen through the handler functions this view returns, covering line,
 * balance, order start, failure, response, confirmation and completion. The offer id goes to the
 * presenter through a subject. The order id from the order response comes back out as the value of
 * each confirm click. All subscriptions live in one CompositeSubscription that is rebuilt on each
 * attach and released on detach.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.base.period.Period;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiErrorCode;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiException;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.finance.TopUpKey;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.BalanceModel;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsComponent;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Charge;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Price;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.error.OfferConfirmErrorKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.plan.OfferConfirmPlanSuccessKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.service.OfferConfirmServiceSuccessKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferFormatUtils;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.CheckOutModel;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OfferType;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OrderConflict;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OrderResponse;
import com.jaldatro.veon.sdk.utils.HtmlCompat;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.util.Locale;

import javax.inject.Inject;

import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import static com.jaldatro.common.base.Objects.uncheckedCast;
import static com.jaldatro.common.base.Preconditions.checkNotNull;
import static com.jaldatro.common.rx.ui.RxUi.ui;

public final class OffersCheckoutLayout extends FrameLayout implements OfferCheckoutView {

    @Inject IdentityRepository mIdentityRepository;

    @Inject OfferCheckoutPresenter mPresenter;

    @BindView(R.id.veon_toolbar) VeonSimpleToolbar mVeonSimpleToolbar;

    @BindView(R.id.selfcare_offer_checkout_title) TextView mOfferTitle;

    @BindView(R.id.selfcare_offer_checkout_msisdn) TextView mUserMsisdn;

    @BindView(R.id.selfcare_offer_checkout_offer_price_label) TextView mOfferPriceLabel;

    @BindView(R.id.selfcare_offer_checkout_offer_price) TextView mOfferPrice;

    @BindView(R.id.selfcare_offer_checkout_offer_recurrence) TextView mOfferRecurrence;

    @BindView(R.id.selfcare_offer_checkout_offer_conflicts) View mOfferConflicts;

    @BindView(R.id.selfcare_offer_checkout_conflict_list) LinearLayout mOfferConflictsList;

    @BindView(R.id.selfcare_offer_checkout_payment_details_label) TextView mCheckoutPaymentDetailsLabel;

    @BindView(R.id.selfcare_offer_checkout_payment_divider) View mCheckoutPaymentDivider;

    @BindView(R.id.selfcare_offer_checkout_transfer_fee_layout) LinearLayout mOfferTransferFeeLayout;

    @BindView(R.id.selfcare_offer_checkout_transfer_fee_label) TextView mOfferTransferFeeLabel;

    @BindView(R.id.selfcare_offer_checkout_transfer_fee) TextView mOfferTransferFee;

    @BindView(R.id.selfcare_offer_checkout_account_balance_wrapper) View mAccountBalanceWrapper;

    @BindView(R.id.selfcare_offer_checkout_account_balance) TextView mAccountBalanceView;

    @BindView(R.id.selfcare_offer_checkout_account_balance_issue) TextView mBalanceWarning;

    @BindView(R.id.selfcare_offer_checkout_topup) View mCheckoutTopUp;

    @BindView(R.id.selfcare_offer_checkout_terms) TextView mOrderTerms;

    @BindView(R.id.selfcare_offer_checkout_accept_terms) CheckBox mAcceptTerms;

    @BindView(R.id.selfcare_offer_checkout_confirm) View mConfirmCheckout;

    @BindView(R.id.selfcare_offer_confirm_progress_layout) VeonOverlayLoader mLoadingLayout;

    /**
     * Created anew in bindViews on every attach and unsubscribed on detach, so handlers never
     * outlive the attached view.
     */
    private CompositeSubscription mSubscription;

    /**
     * Carries the offer id to the presenter; a PublishSubject replays nothing, so only subscribers
     * present at emission time see the id.
     */
    private final PublishSubject<String> mOfferOrder = PublishSubject.create();

    /**
     * Taken from the navigation key on attach; defaultLine adds the MSISDN to it, and the success
     * screens receive this same object.
     */
    private CheckOutModel mCheckOutModel;

    /**
     * Stays null until the presenter delivers a balance; canUserPayForOffer treats null as "cannot
     * pay".
     */
    private BalanceModel mAccountBalance;

    /**
     * Set only by the order response and read on each confirm click.
     */
    private String mOrderId;

    public OffersCheckoutLayout(Context context) {
        super(context);

        buildLayout();
    }

    public OffersCheckoutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        buildLayout();
    }

    public OffersCheckoutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        buildLayout();
    }


    /**
     * Skips all setup in edit mode, which matches buildLayout skipping injection there.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            OffersCheckoutKey keyHere = (OffersCheckoutKey) NavigationEngine.getHere(getContext());
            if (keyHere == null) {
                throw new RuntimeException("'OffersCheckoutKey' mustn't be null.");
            }
            mCheckOutModel = checkNotNull(keyHere.getCheckoutModel());

            HtmlCompat.setHtmlTextView(mOfferTitle, mCheckOutModel.getOfferTitle());

            displayPrices(mCheckOutModel.getOfferPrice());

            // Reset before bindViews because the checkedChanges subscription in bindViews reacts
            // to the box's state, so the confirm button is set from an unchecked box on every
            // attach.
            mAcceptTerms.setChecked(false);

            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        SubscriptionUtils.unsubscribe(mSubscription);
    }

    /**
     * Inflates the layout and then injects the presenter and identity repository; both run from
     * every constructor, so the fields exist before onAttachedToWindow uses them.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_subscriptions_offers_checkout_layout, this);

        if (!isInEditMode()) {
            VeonDagger
                    .getInstance()
                    .get(SubscriptionsComponent.class)
                    .inject(this);
        }
    }

    /**
     * The presenter must be bound before the offer id is emitted, since mOfferOrder does not
     * replay; with the two steps swapped the order request would never start.
     */
    private void bindViews() {
        mSubscription = new CompositeSubscription();

        mSubscription.add(mPresenter.bind(this));

        mOfferOrder.onNext(mCheckOutModel.getOfferId());

        ClickEvent backEvent = new ClickEvent(
                getResources().getString(R.string.selfcare_subscriptions_offers_checkout_back_id),
                getResources().getString(R.string.selfcare_subscriptions_offers_checkout_back_name)
        );
        mSubscription.add(mVeonSimpleToolbar
                .getActions(new VeonToolbarFilter())
                .subscribe(new ActionGoBackWithEvent(getContext(), backEvent)));

        mSubscription.add(RxCompoundButton
                .checkedChanges(mAcceptTerms)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean checked) {
                        // For every operator but the one checked below, ticking the terms is
                        // enough to enable confirm. For that operator the balance must also cover
                        // the one-time charge, so confirm stays disabled until a balance has
                        // arrived.
                        boolean enable = checked;
                        if (mIdentityRepository.getIdentity().getAssociatedOpCo() == Opco.BEELINE_GEORGIA) {
                            enable = checked && canUserPayForOffer();
                        }

                        mConfirmCheckout.setEnabled(enable);
                    }
                }));
        mSubscription.add(RxView
                .clicks(mCheckoutTopUp)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        NavigationEngine.goTo(getContext(), new TopUpKey());
                    }
                }));
    }

    @Override
    public Func1<Observable<Line>, Subscription> defaultLine() {
        return ui(new Action1<Line>() {
            @Override
            public void call(Line line) {
                mUserMsisdn.setText(line.getMsisdn());
                // Stored on the model as well as shown, so the success screens built from
                // mCheckOutModel carry the line number.
                mCheckOutModel.setMsisdn(line.getMsisdn());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    @NonNull
    public Observable<String> initOfferOrder() {
        return mOfferOrder.asObservable();
    }

    @Override
    public Func1<Observable<BalanceModel>, Subscription> accountBalance() {
        return ui(new Action1<BalanceModel>() {
            @Override
            public void call(BalanceModel balanceModel) {
                Timber.d("Account balance received.");

                // Only stored here; the balance is displayed solely from the order response
                // handler, so a balance arriving after that response shows no warning.
                mAccountBalance = balanceModel;
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    @NonNull
    public Func1<Observable<FetchingStart>, Subscription> offerOrderStart() {
        return ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                Timber.d("Init offer order started.");

                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    @NonNull
    public Func1<Observable<FetchingError>, Subscription> offerOrderFailed() {
        return ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                Timber.d("Init offer order failed.");

                mLoadingLayout.stop();

                // An OPCO_ERROR passes the server's message to the error screen; any other API
                // error code or non-API error opens it with null. In every case the error screen
                // replaces the checkout screen.
                if (fetchingError.getError() instanceof VeonApiException) {

                    VeonApiException apiException = uncheckedCast(fetchingError.getError());
                    if(apiException.getErrorCode() == VeonApiErrorCode.OPCO_ERROR) {
                        NavigationEngine.replaceWith(getContext(), new OfferConfirmErrorKey(apiException.getMessage()));
                    } else {
                        NavigationEngine.replaceWith(getContext(), new OfferConfirmErrorKey(null));
                    }

                } else {
                    NavigationEngine.replaceWith(getContext(), new OfferConfirmErrorKey(null));
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    @NonNull
    public Func1<Observable<OrderResponse>, Subscription> offerOrder() {
        return ui(new Action1<OrderResponse>() {
            @Override
            public void call(OrderResponse orderResponse) {
                Timber.d("Init offer order done.");

                mLoadingLayout.stop();

                mOrderId = orderResponse.getOrderId();

                // The balance row and warning appear only for the one operator checked, only once
                // a balance is known, and only when it is below the one-time charge; otherwise
                // both are hidden.
                if (mIdentityRepository.getIdentity().getAssociatedOpCo() == Opco.BEELINE_GEORGIA
                        && mAccountBalance != null && !canUserPayForOffer()) {
                    mAccountBalanceWrapper.setVisibility(VISIBLE);
                    mBalanceWarning.setVisibility(VISIBLE);
                    CharSequence formattedBalance = ValueWithUnitFormatter
                            .formatBalanceWithCurrencyLast(getContext(),
                                                           mAccountBalance.getCurrentBalance(),
                                                           R.style.Veon_Text_Light_14sp_Red,
                                                           mAccountBalance.getCurrencyCode(),
                                                           R.style.Veon_Text_Light_14sp_Red,
                                                           Locale.getDefault());
                    mAccountBalanceView.setText(formattedBalance);
                    mBalanceWarning.setText(getContext().getString(
                            R.string.selfcare_subscriptions_checkout_balance_warning, getRequiredBalance()));
                } else {
                    mAccountBalanceWrapper.setVisibility(GONE);
                    mBalanceWarning.setVisibility(GONE);
                }

                HtmlCompat.setHtmlTextView(mOrderTerms, orderResponse.getTermsOfService());

                if (orderResponse.getConflicts().isEmpty()) {
                    mOfferConflicts.setVisibility(GONE);
                    mOfferConflictsList.setVisibility(GONE);
                } else {
                    mOfferConflicts.setVisibility(VISIBLE);
                    mOfferConflictsList.setVisibility(VISIBLE);
                    // Clears earlier rows so that a repeated response does not stack duplicate
                    // conflict descriptions.
                    mOfferConflictsList.removeAllViews();

                    for (OrderConflict conflict : orderResponse.getConflicts()) {
                        TextView conflictTextView = new TextView(getContext());
                        conflictTextView.setText(conflict.getDescription());

                        mOfferConflictsList.addView(conflictTextView);
                    }
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    @NonNull
    public Observable<String> confirmOrder() {
        // Each confirm click emits the order id received in offerOrder; checkNotNull fails if the
        // click comes before any order response has set it.
        return RxView.clicks(mConfirmCheckout)
                    .map(new Func1<Void, String>() {
                        @Override
                        public String call(Void aVoid) {
                            checkNotNull(mOrderId, "mOrderId");
                            return mOrderId;
                        }
                    });
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> confirmOfferOrderStart() {
        return ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                Timber.d("Confirm offer order started.");

                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    @NonNull
    public Func1<Observable<FetchingError>, Subscription> confirmOfferOrderFailed() {
        return ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                Timber.d("Confirm offer order failed.");

                mLoadingLayout.stop();

                // Same error routing as offerOrderFailed: only OPCO_ERROR forwards the server's
                // message to the error screen.
                if (fetchingError.getError() instanceof VeonApiException) {

                    VeonApiException apiException = uncheckedCast(fetchingError.getError());
                    if(apiException.getErrorCode() == VeonApiErrorCode.OPCO_ERROR) {
                        NavigationEngine.replaceWith(getContext(), new OfferConfirmErrorKey(apiException.getMessage()));
                    } else {
                        NavigationEngine.replaceWith(getContext(), new OfferConfirmErrorKey(null));
                    }

                } else {
                    NavigationEngine.replaceWith(getContext(), new OfferConfirmErrorKey(null));
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    @NonNull
    public Func1<Observable<FetchingCompleted>, Subscription> confirmedOrderCompleted() {
        return ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                Timber.d("Confirm offer order finished.");
                mLoadingLayout.stop();

                final LayoutKey mNextScreenKey;

                // Price-plan offers open the plan success screen; every other offer type opens the
                // service success screen. Both screens get the model.
                if (mCheckOutModel.getOfferType() == OfferType.PRICE_PLAN) {
                    mNextScreenKey = new OfferConfirmPlanSuccessKey(mCheckOutModel);

                } else {
                    mNextScreenKey = new OfferConfirmServiceSuccessKey(mCheckOutModel);
                }

                final Context context = getContext();

                // The count argument passed to replaceWith differs by build, 1 when BuildProvider
                // reports the Russia build and 2 otherwise.
                if (BuildProvider.isRussiaBuild(context)) {
                    NavigationEngine.replaceWith(context, 1, mNextScreenKey);
                } else {
                    NavigationEngine.replaceWith(context, 2, mNextScreenKey);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Returns true only when the price, its one-time charge, that charge's volume and the balance
     * are all present and the balance is at least the volume. For example, a balance of 10.0
     * against a volume of 10.0 gives true, and 9.5 gives false. Any missing piece yields false.
     */
    private boolean canUserPayForOffer() {
        boolean canPay = false;

        Price offerPrice = mCheckOutModel.getOfferPrice();
        if (offerPrice != null) {
            Charge oneTimeCharge = offerPrice.getOneTimeCharge();
            if (oneTimeCharge != null) {
                Double volume = oneTimeCharge.getAmount().getVolume();
                if (volume != null && mAccountBalance != null) {
                    if (mAccountBalance.getCurrentBalance() >= volume) {
                        canPay = true;
                    } else {
                        canPay = false;
                    }
                }
            }
        }

        return canPay;
    }

    /**
     * Computes the shortfall as one-time fee minus current balance. A missing fee counts as 0. For
     * example, a fee of 12.0 with a balance of 5.0 gives 7.0, formatted with the balance's
     * currency code. It reads mAccountBalance without a null check, so it is called only after
     * offerOrder has confirmed a balance exists.
     */
    private CharSequence getRequiredBalance() {
        double offerFee = 0;
        Price offerPrice = mCheckOutModel.getOfferPrice();
        if (offerPrice != null) {
            Charge oneTimeCharge = offerPrice.getOneTimeCharge();
            if (oneTimeCharge != null) {
                Double volume = oneTimeCharge.getAmount().getVolume();
                if (volume != null) {
                    offerFee = volume;
                }
            }
        }

        double minRequiredBalance = offerFee - mAccountBalance.getCurrentBalance();

        return ValueWithUnitFormatter.formatBalanceWithCurrencyLast(getContext(),
                                                             minRequiredBalance,
                                                             R.style.Veon_Text_12sp_Red,
                                                             mAccountBalance.getCurrencyCode(),
                                                             R.style.Veon_Text_12sp_Red,
                                                             Locale.getDefault());
    }

    /**
     * With both charges present, the regular fee fills the main price row and the one-time charge
     * fills the transfer row. With only one charge, that charge fills the main row and the
     * payment-details label, divider and transfer row are hidden. With neither charge, or a null
     * price, no price view changes.
     */
    private void displayPrices(@Nullable Price offerPrice) {
        if (offerPrice != null) {
            Charge regularFee = offerPrice.getRegularFee();
            Charge oneTimeCharge = offerPrice.getOneTimeCharge();

            if (regularFee != null && oneTimeCharge != null) {
                mOfferPriceLabel.setText(regularFee.getName());
                mOfferPrice.setText(OfferFormatUtils.formatPriceAmount(getContext(), regularFee));

                mOfferTransferFeeLabel.setText(oneTimeCharge.getName());
                mOfferTransferFee.setText(OfferFormatUtils.formatPriceAmount(getContext(), oneTimeCharge));
            } else if(oneTimeCharge == null && regularFee != null) {
                mCheckoutPaymentDetailsLabel.setVisibility(GONE);
                mCheckoutPaymentDivider.setVisibility(GONE);
                mOfferTransferFeeLayout.setVisibility(GONE);

                mOfferPriceLabel.setText(regularFee.getName());
                mOfferPrice.setText(OfferFormatUtils.formatPriceAmount(getContext(), regularFee));
            } else if(oneTimeCharge != null) {
                mCheckoutPaymentDetailsLabel.setVisibility(GONE);
                mCheckoutPaymentDivider.setVisibility(GONE);
                mOfferTransferFeeLayout.setVisibility(GONE);

                mOfferPriceLabel.setText(oneTimeCharge.getName());
                mOfferPrice.setText(OfferFormatUtils.formatPriceAmount(getContext(), oneTimeCharge));
            }

            // The recurrence line shows only for a regular fee whose period reports itself as
            // recurrent; in every other non-null price case it is hidden.
            if (regularFee != null
                    && regularFee.getPeriod() != null
                    && checkNotNull(regularFee.getPeriod(), "regularFee.getPeriod()").isRecurrent()) {
                Period period = regularFee.getPeriod();
                mOfferRecurrence.setText(OfferFormatUtils.formatRecurrence(getContext(), checkNotNull(period, "period")));
                mOfferRecurrence.setVisibility(VISIBLE);
            } else {
                mOfferRecurrence.setVisibility(GONE);
            }
        }
    }
}
