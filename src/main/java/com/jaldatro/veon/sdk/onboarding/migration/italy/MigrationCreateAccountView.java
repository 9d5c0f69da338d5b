/*
 * Contract for a view that drives two loading flows, account migration and state refresh. Each
 * flow has a trigger observable plus start, completed and error handlers, and each handler takes
 * an observable of that loading state and returns the subscription it creates.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface MigrationCreateAccountView {

    Func1<Observable<FetchingStart>, Subscription> migrateAccountStart();

    Func1<Observable<FetchingCompleted>, Subscription> migrateAccountCompleted();

    Func1<Observable<FetchingError>, Subscription> migrateAccountFailed();

    Observable<Void> startMigration();

    Func1<Observable<FetchingStart>, Subscription> refreshStateStart();

    Func1<Observable<FetchingCompleted>, Subscription> refreshStateCompleted();

    Func1<Observable<FetchingError>, Subscription> refreshStateFailed();

    Observable<Void> refreshState();
}
