/*
 * Base presenter that stores its view and records its subclass name in TAG. The constructor takes
 * a non-null view, but setView may later set it to null, so subclasses should check getView before
 * using it.
 */
package ru.brivarix.feed_sdk.presentation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class Presenter<V extends BaseView> implements BasePresenter<V> {

    protected String TAG = getClass().getSimpleName();

    @Nullable
    protected V view;

    public Presenter(@NonNull V view) {
        this.view = view;
    }

    @Override
    public void setView(@Nullable V view) {
        this.view = view;
    }
    @Nullable
    @Override
    public V getView() {
        return view;
    }
}
