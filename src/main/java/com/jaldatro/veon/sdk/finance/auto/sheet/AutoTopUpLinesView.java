/*
 * Contract the presenter binds to: a stream of numbers, a function that subscribes list updates,
 * and a stream of picked items.
 */
package com.jaldatro.veon.sdk.finance.auto.sheet;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface AutoTopUpLinesView {

    Observable<String> msisdnReceived();

    Func1<Observable<List<BaseAutoTopUpItem>>, Subscription> itemsReceived();

    Observable<BaseAutoTopUpItem> onItemSelected();
}
