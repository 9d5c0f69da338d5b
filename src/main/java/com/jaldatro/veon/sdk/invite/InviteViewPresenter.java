/*
 * Turns taps on the social invite banner into an invitation link. Each click reads the banner's
 * params and reward id, asks InvitationService for the invitation essential data, and emits
 * FetchingStart, then FetchingCompleted or FetchingError. One shared stream feeds three bindings:
 * start shows loading, error shows the error, and completion passes the invitation link to the
 * banner's onCodeLoaded function. The returned Subscription must be unsubscribed to release all
 * three.
 */
package com.jaldatro.veon.sdk.invite;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

final class InviteViewPresenter
{
    private InvitationService mInvitationService;

    InviteViewPresenter( @NotNull InvitationService invitationService )
    {
        mInvitationService = Preconditions.checkNotNull( invitationService, "invitationService" );
    }

    Subscription bindView( @NotNull final InviteSocialBannerView view )
    {
        Preconditions.checkNotNull( view, "view" );

        final CompositeSubscription compositeSubscription = new CompositeSubscription();

        // Both sources are single reads, so zip yields one pair per subscription; if either emits
        // nothing, no pair and no fetch follow.
        final Observable<RxPair<SocialInviteParamsWrapper, String>> viewDataObservable =
                Observable.zip( view.getParams(), view.getRewardId(),
                        new Func2<SocialInviteParamsWrapper, String, RxPair<SocialInviteParamsWrapper, String>>()
                        {
                            @Override
                            public RxPair<SocialInviteParamsWrapper, String> call( final SocialInviteParamsWrapper paramsWrapper, final String rewardId )
                            {
                                return new RxPair<>( paramsWrapper, rewardId );
                            }
                        } );

        // A new click cancels both an unfinished read and an unfinished fetch, because each stage
        // uses switchMap.
        final Observable<State> share = view.getClicks()
                .switchMap( new Func1<Object, Observable<RxPair<SocialInviteParamsWrapper, String>>>()
                {
                    @Override
                    public Observable<RxPair<SocialInviteParamsWrapper, String>> call( final Object o )
                    {
                        return viewDataObservable;
                    }
                } )
                .switchMap( new Func1<RxPair<SocialInviteParamsWrapper, String>, Observable<State>>()
                {
                    @Override
                    public Observable<State> call( final RxPair<SocialInviteParamsWrapper, String> params )
                    {
                        // Errors from this call become FetchingError inside the inner stream, so
                        // the click stream keeps running after a failed fetch; errors from reading
                        // params or reward id are not converted.
                        return mInvitationService.getInvitationEssentialData( view.getActivity(), params.first, params.second )
                                .map( new Func1<InvitationEssentialData, State>()
                                {
                                    @Override
                                    public State call( final InvitationEssentialData invitationData )
                                    {
                                        return new FetchingCompleted<>( invitationData );
                                    }
                                } )
                                .startWith( new FetchingStart() )
                                .onErrorReturn( new Func1<Throwable, State>()
                                {
                                    @Override
                                    public State call( Throwable throwable )
                                    {
                                        return new FetchingError( throwable );
                                    }
                                } );
                    }
                } )
                .share();

        // share makes the three ofType bindings use one click subscription; without it each
        // binding would subscribe to the clicks separately and every click would start three
        // fetches.
        final Observable<FetchingStart> fetchingStartObservable = share.ofType( FetchingStart.class );
        final Observable<FetchingError> fetchingErrorObservable = share.ofType( FetchingError.class );
        final Observable<FetchingCompleted> fetchingCompletedObservable = share.ofType( FetchingCompleted.class );

        final Subscription startSub = RxUi.bind( fetchingStartObservable, view.showLoading() );
        final Subscription errorSub = RxUi.bind( fetchingErrorObservable, view.showError() );
        final Subscription completeSub = RxUi.bind( fetchingCompletedObservable.map( new Func1<FetchingCompleted, String>()
        {
            @Override
            public String call( final FetchingCompleted fetchingCompleted )
            {
                // The cast relies on the completed content being the InvitationEssentialData
                // emitted above; only its link reaches the view.
                return Objects.<InvitationEssentialData>uncheckedCast( fetchingCompleted.getContent() ).getInvitationLink();
            }
        } ), view.onCodeLoaded() );

        compositeSubscription.addAll( startSub, errorSub, completeSub );

        return compositeSubscription;
    }
}
