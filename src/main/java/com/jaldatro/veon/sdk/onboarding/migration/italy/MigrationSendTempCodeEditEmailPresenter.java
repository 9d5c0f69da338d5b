/*
 * Drives the edit-email screen through RxJava 1 streams: the view supplies typed text and verify
 * clicks, and the presenter hands validity and update-progress streams back to the view. Typed
 * text is mapped through the email validator. Each verify click builds a copy of the stored
 * identity with the new email and sends it to the identity service on the IO scheduler. The
 * resulting State stream is split by type into start, error and completed events, and the caller
 * owns the one subscription that holds every binding.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityService;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.widget.email.EmailValidator;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class MigrationSendTempCodeEditEmailPresenter {


    private final EmailValidator mEmailValidator;
    private final IdentityRepository mIdentityRepository;
    private final Scheduler mIoScheduler;
    private final IdentityService mIdentityService;

    @Inject
    public MigrationSendTempCodeEditEmailPresenter(@NotNull final EmailValidator emailValidator,
                                                   @NotNull final IdentityRepository identityRepository,
                                                   @NotNull final IdentityService identityService,
                                                   @Named("onboarding.scheduler_io") @NotNull final Scheduler ioScheduler) {
        this.mEmailValidator = Preconditions.checkNotNull(emailValidator, "emailValidator");
        this.mIdentityRepository = Preconditions.checkNotNull(identityRepository, "identityRepository");
        this.mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");
        this.mIdentityService = Preconditions.checkNotNull(identityService, "identityService");
    }

    /**
     * Returns one CompositeSubscription holding all four bindings, the validity one plus the three
     * update states. A null view fails the precondition before any stream is touched.
     */
    Subscription bind(@NotNull MigrationSendTempCodeEditEmailView view) {
        Preconditions.checkNotNull(view, "view null");
        final CompositeSubscription subscription = new CompositeSubscription();

        final Observable<CharSequence> emailChanges = view.onEmailEdit();

        // Each text change yields one Boolean, so the view's validity follows every keystroke.
        final Observable<Boolean> emailValid = emailChanges.map(mEmailValidator.getEmailValidityFunc());

        subscription.add(RxUi.bind(emailValid, view.emailValidity()));

        final Observable<String> click = view.onEmailVerify();

        final Observable<Identity> updatedIdentity = click.map(new Func1<String, Identity>() {
            @Override
            public Identity call(String updatedEmail) {
                // The identity is read from the repository on each click, on the thread that
                // delivers the click, because subscribeOn below applies only to the service call.
                final Identity identity = mIdentityRepository.getIdentity();
                final Identity.Builder modifiedIdentity = identity.newBuilder();
                modifiedIdentity.withEmail(updatedEmail);

                return modifiedIdentity.build();
            }
        });

        // switchMap drops the previous update when a new click arrives, so only the latest email's
        // states reach the view. share() makes the three ofType subscribers below use a single
        // upstream subscription. Without it each would subscribe separately, and one click would
        // start three updateIdentity calls.
        final Observable<State> updateProcess = updatedIdentity.switchMap(new Func1<Identity, Observable<State>>() {
            @Override
            public Observable<State> call(Identity identity) {
                return mIdentityService.updateIdentity(identity)
                        .subscribeOn(mIoScheduler);
            }
        }).share();

        // ofType filters the shared State stream, so each view function receives only its own
        // state class.
        subscription.add(RxUi.bind(updateProcess.ofType(FetchingStart.class), view.userEmailUpdateStarted()));
        subscription.add(RxUi.bind(updateProcess.ofType(FetchingError.class), view.userEmailUpdateFailed()));
        subscription.add(RxUi.bind(updateProcess.ofType(FetchingCompleted.class), view.userEmailUpdateCompleted()));

        return subscription;
    }
}
