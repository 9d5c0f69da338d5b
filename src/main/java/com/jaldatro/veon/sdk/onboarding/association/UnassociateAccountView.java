/*
 * Success and error callbacks that UnassociateAccountPresenter binds its result streams to.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface UnassociateAccountView {
    Func1<Observable<AssociationStatus>, Subscription> processUnassociationSuccess();

    Func1<Observable<Object>, Subscription> processUnassociationError();
}
