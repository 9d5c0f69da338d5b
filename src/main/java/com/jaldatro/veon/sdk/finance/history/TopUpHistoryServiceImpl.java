/*
 * Turns a top-up history request for a line into a stream of loading states, and then into a list
 * of history items sorted by time. loadTopUpHistoryList builds the request, caches it with replay
 * and stores it in a field. getSortedHistoryList reads that field, so it must be called after a
 * load and works on the most recent one.
 */
package com.jaldatro.veon.sdk.finance.history;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.finance.history.models.HistoryItem;
import com.jaldatro.veon.sdk.finance.history.models.TopUpHistoryResponse;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;
import rx.functions.Func2;

public class TopUpHistoryServiceImpl implements TopUpHistoryService {

    private final TopUpHistoryApi mTopUpHistoryApi;
    /**
     * Replaced on each load. It is null until the first load, and getSortedHistoryList rejects
     * that.
     */
    private Observable<State> mTopUpHistoryObservable;
    private final Scheduler mIoScheduler;

    @Inject
    public TopUpHistoryServiceImpl(
            @NotNull TopUpHistoryApi topUpHistoryApi,
            @Named("scheduler_io") @NotNull Scheduler ioScheduler
    ) {
        this.mTopUpHistoryApi = Preconditions.checkNotNull(topUpHistoryApi, "topUpHistoryApi");
        this.mIoScheduler = Preconditions.checkNotNull(ioScheduler, "scheduler");
    }


    @Override
    public Observable<List<HistoryItem>> getSortedHistoryList() {
        Preconditions.checkNotNull(mTopUpHistoryObservable, "mTopUpHistoryObservable");

        // toSortedList emits only when this stream completes, so the list arrives after the
        // replayed load has finished.
        return mTopUpHistoryObservable
                .ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, TopUpHistoryResponse>() {
                    @Override
                    public TopUpHistoryResponse call(FetchingCompleted fetchingCompleted) {
                        // Treats the completed state's content as the response; the filter below
                        // drops null content.
                        return (TopUpHistoryResponse) fetchingCompleted.getContent();
                    }
                })
                .filter(new FilterNotNull<TopUpHistoryResponse>())
                .flatMap(new Func1<TopUpHistoryResponse, Observable<HistoryItem>>() {
                    @Override
                    public Observable<HistoryItem> call(TopUpHistoryResponse topUpHistoryResponse) {
                        return Observable.from(topUpHistoryResponse.getHistoryItemList());
                    }
                })
                .toSortedList(new Func2<HistoryItem, HistoryItem, Integer>() {
                    @Override
                    public Integer call(HistoryItem historyItem, HistoryItem historyItem2) {
                        // Sorts ascending by epoch milliseconds, oldest first: an item at 1000 ms
                        // comes before one at 2000 ms.
                        return compare(
                                historyItem.getTimeStamp().getTime(),
                                historyItem2.getTimeStamp().getTime()
                        );
                    }
                })
                .defaultIfEmpty(Collections.<HistoryItem>emptyList());
    }

    @Override
    public Observable<State> loadTopUpHistoryList(String lineId) {
        // The transformer turns the request into State emissions. With replay and autoConnect, the
        // first subscriber starts the request and every later subscriber gets the same recorded
        // states. The extra subscriptions made for the sorted list therefore do not repeat the
        // request.
        mTopUpHistoryObservable = mTopUpHistoryApi
                .performGetTopUpHistoryList(lineId)
                .compose(new RxStatefulLoadingTransformer<TopUpHistoryResponse>())
                .subscribeOn(mIoScheduler)
                .replay()
                .autoConnect();
        return mTopUpHistoryObservable;
    }

    private static int compare(long x, long y) {
        // Compares instead of subtracting, so a large gap between timestamps cannot overflow an
        // int result.
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }
}
