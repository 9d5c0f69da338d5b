/*
 * Shows the chosen fixed top-up amount and lets the user pick another one from a bottom-sheet
 * dialog. The constructor chooses a transaction data provider by top-up state and builds the
 * presenter, the sheet and the dialog. Attaching to a window wires clicks, sheet events and the
 * presenter, and detaching clears those subscriptions. The presenter drives the widget through the
 * FixedAmountView callbacks: loading, error and loaded lists go to the indicator subjects and the
 * sheet. Each selection, from the user or the presenter, passes through one subject that updates
 * the shown amount and currency symbol.
 */
package com.jaldatro.veon.sdk.finance.widget.amountentry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SimpleSubscriber;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.finance.TopUpState;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.models.FixedMoneyAmountRestriction;
import com.jaldatro.veon.sdk.finance.transactions.provider.AmountEntryProvider;
import com.jaldatro.veon.sdk.utils.Currency;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

@SuppressLint("ViewConstructor")
public class FixedAmountEntry extends LinearLayout implements AmountEntry, FixedAmountView {

    /**
     * Emits true when a restriction fetch starts and false when it ends with a result or an error.
     */
    private final PublishSubject<Boolean> mLoadingIndicatorPublisher = PublishSubject.create();
    /**
     * Emits null once for each failed restriction fetch.
     */
    private final PublishSubject<Void> mErrorIndicatorPublisher = PublishSubject.create();

    @BindView(R.id.selfcare_topup_widget_fixed_amount_layout)
    ViewGroup mAmountLayout;

    @BindView(R.id.selfcare_topup_widget_fixed_amount_currency)
    TextView mAmountCurrencyText;

    @BindView(R.id.selfcare_topup_widget_fixed_amount_text)
    TextView mAmountText;

    /**
     * Single channel for every selection, whether the user picked it in the sheet or the presenter
     * chose it, so both paths reach onAmountChanged subscribers.
     */
    private final PublishSubject<FixedMoneyAmountRestriction> mItemSelectedSubject = PublishSubject.create();

    private final TopUpState mTopUpState;

    /**
     * Created in the constructor only outside edit mode, so attach-time wiring relies on the same
     * isInEditMode check.
     */
    private BottomSheetDialog mBottomSheetDialog;

    private FixedAmountPresenter mPresenter;

    private FixedAmountBottomSheet mFixedAmountBottomSheet;

    /**
     * Holds the subscriptions made on each attach; onDetachedFromWindow clears it.
     */
    private CompositeSubscription mSubscription;


    public FixedAmountEntry(Context context, TopUpState topUpState) {
        super(context);
        mTopUpState = topUpState;
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // Switches the window to pan mode while this widget is attached.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribes the clicks, sheet events and the presenter binding made in bindViews, so a
        // later attach starts from a fresh set.
        mSubscription.clear();
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_topup_fixed_amount_layout, this);

        if (!isInEditMode()) {
            // Runs the component's injection for this view before the providers are looked up
            // below.
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);

            AmountEntryProvider amountEntryProvider;

            // SINGLE uses the single-transaction provider, and every other state falls through to
            // the auto-transaction provider, so a new enum value quietly gets auto behaviour.
            switch (mTopUpState) {
                case SINGLE:
                    amountEntryProvider = VeonDagger.getInstance().get(SelfcareComponent.class)
                            .provideSingleTransactionDataProvider();
                    break;
                default:
                    amountEntryProvider = VeonDagger.getInstance().get(SelfcareComponent.class)
                            .provideAutoTransactionDataProvider();
                    break;
            }

            mPresenter = new FixedAmountPresenter(VeonDagger.getInstance().get(SelfcareComponent.class)
                    .provideAmountRestrictionRepository(), amountEntryProvider);

