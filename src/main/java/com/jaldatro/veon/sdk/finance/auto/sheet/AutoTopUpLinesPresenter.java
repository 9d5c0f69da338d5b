/*
 * Connects an AutoTopUpLinesView to the auto top-up service. Every number the view reports
 * triggers a fresh load of the auto top-up list, which is handed back to the view for display.
 * Every item the user picks is forwarded to the transaction data provider. The returned
 * Subscription is what detaches both wirings.
 */
package com.jaldatro.veon.sdk.finance.auto.sheet;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpService;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public final class AutoTopUpLinesPresenter {

    private final AutoTopUpService mAutoTopUpService;
    private final AutoTransactionDataProvider mAutoTransactionDataProvider;

    @Inject
    public AutoTopUpLinesPresenter(
            final @NotNull AutoTopUpService autoTopUpService,
            final @NotNull AutoTransactionDataProvider autoTransactionDataProvider) {

        mAutoTopUpService = checkNotNull(autoTopUpService, "autoTopUpService");
        mAutoTransactionDataProvider = checkNotNull(autoTransactionDataProvider, "autoTransactionDataProvider");
    }

    /**
     * Both wirings go into one CompositeSubscription, so the caller can stop list loading and
     * selection handling with a single call.
     */
    Subscription bind(@NotNull final AutoTopUpLinesView view) {
        checkNotNull(view, "view");

        final CompositeSubscription subscription = new CompositeSubscription();

        // switchMap drops any list request still running when a new number arrives. The number
        // itself is not passed on; the service is simply asked again for the whole list.
        final Observable<List<BaseAutoTopUpItem>> getAutoTopUpList = view
                .msisdnReceived()
                .switchMap(new Func1<String, Observable<List<BaseAutoTopUpItem>>>() {
                    @Override
                    public Observable<List<BaseAutoTopUpItem>> call(final String s) {
                        return mAutoTopUpService.getAutoTopUpList();
                    }
                });

        // RxUi.bind pairs the list stream with the view's itemsReceived function, and the
        // resulting Subscription is kept with the others.
        subscription.add(RxUi.bind(getAutoTopUpList, view.itemsReceived()));

        subscription.add(view
                        .onItemSelected()
                        .subscribe(new Action1<BaseAutoTopUpItem>() {
                            @Override
                            public void call(@NotNull final BaseAutoTopUpItem item) {
                                // The service is told to invalidate its data before the chosen
                                // item is handed to the transaction data provider.
                                mAutoTopUpService.invalidateData();
                                mAutoTransactionDataProvider.setAutoTopUpItemSubject(item);
                            }
                        })
        );

        return subscription;
    }

}
