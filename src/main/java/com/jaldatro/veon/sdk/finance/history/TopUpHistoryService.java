package com.jaldatro.veon.sdk.finance.history;

import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.finance.history.models.HistoryItem;

import java.util.List;

import rx.Observable;

/**
 * Call loadTopUpHistoryList before getSortedHistoryList. The sorted list reads from the most
 * recent load.
 */
public interface TopUpHistoryService {

    /**
     * loads TopUp history list for the given line.
     * @return repository state observable
     */
    Observable<State> loadTopUpHistoryList(String lineId);
    /**
     *  list of sorted topUp history,
     * taken from the completed state of the last load.
     */
    Observable<List<HistoryItem>> getSortedHistoryList();
}