            mFixedAmountBottomSheet = new FixedAmountBottomSheet(getContext());
            mBottomSheetDialog = new BottomSheetDialog(getContext());
        }
    }

    private void bindViews() {
        // A new composite on each attach pairs with the clear on detach, so repeated attach and
        // detach cycles never stack subscriptions.
        mSubscription = new CompositeSubscription();

        mSubscription.add(RxView.clicks(mAmountLayout).subscribe(new Action1<Void>() {
            @Override
            public void call(final Void aVoid) {
                mBottomSheetDialog.show();
            }
        }));

        // Both a dismissal and a selection in the sheet close the dialog.
        mSubscription.add(Observable.merge(mFixedAmountBottomSheet.getDismisses(), mFixedAmountBottomSheet.getSelectedItems())
                .subscribe(new SimpleSubscriber<Object>() {

                    @Override
                    public void onNext(final Object o) {
                        mBottomSheetDialog.dismiss();
                    }
                }));

        // Android throws if a view that already has a parent is added again, and a second attach
        // reaches this line with the sheet still inside the dialog.
        if (mFixedAmountBottomSheet.getParent() == null) {
            mBottomSheetDialog.setContentView(mFixedAmountBottomSheet);
        }

        // Forwards the user's picks into the shared selection subject; this is set up before the
        // presenter binds so both sources are live together.
        mSubscription.add(mFixedAmountBottomSheet.getSelectedItems().subscribe(mItemSelectedSubject));

        // The presenter subscribes to this view's streams and callbacks here, and its subscription
        // is released with the others on detach.
        mSubscription.add(mPresenter.bind(this));
    }

    @Override
    public Observable<Boolean> amountValidityState() {
        // Any fixed amount from the list is valid, so validity is a constant true.
        return Observable.just(true);
    }

    @Override
    public Observable<Boolean> getLoadingIndicator() {
        return mLoadingIndicatorPublisher.asObservable();
    }

    @Override
    public Observable<Void> getErrorIndicator() {
        return mErrorIndicatorPublisher.asObservable();
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> getAmountRestrictionStart() {
        // Each callback is wrapped by RxUi.ui with the main-thread scheduler, so the presenter can
        // emit from background threads while the action touches views on the main thread.
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                mLoadingIndicatorPublisher.onNext(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> getAmountRestrictionError() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                // The error signal is sent before loading is turned off, so listeners see the
                // failure before the indicator clears.
                mErrorIndicatorPublisher.onNext(null);
                mLoadingIndicatorPublisher.onNext(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<List<FixedMoneyAmountRestriction>>, Subscription> getAmountRestrictionCompleted() {
        return RxUi.ui(new Action1<List<FixedMoneyAmountRestriction>>() {
            @Override
            public void call(List<FixedMoneyAmountRestriction> fixedMoneyAmountRestrictions) {
                // Loading is turned off before the sheet gets the new list.
                mLoadingIndicatorPublisher.onNext(false);
                mFixedAmountBottomSheet.update(fixedMoneyAmountRestrictions);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FixedMoneyAmountRestriction>, Subscription> selectAmount() {
        return RxUi.ui(new Action1<FixedMoneyAmountRestriction>() {
            @Override
            public void call(final FixedMoneyAmountRestriction fixedMoneyAmountRestriction) {
                // Marks the item in the sheet and then republishes it, which updates the labels
                // and lets the presenter store it as the current amount.
                mFixedAmountBottomSheet.selectItem(fixedMoneyAmountRestriction);
                mItemSelectedSubject.onNext(fixedMoneyAmountRestriction);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<FixedMoneyAmountRestriction> onAmountChanged() {
        // The labels change only while something subscribes to this stream, because doOnNext runs
        // per subscriber; the presenter's bind provides that subscription.
        return mItemSelectedSubject.asObservable()
                .doOnNext(new Action1<FixedMoneyAmountRestriction>() {
                    @Override
                    public void call(final FixedMoneyAmountRestriction amountRestriction) {
                        // The restriction's currency code is turned into a symbol for the separate
                        // currency label, and the formatter supplies the amount text.
                        final Currency currency = Currency.getInstance(amountRestriction.getCurrency());
                        mAmountText.setText(FixedAmountFormatter.format(getContext(), amountRestriction));
                        mAmountCurrencyText.setText(currency.getCurrencySymbol());
                    }
                });
    }

    @Override
    public Observable<TopUpState> getTopUpState() {
        // Emits the state given at construction once and completes, so the presenter issues one
        // repository request per bind.
        return Observable.just(mTopUpState);
    }

}
