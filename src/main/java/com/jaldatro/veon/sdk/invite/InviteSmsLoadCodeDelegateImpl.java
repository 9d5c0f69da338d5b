/*
 * Connects an InviteSmsLoadCodePresenter to callers through three PublishSubjects, one each for
 * the loading flag, errors and loaded data. onAttach gets an InvitationService from the INVITE
 * component, builds the presenter and binds itself as the presenter's view. The presenter then
 * reads the Activity trigger from loadCode and reports through showStart, showError and
 * invitationDataLoaded, whose actions run on the Android main thread and push into the subjects.
 * onDetach cancels the binding, drops the presenter and removes the INVITE scope.
 */
package com.jaldatro.veon.sdk.invite;

import android.app.Activity;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class InviteSmsLoadCodeDelegateImpl implements InviteSmsLoadView, InviteSmsLoadCodeDelegate {

    private InviteSmsLoadCodePresenter mSmsInvitationPresenter;

    /**
     * PublishSubjects emit only to current subscribers, so a caller that subscribes to getLoading,
     * getErrors or getCodeLoaded late misses any earlier events.
     */
    private PublishSubject<Boolean> mLoadingSubject = PublishSubject.create();
    private PublishSubject<InvitationSmsData> mDataLoadedPublisher = PublishSubject.create();
    private PublishSubject<Throwable> mErrorSubject = PublishSubject.create();
    private final Observable<Activity> mCreateCodeTrigger;
    private final InviteSmsServiceWrapper mInviteSmsServiceWrapper;
    private final SocialInviteParamsWrapper mParamsWrapper;
    /**
     * Holds the presenter binding. onDetach uses clear rather than unsubscribe, so the composite
     * stays usable and a later onAttach can add a new binding to it.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public InviteSmsLoadCodeDelegateImpl(@NotNull Observable<Activity> createCodeTrigger,
                                         @NotNull InviteSmsServiceWrapper inviteSmsServiceWrapper,
                                         @NotNull SocialInviteParamsWrapper paramsWrapper) {
        mCreateCodeTrigger = Preconditions.checkNotNull(createCodeTrigger);
        mInviteSmsServiceWrapper = Preconditions.checkNotNull(inviteSmsServiceWrapper);
        mParamsWrapper = Preconditions.checkNotNull(paramsWrapper);
    }

    @Override
    public void onAttach() {
        InvitationService service = VeonDagger.getInstance()
                .get(InviteComponent.class)
                .provideInvitationService();
        // A new presenter is built on every attach, so data it saved earlier does not carry over
        // to the next attach.
        mSmsInvitationPresenter = new InviteSmsLoadCodePresenter(service, mInviteSmsServiceWrapper, mParamsWrapper);
        Subscription bind = mSmsInvitationPresenter.bind(this);
        mCompositeSubscription.add(bind);
    }

    @Override
    public void onDetach() {
        mCompositeSubscription.clear();
        mSmsInvitationPresenter = null;
        // InviteSmsShareDelegateImpl.onDetach removes this same INVITE scope.
        VeonDagger.getInstance().remove(ScopeGroup.getClassFromValue(ScopeGroup.INVITE));
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> showStart() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                mLoadingSubject.onNext(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> showError() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                // The loading flag is set to false before the error is sent, so loading observers
                // see the stop before error observers react.
                mLoadingSubject.onNext(false);
                mErrorSubject.onNext(fetchingError.getError());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Activity> loadCode() {
        // Every Activity this trigger emits starts one invitation-code load in the presenter.
        return mCreateCodeTrigger;
    }

    @Override
    public Func1<Observable<InvitationSmsData>, Subscription> invitationDataLoaded() {
        return RxUi.ui(new Action1<InvitationSmsData>() {
            @Override
            public void call(InvitationSmsData invitationSmsData) {
                // As with errors, loading is cleared first, then the data goes to getCodeLoaded
                // subscribers.
                mLoadingSubject.onNext(false);
                mDataLoadedPublisher.onNext(invitationSmsData);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> getLoading() {
        return mLoadingSubject;
    }

    @Override
    public Observable<Throwable> getErrors() {
        return mErrorSubject;
    }

    @Override
    public Observable<InvitationSmsData> getCodeLoaded() {
        return mDataLoadedPublisher;
    }
}
