/*
 * Inflates its layout and, outside edit mode, injects the presenter, transaction data provider and
 * identity repository and installs a delegate-driven RecyclerView adapter. Each attach creates a
 * CompositeSubscription and one shared item-click stream, binds the presenter to this view, and
 * subscribes the back button, the error overlay's retry link and the new-method footers; detach
 * unsubscribes all of it. The presenter drives the screen through the Func1 actions returned here:
 * start shows the loader, success rebuilds the adapter's items, and error shows the overlay. A
 * chosen mean or footer updates SingleTransactionDataProvider or navigates away.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.solvarel.feature.FeatureSet;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.models.PaymentMeanType;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMean;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.EmptyAdapterDelegate;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.FooterNewPaymentMethodAdapterDelegate;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.HeaderAdapterDelegate;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.HeaderSubtitleAdapterDelegate;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.PaymentMeanAdapterDelegate;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.PaymentMethodType;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model.EmptyItem;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model.FooterNewPaymentMethodItem;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model.HeaderItem;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model.HeaderSubtitleItem;
import com.jaldatro.veon.sdk.finance.psp.model.Paypal;
import com.jaldatro.veon.sdk.finance.psp.model.SavedPaymentMean;
import com.jaldatro.veon.sdk.finance.single.usecard.UseCardKey;
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;
import com.jaldatro.veon.sdk.widget.rx.RxAdapterView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Lets the user choose how to pay a single top-up: one of the saved payment means, or a new
 * payment method (a new card, or PayPal where the opco offers it). A saved mean or PayPal becomes
 * the payment option of the single transaction and the screen closes; a new card opens the card
 * entry in its place.
 */
public class PaymentMethodsLayout extends FrameLayout implements ListPaymentMeansView {

    /**
     * These fields are filled by SelfcareComponent in buildLayout(). In edit mode they stay null,
     * and no binding or subscription code runs.
     */
    @Inject
    ListPaymentMeansPresenter mListPaymentMeansPresenter;

    @Inject
    SingleTransactionDataProvider mSingleTransactionDataProvider;

    @Inject
    IdentityRepository mIdentityRepository;

    @BindView(R.id.finance_paymentmeans_toolbar)
    VeonSimpleToolbar mVeonSimpleToolbar;

    @BindView(R.id.finance_paymentmeans_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.finance_paymentmeans_list_progress_layout)
    VeonOverlayLoader mLoadingLayout;

    @BindView(R.id.finance_paymentmeans_overlay_error)
    OverlayErrorLayout mOverlayErrorLayout;

    /**
     * Created only outside edit mode. It owns the row list that click positions index into.
     */
    private PaymentMethodsRecyclerViewAdapter mAdapter;

    /**
     * Rebuilt on every bindViews(), so all subscribers work with the stream of the current
     * binding.
     */
    private Observable<Object> mAdapterClick;

    /**
     * A new instance is made for each binding. The retry handler clears it and detach unsubscribes
     * it.
     */
    private CompositeSubscription mSubscriptions;

    public PaymentMethodsLayout(Context context) {
        super(context);
        buildLayout();
    }

