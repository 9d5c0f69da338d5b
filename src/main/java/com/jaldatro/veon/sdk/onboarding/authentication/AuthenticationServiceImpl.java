/*
 * Implements the authentication service on top of an API client, a token store and an association
 * service. authenticate and refreshToken both turn an API response into a stream of loading
 * states. When a FetchingCompleted state carries a response, they store the new access token with
 * an absolute expiry time, along with the refresh token. fetchUserInfo and
 * fetchUserAssociationStatus return transformers meant to be composed after such a stream. Each
 * one replaces a completed state with the result of a follow-up lookup and passes every other
 * state through unchanged.
 */
package com.jaldatro.veon.sdk.onboarding.authentication;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.onboarding.association.AssociationService;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityService;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;
import com.jaldatro.veon.sdk.onboarding.model.response.AuthenticateResponse;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class AuthenticationServiceImpl implements AuthenticationService {

    /**
     * Turns the server's expires-in value, which this code treats as seconds, into milliseconds so
     * it can be added to System.currentTimeMillis().
     */
    private static final long MILLIS_IN_SECOND = 1000;
    /**
     * Grant type sent with every refresh request, the OAuth 2.0 value for exchanging a refresh
     * token.
     */
    private static final String REFRESH_GRANT_TYPE = "refresh_token";

    @NotNull
    private final AuthenticationApi mApi;
    @NotNull
    private final TokenRepository mTokenRepository;
    @NotNull
    private final AssociationService mAssociationService;
    @NotNull
    private final Scheduler mIoScheduler;

    @Inject
    public AuthenticationServiceImpl(@NotNull AuthenticationApi authenticationApi,
                                     @NotNull TokenRepository tokenRepository,
                                     @NotNull AssociationService associationService,
                                     @Named("onboarding.scheduler_io") @NotNull Scheduler ioScheduler) {
        // All four collaborators are required, and a null one stops construction here before any
        // stream can be built.
        mApi = Preconditions.checkNotNull(authenticationApi, "authentication api");
        mTokenRepository = Preconditions.checkNotNull(tokenRepository, "tokenResponse");
        mAssociationService = Preconditions.checkNotNull(associationService, "associationService");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");
    }

    /**
     * Checks both arguments, then sends them to the API. The stateful loading transformer turns
     * the call into State emissions. The map step stores tokens as a side effect and returns each
     * state unchanged, so subscribers see exactly the states the transformer produced.
     */
    @Override
    public Observable<State> authenticate(@NotNull String state, @NotNull CharSequence password) {
        Preconditions.checkNotNull(state, "state");
        Preconditions.checkNotNull(password, "password");

        return mApi.authenticate(state, password)
                   .compose(new RxStatefulLoadingTransformer<>())
                   .map(new Func1<State, State>() {
                       @Override
                       public State call(State state) {
                           // Only a completed state carries a response, so start and error states
                           // pass through without touching the token store.
                           if (state instanceof FetchingCompleted) {
                               final FetchingCompleted completed = (FetchingCompleted) state;
                               final AuthenticateResponse response = (AuthenticateResponse) completed.getContent();

                               // A completed state with null content leaves both stored tokens as
                               // they were.
                               if (response != null) {
                                   // Expiry is kept as an absolute epoch time: with expiresIn
                                   // 3600, the token expires 3,600,000 ms after the current time.
                                   final long expiredDate = System.currentTimeMillis() + response.getExpiresIn() * MILLIS_IN_SECOND;

                                   // cache token
                                   mTokenRepository.storeAccessToken(response.getAccessToken(), expiredDate);

                                   // cache refresh
                                   mTokenRepository.storeRefreshToken(response.getRefreshToken());
                               }
                           }

                           return state;
                       }
                   });
    }

    /**
     * Returns a transformer that, for each FetchingCompleted from upstream, fetches the identity
     * and emits a FetchingCompleted holding that Identity instead of the original content; other
     * states are re-emitted as they are.
     */
    @Override
    public Observable.Transformer<State, State> fetchUserInfo() {

        return new Observable.Transformer<State, State>() {
            @Override
            public Observable<State> call(Observable<State> stateObservable) {

                // switchMap drops an identity lookup that is still running as soon as upstream
                // emits its next state, so only the lookup for the latest state reaches the
                // subscriber.
                return stateObservable.switchMap(new Func1<State, Observable<? extends State>>() {
                    @Override
                    public Observable<? extends State> call(State state) {
                        if (state instanceof FetchingCompleted) {
                            return IdentityService.getInstance().getIdentity()
                                                  .map(new Func1<Identity, State>() {
                                                      @Override
                                                      public State call(Identity identity) {
                                                          return new FetchingCompleted<>(identity);
                                                      }
                                                  })
                                                  .onErrorReturn(new Func1<Throwable, State>() {
                                                      // A failed lookup becomes a FetchingError state
                                                      // instead of an onError, so the outer stream keeps
                                                      // running and the failure reaches subscribers like
                                                      // any other error state.
                                                      @Override
                                                      public State call(Throwable throwable) {
                                                          return new FetchingError(throwable);
                                                      }
                                                  });
                        }

                        return Observable.just(state);
                    }
                });
            }
        };
    }

    /**
     * Works like fetchUserInfo but replaces each completed state with one holding the
     * AssociationStatus; switchMap again cancels an unfinished status request when a newer state
     * arrives.
     */
    @Override
    public Observable.Transformer<State, State> fetchUserAssociationStatus() {

        return new Observable.Transformer<State, State>() {
            @Override
            public Observable<State> call(Observable<State> stateObservable) {
                return stateObservable
                        .switchMap(new Func1<State, Observable<? extends State>>() {
                            @Override
                            public Observable<? extends State> call(State state) {
                                if (!(state instanceof FetchingCompleted)) {
                                    return Observable.just(state);
                                }
                                // A failure from getAssociationStatus becomes a FetchingError state
                                // instead of an onError, so the outer stream keeps running.
                                return mAssociationService.getAssociationStatus()
                                                          .map(new Func1<AssociationStatus, State>() {
                                                              @Override
                                                              public State call(AssociationStatus associationStatus) {
                                                                  return new FetchingCompleted<>(associationStatus);
                                                              }
                                                          })
                                                          .onErrorReturn(new Func1<Throwable, State>() {
                                                              @Override
                                                              public State call(Throwable throwable) {
                                                                  return new FetchingError(throwable);
                                                              }
                                                          });
                            }
                        });
            }
        };
    }

    /**
     * defer postpones all the work until subscription, so the refresh token is read from the
     * repository once per subscriber and each subscription uses whatever token is stored at that
     * moment.
     */
    @Override
    public Observable<State> refreshToken() {
        return Observable.defer(new Func0<Observable<State>>() {
            @Override
            public Observable<State> call() {
                final CharSequence refreshToken = mTokenRepository.getRefreshToken();

                // A null, empty or blank token skips the network call and emits FetchingStart
                // followed by FetchingError, so subscribers still see a start state before the
                // failure.
                if (Strings.isBlank(refreshToken)) {
                    return Observable.<State>just(new FetchingError(new Exception("Refresh token is empty")))
                                     .startWith(new FetchingStart());
                }

                // Successful responses are stored the same way as in authenticate; here the
                // storing runs in doOnNext, and Objects.uncheckedCast stands in for an explicit
                // cast.
                return mApi.refreshToken(REFRESH_GRANT_TYPE, refreshToken)
                           .compose(new RxStatefulLoadingTransformer<AuthenticateResponse>())
                           .doOnNext(new Action1<State>() {
                               @Override
                               public void call(State state) {
                                   if (state instanceof FetchingCompleted) {
                                       final FetchingCompleted completed =
                                               (FetchingCompleted) state;

                                       final AuthenticateResponse response =
                                               Objects.uncheckedCast(completed.getContent());

                                       if (response != null) {
                                           // Same conversion as in authenticate: expiresIn 600
                                           // gives an expiry 600,000 ms after the current time.
                                           final long expiredDate =
                                               System.currentTimeMillis()
                                                   +
                                                   response.getExpiresIn() * MILLIS_IN_SECOND;

                                           // cache token
                                           mTokenRepository.storeAccessToken(response.getAccessToken(),
                                                                             expiredDate);

                                           // cache refresh
                                           mTokenRepository.storeRefreshToken(response.getRefreshToken());
                                       }
                                   }
                               }
                           })
                           .subscribeOn(mIoScheduler);
            }
        });
    }
}
