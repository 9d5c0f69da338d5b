/*
 * Turns the auto top-up data provider's items into full auto top-up details for the view. Each
 * non-null item's msisdn is looked up through AutoTopUpService, and only results that are
 * AutoTopUpItem instances reach onCurrentAutoTopUpReceived. bind returns a subscription that the
 * caller must unsubscribe to stop updates.
 */
package com.jaldatro.veon.sdk.finance.auto.current;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpService;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpItem;
import com.jaldatro.veon.sdk.finance.auto.sheet.BaseAutoTopUpItem;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public final class CurrentAutoTopUpPresenter {

    private final AutoTopUpService mAutoTopUpService;

    private final AutoTransactionDataProvider mAutoTransactionDataProvider;

    @Inject
    public CurrentAutoTopUpPresenter(@NotNull AutoTopUpService autoTopUpService,
                                     @NotNull AutoTransactionDataProvider autoTransactionDataProvider) {

        // Null dependencies are rejected when the presenter is built, not on the first bind.
        this.mAutoTopUpService = Preconditions.checkNotNull(autoTopUpService, "autoTopUpService");
        this.mAutoTransactionDataProvider = Preconditions.checkNotNull(autoTransactionDataProvider, "autoTransactionDataProvider");
    }

    public Subscription bind(@NotNull final CurrentAutoTopUpView view) {
        Preconditions.checkNotNull(view, "view");

        final CompositeSubscription subscription = new CompositeSubscription();

        // switchMap drops a pending lookup when the provider emits a newer item, and take(1) keeps
        // only the first reply of each msisdn lookup.
        final Observable<AutoTopUpItem> currentAutoTopUp = mAutoTransactionDataProvider.getAutoTopUpItem()
                .filter(FilterNotNull.INSTANCE)
                .switchMap(new Func1<BaseAutoTopUpItem, Observable<BaseAutoTopUpItem>>() {
                    @Override
                    public Observable<BaseAutoTopUpItem> call(final BaseAutoTopUpItem item) {
                        return mAutoTopUpService.getAutoTopUp(item.getMsisdn()).take(1);
                    }
                })
                .map(new Func1<BaseAutoTopUpItem, AutoTopUpItem>() {
                    @Override
                    public AutoTopUpItem call(final BaseAutoTopUpItem baseAutoTopUpItem) {
                        // Results that are only a BaseAutoTopUpItem become null here and are
                        // removed by the next filter; for example, a plain base item returned by
                        // the service never reaches the view.
                        return baseAutoTopUpItem instanceof AutoTopUpItem ? (AutoTopUpItem) baseAutoTopUpItem : null;
                    }
                })
                .filter(FilterNotNull.INSTANCE);

        subscription.add(
                RxUi.bind(currentAutoTopUp, view.onCurrentAutoTopUpReceived())
        );

        return subscription;
    }
}