    public PaymentMethodsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public PaymentMethodsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        // The RecyclerView configured below must already be bound by this call.
        ViewLayoutBinder.bind(R.layout.finance_paymentmethods_list, this);
        // In edit mode, injection and adapter setup are skipped, which leaves the injected fields
        // and mAdapter null.
        if (!isInEditMode()) {
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);
            mAdapter = new PaymentMethodsRecyclerViewAdapter();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // Binding runs on every attach, so a view that is detached and attached again gets new
            // subscriptions instead of reusing the ended ones.
            bindViews();
        }
    }

    private void bindViews() {
        mSubscriptions = new CompositeSubscription();
        // One item-click source, shared by the saved-mean selection and the new-method footers.
        // It must be assigned before the presenter binds, because getSelectedPaymentMean() reads
        // it.
        mAdapterClick = RxAdapterView.itemClick(mRecyclerView)
                .map(new Func1<Integer, Object>() {
                    @Override
                    public Object call(final Integer position) {
                        // Positions index the live item list, so a click resolves to whatever row
                        // is shown there: a saved mean, a footer, a header or an empty row.
                        // share() multicasts these items, so later subscribers reuse one upstream
                        // subscription instead of each attaching their own.
                        return mAdapter.getItem(position);
                    }
                })
                .share();

        // The presenter's Subscription joins the same composite, so detaching or retrying also
        // ends the presenter's work for this view.
        mSubscriptions.add(mListPaymentMeansPresenter.bind(this));

        final ClickEvent backEvent = new ClickEvent(
                getResources().getString(R.string.click_finance_paymentmethods_back_id),
                getResources().getString(R.string.click_finance_paymentmethods_back_name));
        // Toolbar actions that pass a default VeonToolbarFilter are handed to
        // ActionGoBackWithEvent together with the back click event built above.
        mSubscriptions.add(mVeonSimpleToolbar.getActions(new VeonToolbarFilter()).subscribe(new ActionGoBackWithEvent(getContext(), backEvent)));

        mSubscriptions.add(mOverlayErrorLayout.getSubtitleClicks().subscribe(new Action1<Void>() {
            @Override
            public void call(final Void aVoid) {
                // On retry, the overlay is hidden, every subscription of the current binding (this
                // one included) is cleared, and bindViews() starts over with a new composite,
                // click stream and presenter binding.
                mOverlayErrorLayout.setVisibility(GONE);
                // Clearing before rebinding keeps the old presenter binding and click handlers
                // from running alongside the new ones.
                mSubscriptions.clear();
                bindViews();
            }
        }));

        // Only footer items reach this subscriber. Saved-mean rows are filtered out by type and
        // handled through getSelectedPaymentMean().
        mSubscriptions.add(mAdapterClick
                .ofType(FooterNewPaymentMethodItem.class)
                .subscribe(new Action1<FooterNewPaymentMethodItem>() {
                    @Override
                    public void call(final FooterNewPaymentMethodItem item) {
                        // PAYPAL is the only type with its own branch. Any other type, including
                        // the CREDIT_CARD footer that updateData() always adds, goes to card
                        // entry.
                        switch (item.getPaymentMethodType()) {
                            case PAYPAL:
                                // A new PayPal payment has no saved mean yet; it is named by its
                                // mean type.
                                mSingleTransactionDataProvider.setPaymentOption(new Paypal(PaymentMeanType.PAYPAL.getType()));
                                NavigationEngine.removeLast(getContext());
                                break;
                            default:
                                // No payment option is set on this path before navigating.
                                NavigationEngine.replaceWith(getContext(), new UseCardKey());
                                break;
                        }
                    }
                }));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends everything added in the latest bindViews(), including the presenter binding and the
        // click handlers.
        SubscriptionUtils.unsubscribe(mSubscriptions);
    }

    @Override
    public Func1<Observable<List<PaymentMean>>, Subscription> getPaymentMeansSuccessAction() {
        // Runs when the presenter delivers the saved means and is scheduled on the Android main
        // thread, because it touches views.
        return RxUi.ui(new Action1<List<PaymentMean>>() {
            @Override
            public void call(final List<PaymentMean> paymentMeans) {
                mLoadingLayout.stop();
                // The PayPal flag comes from the feature set of the identity's associated opco. It
                // is read again on every successful load.
                final boolean isPayPalEnabled = FeatureSet.from(mIdentityRepository.getIdentity()
                        .getAssociatedOpCo()).isPayPalEnabled();
                mAdapter.updateData(paymentMeans, isPayPalEnabled);
                // updateData() rebuilds the whole list, so one full refresh is notified instead of
                // per-item changes.
                mAdapter.notifyDataSetChanged();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> getPaymentMeansErrorAction() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(final FetchingError error) {
                // The overlay stays visible until its subtitle is tapped, which rebinds the screen
                // through bindViews().
                Timber.e(error.getError(), "Failed to get saved payment means");
                mLoadingLayout.stop();
                mOverlayErrorLayout.setVisibility(VISIBLE);
                mOverlayErrorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> getPaymentMeansStartAction() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(final FetchingStart start) {
                // Either the success action or the error action stops the loader started here.
                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<PaymentMean> getSelectedPaymentMean() {
        // Each call builds a new event and a new chain on the current mAdapterClick, so the result
        // follows the binding that is active at call time.
        final ClickEvent event = new ClickEvent(
                getResources().getString(R.string.click_finance_paymentmethods_select_id),
                getResources().getString(R.string.click_finance_paymentmethods_select_name));
        // Only PaymentMean items pass the type filter, and each is run through
        // ClickEventUtil.compose with the select event before reaching the subscriber.
        return mAdapterClick
                .ofType(PaymentMean.class)
                .compose(ClickEventUtil.<PaymentMean>compose(event));
    }

    /**
     * Active and inactive means are chosen alike here: there is no sheet of actions on this screen.
     */
    @Override
    public Func1<Observable<PaymentMean>, Subscription> displayActivePaymentMeanBottomSheet() {
        return RxUi.ui(choosePaymentMean(), AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<PaymentMean>, Subscription> displayInactivePaymentMeanBottomSheet() {
        return RxUi.ui(choosePaymentMean(), AndroidSchedulers.mainThread());
    }

    private Action1<PaymentMean> choosePaymentMean() {
        return new Action1<PaymentMean>() {
            @Override
            public void call(final PaymentMean paymentMean) {
                // Copies the id, card tail, type and issuer of the chosen mean into a
                // SavedPaymentMean and stores it as the payment option before this screen is
                // removed.
                mSingleTransactionDataProvider.setPaymentOption(new SavedPaymentMean(paymentMean.getPaymentMeanId(),
                        paymentMean.getPaymentMeanCardTail(), paymentMean.getPaymentMeanType(), paymentMean.getPaymentMeanIssuer()));
                NavigationEngine.removeLast(getContext());
            }
        };
    }

    /**
     * Saved means under a subtitle (or a header and an empty row when there are none), then one
     * footer per new payment method.
     */
    private static final class PaymentMethodsRecyclerViewAdapter extends RecyclerView.Adapter<DelegateViewHolder<Object>> {

        /**
         * Holds mixed item types (HeaderSubtitleItem, PaymentMean, HeaderItem, EmptyItem and
         * FooterNewPaymentMethodItem) in the order set by updateData().
         */
        private final List<Object> mItemsList = new ArrayList<>();
        /**
         * Keyed by each delegate's view type. Insertion order is kept, so getItemViewType() asks
         * the delegates in the constructor's order and the first match wins.
         */
        private final Map<Integer, AdapterDelegate> mDelegateMap = new LinkedHashMap<>();

        PaymentMethodsRecyclerViewAdapter() {
            addDelegate(new PaymentMeanAdapterDelegate());
            addDelegate(new FooterNewPaymentMethodAdapterDelegate());
            addDelegate(new HeaderAdapterDelegate());
            addDelegate(new HeaderSubtitleAdapterDelegate());
            addDelegate(new EmptyAdapterDelegate());
        }

        private void addDelegate(final AdapterDelegate<Object> delegate) {
            // A later delegate with the same view type replaces the earlier one under that key.
            mDelegateMap.put(delegate.getViewType(), delegate);
        }

        /**
         * viewType comes from getItemViewType(), which returns only keys present in the map, so
         * this lookup finds a delegate.
         */
        @Override
        public DelegateViewHolder<Object> onCreateViewHolder(final ViewGroup parent, final int viewType) {
            //noinspection unchecked
            return mDelegateMap.get(viewType).onCreateViewHolder(parent);
        }

        /**
         * The delegate is chosen by the holder's view type and receives the full list plus the
         * position, from which it reads its item.
         */
        @Override
        public void onBindViewHolder(final DelegateViewHolder<Object> holder, final int position) {
            //noinspection unchecked
            mDelegateMap.get(holder.getItemViewType()).onBindViewHolder(mItemsList, position, holder);
        }

        @Override
        public int getItemViewType(final int position) {
            // This is a linear scan for each position; with the five delegates added above, that
            // is at most five checks.
            for (AdapterDelegate<Object> delegate : mDelegateMap.values()) {
                if (delegate.isForViewType(mItemsList, position)) {
                    return delegate.getViewType();
                }
            }
            // Reached only when no delegate claims the item at this position.
            throw new IllegalArgumentException("No adapter delegate found");
        }

        /**
         * The click stream uses this to turn a position into its item; an out-of-range position
         * throws from List.get.
         */
        Object getItem(final int position) {
            return mItemsList.get(position);
        }

        @Override
        public int getItemCount() {
            return mItemsList.size();
        }

        /**
         * Example: two saved means with PayPal enabled give five rows (subtitle, mean, mean, card
         * footer, PayPal footer). An empty list with PayPal disabled gives three rows (header,
         * empty row, card footer).
         */
        void updateData(@NotNull final List<PaymentMean> paymentMeans, final boolean isPayPalEnabled) {
            // Clearing first makes each load replace the rows instead of appending to them.
            mItemsList.clear();
            if (!paymentMeans.isEmpty()) {
                mItemsList.add(new HeaderSubtitleItem());
                mItemsList.addAll(paymentMeans);
            } else {
                mItemsList.add(new HeaderItem(R.string.finance_paymentmeans_list_header_card_title));
                mItemsList.add(new EmptyItem());
            }
            // The card footer is added in every case; only the PayPal footer depends on the flag.
            mItemsList.add(new FooterNewPaymentMethodItem(PaymentMethodType.CREDIT_CARD));
            if (isPayPalEnabled) {
                mItemsList.add(new FooterNewPaymentMethodItem(PaymentMethodType.PAYPAL));
            }
        }
    }
}
