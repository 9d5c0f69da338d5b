/*
 * Sends SMS invitations to the contacts chosen in an InviteSmsView and reports progress back to
 * it. Each share event takes the current selection, builds an InviteSmsFriendsRequest from the
 * stored invitation data, and sends it through InvitationService under the invitation code. The
 * send becomes a stream of FetchingStart, FetchingCompleted or FetchingError states, and one
 * shared upstream feeds it to three view bindings. Unsubscribing what bind returns stops those
 * bindings and disconnects the shared upstream.
 */
package com.jaldatro.veon.sdk.invite;

import android.support.annotation.NonNull;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

final class InviteSmsSharePresenter
{
    /**
     * Must equal the number of ofType bindings made in bindShareClicks, because autoConnect
     * subscribes to the share stream only after this many subscribers have arrived; with fewer
     * bindings no share event would be handled.
     */
    private static final int NUMBER_OF_UI_SUBSCRIPTIONS = 3;

    private final InvitationService mInvitationService;

    /**
     * Supplies the invitation text and the essential data (reward id and invitation code), read
     * again for every send.
     */
    private final InvitationSmsData mInviteData;

    InviteSmsSharePresenter( @NotNull InvitationService invitationService,
                             @NotNull InvitationSmsData inviteData )
    {
        mInvitationService = Preconditions.checkNotNull( invitationService );
        mInviteData = Preconditions.checkNotNull( inviteData );
    }

    /**
     * The view's observables and UI functions are requested right away, so the view must be able
     * to supply them when bind is called; the caller owns the returned Subscription.
     */
    public Subscription bind( @NotNull InviteSmsView view )
    {
        Preconditions.checkNotNull( view );

        final CompositeSubscription subscription = new CompositeSubscription();

        subscription.add( bindShareClicks( view ) );

        return subscription;
    }

    @NonNull
    private Subscription bindShareClicks( @NotNull final InviteSmsView view )
    {
        // Holds the three UI bindings and the shared upstream connection, so one unsubscribe tears
        // all of them down.
        final CompositeSubscription subscription = new CompositeSubscription();

        // Each share action subscribes to the contact selection anew and sends only the selection
        // current at that moment.
        final Observable<State> stateObservable =
                view.getSelectedContacts()
                        .take( 1 )
                        .map( new Func1<Collection<String>, RxPair<String, InviteSmsFriendsRequest>>()
                        {
                            @Override
                            public RxPair<String, InviteSmsFriendsRequest> call( Collection<String> numbers )
                            {
                                // With numbers "+100" and "+200" the builder gets the reward id,
                                // the invitation text and two invitees, and the pair carries the
                                // invitation code first and the request second; an empty selection
                                // yields a request with no invitees.
                                final InvitationEssentialData essentialData = mInviteData.getInvitationEssentialData();

                                final String invitationText = mInviteData.getInvitationText();

                                final InviteSmsFriendsRequest.Builder requestBuilder = new InviteSmsFriendsRequest.Builder( essentialData.getRewardId() )
                                        .setInvitationText( invitationText );

                                for ( String number : numbers )
                                {
                                    requestBuilder.addInvitee( number );
                                }

                                return new RxPair<>( essentialData.getInvitationCode(),
                                        requestBuilder.build() );
                            }
                        } )
                        .switchMap( new Func1<RxPair<String, InviteSmsFriendsRequest>, Observable<State>>()
                        {
                            @Override
                            public Observable<State> call( RxPair<String, InviteSmsFriendsRequest> data )
                            {
                                // Only this call is wrapped by the state transformer, so its
                                // failure becomes a FetchingError, while a failure in reading the
                                // selection or building the request is not converted.
                                return mInvitationService.sendInvitationSms( data.first, data.second )
                                        .compose( getStateTransformer() );
                            }
                        } );

        // switchMap drops a send still in progress when a new share event arrives, so only the
        // latest share reports its states.
        final Observable<State> shareObservable = view.executeSharing()
                .switchMap( new Func1<Void, Observable<State>>()
                {
                    @Override
                    public Observable<State> call( Void aVoid )
                    {
                        return stateObservable;
                    }
                } )
                .publish()
                .autoConnect( NUMBER_OF_UI_SUBSCRIPTIONS, new Action1<Subscription>()
                {
                    @Override
                    public void call( Subscription connection )
                    {
                        // Keeping the connection here means unsubscribing also cuts the upstream
                        // that publish shares among the three bindings.
                        subscription.add( connection );
                    }
                } );

        final Observable<FetchingStart> fetchingStartObservable = shareObservable.ofType( FetchingStart.class );
        final Subscription startSub = RxUi.bind( fetchingStartObservable, view.showStart() );

        final Observable<FetchingError> fetchingErrorObservable = shareObservable.ofType( FetchingError.class );
        final Subscription errorSub = RxUi.bind( fetchingErrorObservable, view.showError() );

        final Observable<FetchingCompleted> fetchingCompletedObservable = shareObservable.ofType( FetchingCompleted.class );
        final Subscription completedSub = RxUi.bind( fetchingCompletedObservable.map( new Func1<FetchingCompleted, InviteSmsFriendsRequest>() {
            @Override
            public InviteSmsFriendsRequest call( FetchingCompleted completed )
            {
                // The cast assumes sendInvitationSms emits InviteSmsFriendsRequest items, since
                // the transformer wraps each emitted item unchanged in FetchingCompleted.
                return Objects.uncheckedCast( completed.getContent() );
            }
        } ), view.sharingCompleted() );

        subscription.addAll( startSub, errorSub, completedSub );

        return subscription;
    }

    /**
     * For a call that emits one value and completes, the states are Start then Completed; for one
     * that fails at once, Start then Error, after which the stream completes instead of failing.
     */
    private static <T> Observable.Transformer<T, State> getStateTransformer()
    {
        return new Observable.Transformer<T, State>()
        {
            @Override
            public Observable<State> call( Observable<T> upstream )
            {
                return upstream
                        .map( new Func1<T, State>()
                        {
                            @Override
                            public State call( T t )
                            {
                                return new FetchingCompleted<>( t );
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
        };
    }
}
