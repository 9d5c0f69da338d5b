package com.jaldatro.veon.sdk.widget.rx;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import rx.Observable;

public final class RxAdapterView {

    private RxAdapterView() {
    }

    /**
     * Create an observable which emits the adapter position of clicked {@code recyclerView} items.
     * Unsubscribing stops listening for attached children.
     */
    @NonNull
    public static Observable<Integer> itemClick(RecyclerView recyclerView) {
        // Each subscription registers its own attach listener on recyclerView. Subscribe on the
        // main thread.
        return Observable.create(new RxAdapterViewOnSubscribe(recyclerView));
    }

}
