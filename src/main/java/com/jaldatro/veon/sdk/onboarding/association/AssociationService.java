/*
 * Contract for association calls: starting and removing an association emit loading states, and
 * the status call emits AssociationStatus values.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;

import rx.Observable;

public interface AssociationService {
    Observable<State> associate();

    Observable<AssociationStatus> getAssociationStatus();

    Observable<State> removeAssociation();
}
