/*
 * View contract that only requires accepting a presenter of type T.
 */
package ru.brivarix.feed_sdk.presentation;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
