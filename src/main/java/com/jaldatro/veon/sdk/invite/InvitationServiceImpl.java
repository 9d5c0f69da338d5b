/*
 * Coordinates the invite flow by combining the code service for Firebase links, the API service
 * for server calls and the state holder for the stored code and flags. An incoming deep link's
 * code is saved and further retrieval turned off; later, a stored code is reported to the server
 * as completed and then marked activated. For sharing, a fresh code is requested from the server,
 * turned into a short link and wrapped with the reward id. Every returned stream is subscribed on
 * the injected scheduler, so that work starts there rather than on the caller's thread.
 */
package com.jaldatro.veon.sdk.invite;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.filters.FilterNull;
import com.jaldatro.common.timber.Timber;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Completable;
import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

final class InvitationServiceImpl implements InvitationService {
    /**
     * Scheduler every public stream subscribes on; InviteModule supplies the one named
     * io_scheduler.
     */
    private final Scheduler mScheduler;
    private final InviteApiService mApiService;
    private final InviteStateHolder mStateHolder;
    private final InvitationCodeService mInvitationCodeService;


    InvitationServiceImpl(@NotNull InviteApiService apiService,
                          @NotNull InviteStateHolder stateHolder,
                          @NotNull InvitationCodeService invitationCodeService,
                          @NotNull Scheduler scheduler) {
        mScheduler = Preconditions.checkNotNull(scheduler, "mScheduler");
        mApiService = Preconditions.checkNotNull(apiService, "apiService");
        mStateHolder = Preconditions.checkNotNull(stateHolder, "stateHolder");
        mInvitationCodeService = Preconditions.checkNotNull(invitationCodeService, "mLinkCreator");
    }

    @Override
    public Completable retrieveInvitation(@NotNull Intent intent) {
        Preconditions.checkNotNull(intent, "intent");
        // switchMap means a new result from the link stream would drop a save still pending for
        // the previous one.
        return mInvitationCodeService.retrieveDeepLink(intent)
                .switchMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String result) {
                        Timber.d("RESULT %s", result);
                        // A null result means the link carried no code; nothing is saved then, but
                        // retrieval is still disabled below.
                        final Completable save = result != null
                                ? mStateHolder.saveInvitationCode(result)
                                : Completable.complete();

                        // Disabling runs only after the save finishes and on both branches, so a
                        // link without a code also turns retrieval off; a failed save skips it and
                        // fails the Completable.
                        return save
                                .andThen(mStateHolder.disableInvitationRetrieval())
                                .toObservable();
                    }
                }).toCompletable().subscribeOn(mScheduler);
    }

    @Override
    public Completable lookUpAndActivateInvitationCode() {
        // For each stored activation code, runs either the server activation or nothing; a later
        // code from the state holder cancels work still pending for an earlier one.
        return mStateHolder.getActivationCode()
                .switchMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String code) {
                        // share lets both filtered branches below read the one value; exactly one
                        // branch passes it, since it is either null or not.
                        final Observable<String> codeObservable = Observable.just(code).share();

                        // Non-null code: the server is told the invitation is complete, and only
                        // after that succeeds is the holder told the code was activated; a server
                        // error skips that step and fails the Completable.
                        final Observable<Void> codeNotNull = codeObservable.filter(new FilterNotNull())
                                .switchMap(new Func1<String, Observable<Void>>() {
                                    @Override
                                    public Observable<Void> call(String code) {
                                        return mApiService.completeInvitation(code)
                                                .andThen(mStateHolder.onInvitationCodeActivated())
                                                .toObservable();
                                    }
                                });
                        // Null code: nothing to activate, so this branch completes without
                        // emitting.
                        final Observable<Void> codeEmpty = codeObservable.filter(new FilterNull())
                                .switchMap(new Func1<String, Observable<Void>>() {
                                    @Override public Observable<Void> call(String s) {
                                        return Observable.empty();
                                    }
                                });

                            // The merged stream completes once both branches have completed, and
                            // fails with the first error from either.
                            return  Observable.merge(codeNotNull, codeEmpty);
                    }
                }).toCompletable().subscribeOn(mScheduler);
    }

    @Override
    public Observable<InvitationEssentialData> getInvitationEssentialData(@NotNull final Activity activity,
                                                                          @NotNull final SocialInviteParamsWrapper paramsWrapper,
                                                                          @Nullable final String rewardId) {
        Preconditions.checkNotNull(activity, "activity");
        Preconditions.checkNotNull(paramsWrapper,"paramsWrapper");

        // Step one asks the server for a new invitation code, tied to the reward id when one is
        // given; only its success value flows on.
        return mApiService.getInvitationCode(rewardId)
                .toObservable()
                .switchMap(new Func1<String, Observable<InvitationEssentialData>>() {
                    @Override
                    public Observable<InvitationEssentialData> call(final String invitationCode) {
                        Timber.d("Invitation code received %s", invitationCode);
                        // Step two turns that code into a short Firebase link bound to the
                        // activity; an error in either step ends the stream with that error.
                        return mInvitationCodeService.createInvitationLink(activity, paramsWrapper, invitationCode)
                            .map(new Func1<String, InvitationEssentialData>() {
                                @Override
                                public InvitationEssentialData call(String invitationLink) {
                                    // The code captured from step one is paired with the link and
                                    // the reward id passed in; code AB, reward null and link L
                                    // give (AB, null, L).
                                    return new InvitationEssentialData(invitationCode, rewardId, invitationLink);
                                }
                            });
                    }
                }).subscribeOn(mScheduler);
    }

    @Override
    public Observable<InviteSmsFriendsRequest> sendInvitationSms(@NotNull String invitationId, @NotNull final InviteSmsFriendsRequest invitation) {
        Preconditions.checkNotNull(invitationId);
        Preconditions.checkNotNull(invitation);
        // The request object is emitted after the server call completes, so callers learn which
        // invitation was sent; nothing is emitted on failure.
        return mApiService.sendSmsInvitations(invitationId, invitation)
                .andThen(Observable.just(invitation))
                .subscribeOn(mScheduler);
    }

    @Override
    public Observable<List<String>> getTopContacts() {
        // The server's list is emitted once, then the stream completes.
        return mApiService.getTopContacts().toObservable().subscribeOn(mScheduler);
    }
}
