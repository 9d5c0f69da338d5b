package ru.brivarix.feed_sdk.domain.common;

import java.util.ArrayList;
import java.util.List;

import ru.brivarix.feed_sdk.data.network.NetworkParams;

/**
 * Use case for a list loaded page by page. Each run loads page {@link #lastPage} of
 * {@link #pageSize} items and adds it to {@link #value}; an empty page ends the list.
 *
 * @param <T> item type
 * @param <P> parameters type
 */
public abstract class ListInteractor<T, P> extends AbstractInteractorTest<List<T>, P> {

    private static final int NO_MORE_PAGES = -1;

    protected int lastPage = NetworkParams.DEFAULT_PAGE;

    protected int pageSize = NetworkParams.DEFAULT_PAGE_SIZE_OFFERS_LIST;

    /**
     * Adds the loaded page to the list and hands the whole list on.
     */
    @Override
    protected void onNext(List<T> result) {
        isExecuting = false;
        if (result.isEmpty()) {
            lastPage = NO_MORE_PAGES;
        } else {
            lastPage++;
        }
        if (value == null) {
            value = new ArrayList<>();
        }
        value.addAll(result);
        subject.onNext(value);
    }

    public boolean isFirstPage() {
        return lastPage == NetworkParams.DEFAULT_PAGE;
    }

    public boolean isNextPageAvailable() {
        return lastPage != NO_MORE_PAGES;
    }

    /**
     * Starts the list again from the first page; the next run replaces the loaded items.
     */
    public void reset() {
        lastPage = NetworkParams.DEFAULT_PAGE;
        value = null;
    }
}
