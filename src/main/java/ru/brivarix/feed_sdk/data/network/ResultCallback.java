/*
 * Asynchronous result sink: onSuccess carries the parsed body, and onError carries no detail.
 */
package ru.brivarix.feed_sdk.data.network;

public interface ResultCallback<T> {
    void onSuccess(T data);
    void onError();
}
