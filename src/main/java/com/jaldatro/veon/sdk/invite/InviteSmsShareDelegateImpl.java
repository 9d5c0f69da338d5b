/*
 * Connects an InviteSmsSharePresenter to callers through three PublishSubjects, one each for the
 * loading flag, errors and completed requests. onAttach builds the presenter from the INVITE
 * component's InvitationService and the given InvitationSmsData, then binds itself as the
 * presenter's view. The presenter reads the selected contacts and the send trigger and reports
 * through showStart, showError and sharingCompleted, whose actions run on the Android main thread.
 * onDetach cancels the binding, drops the presenter and removes the INVITE scope, so events flow
 * only between an onAttach and the next onDetach.
 */
package com.jaldatro.veon.sdk.invite;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class InviteSmsShareDelegateImpl implements InviteSmsView, InviteSmsShareDelegate {

    private InviteSmsSharePresenter mSmsInvitationPresenter;

    /**
     * PublishSubjects deliver only to subscribers present at the time, so callers should subscribe
     * before triggering a send.
     */
    private PublishSubject<Boolean> mLoadingSubject = PublishSubject.create();
    private PublishSubject<InviteSmsFriendsRequest> mSharingCompleteSubject = PublishSubject.create();
    private PublishSubject<Throwable> mErrorSubject = PublishSubject.create();
    private final Observable<Void> mSendInvitationTrigger;
    private final Observable<Collection<String>> mSelectedContacts;
    /**
     * The same data object is handed to every presenter this delegate creates.
     */
    private final InvitationSmsData mInvitationData;
    /**
     * clear, not unsubscribe, is used on detach, so this composite can take a new binding on the
     * next onAttach.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public InviteSmsShareDelegateImpl(@NotNull Observable<Void> sendInvitationTrigger,
                                      @NotNull Observable<Collection<String>> selectedContacts,
                                      @NotNull InvitationSmsData invitationData) {
        mSendInvitationTrigger = Preconditions.checkNotNull(sendInvitationTrigger);
        mSelectedContacts = Preconditions.checkNotNull(selectedContacts);
        mInvitationData = Preconditions.checkNotNull(invitationData);
    }

    @Override
    public void onAttach() {
        // The service is looked up on each attach because onDetach removes the INVITE scope.
        InvitationService service = VeonDagger.getInstance()
                .get(InviteComponent.class)
                .provideInvitationService();
        mSmsInvitationPresenter = new InviteSmsSharePresenter(service, mInvitationData);
        Subscription bind = mSmsInvitationPresenter.bind(this);
        mCompositeSubscription.add(bind);
    }

    @Override
    public void onDetach() {
        mCompositeSubscription.clear();
        mSmsInvitationPresenter = null;
        // InviteSmsLoadCodeDelegateImpl.onDetach removes this same scope.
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
                // see the stop first.
                mLoadingSubject.onNext(false);
                mErrorSubject.onNext(fetchingError.getError());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Collection<String>> getSelectedContacts() {
        // Returned exactly as passed to the constructor. The presenter bound in onAttach decides
        // how the contacts are used.
        return mSelectedContacts;
    }

    @Override
    public Observable<Void> executeSharing() {
        // Returned exactly as passed to the constructor. What each emission starts is decided by
        // the bound presenter.
        return mSendInvitationTrigger;
    }

    @Override
    public Func1<Observable<InviteSmsFriendsRequest>, Subscription> sharingCompleted() {
        return RxUi.ui(new Action1<InviteSmsFriendsRequest>() {
            @Override
            public void call(InviteSmsFriendsRequest request) {
                // Completion only forwards the request; mLoadingSubject gets no value here, unlike
                // in showError.
                mSharingCompleteSubject.onNext(request);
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
    public Observable<InviteSmsFriendsRequest> getSharingCompleted() {
        return mSharingCompleteSubject;
    }
}
