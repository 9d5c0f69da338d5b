/*
 * A sheet exposes two streams: one that signals it was dismissed, and one that emits each item of
 * type T the user selects.
 */
package com.jaldatro.veon.sdk.widget;

import rx.Observable;

public interface Sheet<T>
{
	Observable<Void> getDismisses();
	Observable<T> getSelectedItems();
}
