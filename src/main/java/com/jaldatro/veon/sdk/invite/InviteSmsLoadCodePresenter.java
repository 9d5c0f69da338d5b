/*
 * Turns each Activity from the view's loadCode trigger, paired with the latest reward id, into an
 * invitation-code request, and reports its progress to the view as start, error and completed
 * states. The service result is wrapped into State objects, shared through one published stream
 * and split by type. A completed state then fetches the invitation text, and the pair becomes
 * InvitationSmsData, which is also kept in mInviteData. bind subscribes the view's three
 * callbacks, and the shared stream only connects upstream once its third subscriber arrives.
 */
package com.jaldatro.veon.sdk.invite;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;

import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * This is basic Smart Presenter for invite sms flow
 * 1. create invitation code
 * 2. create text
 */
final class InviteSmsLoadCodePresenter {
    /**
     * Matches the three typed branches that subscribe to the shared state stream: start, error and
     * completed.
     */
    private static final int NUMBER_OF_UI_SUBSCRIPTIONS = 3;
    private final InvitationService mInvitationService;
    private final InviteSmsServiceWrapper mWrapperService;
    private final SocialInviteParamsWrapper mParamsWrapper;

    /**
     * Holds the last data built. It is written inside the text lookup and read when bind next
     * subscribes.
     */
    private InvitationSmsData mInviteData;

    InviteSmsLoadCodePresenter(@NotNull InvitationService invitationService,
                               @NotNull InviteSmsServiceWrapper wrapperService,
                               @NotNull SocialInviteParamsWrapper paramsWrapper) {
        this.mInvitationService = Preconditions.checkNotNull(invitationService);
        this.mWrapperService = Preconditions.checkNotNull(wrapperService);
        this.mParamsWrapper = Preconditions.checkNotNull(paramsWrapper);
    }

    /**
     * Unsubscribing the returned composite tears down the start, error and completed subscriptions
     * together.
     */
    public Subscription bind(@NotNull final InviteSmsLoadView view) {
        Preconditions.checkNotNull(view);

        CompositeSubscription subscription = new CompositeSubscription();

        subscription.add(bindCreateCode(view));

        return subscription;
    }

