/*
 * Presenter contract: a nullable view of a BaseView type, plus subscribe and unsubscribe hooks.
 */
package ru.brivarix.feed_sdk.presentation;

import android.support.annotation.Nullable;

public interface BasePresenter<V extends BaseView> {

    void setView(@Nullable V view);

    @Nullable
    V getView();

    void subscribe();
    void unsubscribe();
}
