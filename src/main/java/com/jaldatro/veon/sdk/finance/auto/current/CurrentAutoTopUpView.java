/*
 * Contract through which CurrentAutoTopUpPresenter hands its stream of loaded auto top-up items to
 * the layout.
 */
package com.jaldatro.veon.sdk.finance.auto.current;

import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpItem;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

interface CurrentAutoTopUpView {

    Func1<Observable<AutoTopUpItem>, Subscription> onCurrentAutoTopUpReceived();
}