    @NonNull
    private Subscription bindCreateCode(@NotNull final InviteSmsLoadView view) {
        CompositeSubscription subscription = new CompositeSubscription();
        // combineLatest emits nothing until getRewardId has delivered its single value. After
        // that, each new Activity is paired with that same reward id. An error from getRewardId is
        // not turned into a FetchingError, because the state transformer applies only inside
        // flatMap, so it ends the shared stream as an error.
        Observable<State> invitationCodeObservable = Observable.combineLatest(view.loadCode(),
                mWrapperService.getRewardId().toObservable(),
                new Func2<Activity, String, RxPair<Activity, String>>() {
                    @Override
                    public RxPair<Activity, String> call(Activity activity, String rewardId) {
                        return new RxPair<>(activity, rewardId);
                    }
                })
                .flatMap(new Func1<RxPair<Activity, String>, Observable<State>>() {
                    @Override
                    public Observable<State> call(RxPair<Activity, String> data) {
                        // flatMap does not cancel earlier requests, so two trigger emissions in
                        // quick succession run two service calls whose states interleave.
                        return mInvitationService.getInvitationEssentialData(data.first, mParamsWrapper, data.second)
                                .compose(InviteSmsLoadCodePresenter.<InvitationEssentialData>getStateTransformer());
                    }
                })
                .publish()
                .autoConnect(NUMBER_OF_UI_SUBSCRIPTIONS);

        final Observable<FetchingStart> fetchingStartObservable = invitationCodeObservable.ofType(FetchingStart.class);

        // A failed text lookup reaches the error view too, and the completed stream goes on.
        final PublishSubject<FetchingError> textErrorPublisher = PublishSubject.create();
        final Observable<FetchingError> fetchingErrorObservable = invitationCodeObservable.ofType(FetchingError.class)
                .mergeWith(textErrorPublisher);

        final Observable<FetchingCompleted> fetchingCompletedObservable
                = invitationCodeObservable.ofType(FetchingCompleted.class);

        final Observable<InvitationSmsData> fetchObservable = fetchingCompletedObservable.switchMap(new Func1<FetchingCompleted, Observable<InvitationSmsData>>() {
            @Override
            public Observable<InvitationSmsData> call(final FetchingCompleted completed) {
                // The cast holds because the only FetchingCompleted states come from
                // getStateTransformer applied to getInvitationEssentialData.
                final InvitationEssentialData essentialData
                        = Objects.uncheckedCast(completed.getContent());

                // switchMap drops a pending text lookup when a newer completed state arrives, so
                // only the latest code produces data.
                return mWrapperService.getInvitationText(essentialData.getInvitationLink())
                        .toObservable()
                        .map(new Func1<String, InvitationSmsData>() {
                            @Override
                            public InvitationSmsData call(String invitationText) {
                                // Saving here lets a later bind on this presenter replay the data
                                // through getSavedParamsNotEmpty.
                                mInviteData = new InvitationSmsData(essentialData, invitationText);
                                return mInviteData;
                            }
                        })
                        .onErrorResumeNext(new Func1<Throwable, Observable<InvitationSmsData>>() {
                            @Override
                            public Observable<InvitationSmsData> call(Throwable throwable) {
                                textErrorPublisher.onNext(new FetchingError(throwable));
                                // Completing empty ends only this inner lookup; loading is cleared
                                // by showError once the error arrives there.
                                return Observable.empty();
                            }
                        });
            }
        });

        // Start and error subscribe before completeSub. On the fetch path, completeSub is the
        // third subscription and triggers the connection.
        Subscription startSub = RxUi.bind(fetchingStartObservable, view.showStart());
        Subscription errorSub = RxUi.bind(fetchingErrorObservable, view.showError());
        subscription.add(startSub);
        subscription.add(errorSub);

        // Reuse already loaded data; fall back to fetching when none is saved yet
        Subscription completeSub = RxUi.bind(getSavedParamsNotEmpty()
                .onErrorResumeNext(fetchObservable), view.invitationDataLoaded());
        subscription.add(completeSub);
        return subscription;
    }

    /**
     * fromCallable reads mInviteData when it is subscribed, not when it is created. A null becomes
     * an IllegalStateException, which onErrorResumeNext in bindCreateCode replaces with the live
     * fetch. When data is saved, this emits it once and completes, and fetchObservable is not
     * subscribed for that bind.
     */
    private Observable<InvitationSmsData> getSavedParamsNotEmpty() {
        return Observable.fromCallable(new Callable<InvitationSmsData>() {
            @Override
            public InvitationSmsData call() throws Exception {
                if (mInviteData == null) {
                    throw new IllegalStateException("Invitation data cannot be null");
                }
                return mInviteData;
            }
        });
    }

    /**
     * Each service call becomes FetchingStart, then FetchingCompleted for each item. A failure
     * becomes a final FetchingError instead of an error. For example, a call that emits x yields
     * [FetchingStart, FetchingCompleted(x)], and a call that fails with e yields [FetchingStart,
     * FetchingError(e)]. Because onErrorReturn comes last, a failure ends only that inner sequence
     * and leaves the outer flatMap running.
     */
    private static <T> Observable.Transformer<T, State> getStateTransformer() {
        return new Observable.Transformer<T, State>() {
            @Override
            public Observable<State> call(Observable<T> upstream) {
                return upstream.map(new Func1<T, State>() {
                    @Override
                    public State call(T t) {
                        return new FetchingCompleted<>(t);
                    }
                }).startWith(new FetchingStart()).onErrorReturn(new Func1<Throwable, State>() {
                    @Override
                    public State call(Throwable throwable) {
                        return new FetchingError(throwable);
                    }
                });
            }
        };
    }

}
