/*
 * Process-wide service that runs profile calls against IdentityApi and keeps local state in step
 * with the server. getInstance hands out one lazily created instance, and initialise must supply
 * the repositories and API before logout, delete, updateIdentity or getIdentity is called; each of
 * these checks that first. Each call wraps its request in RxStatefulLoadingTransformer, keeps only
 * the completed or error state, and on success changes the token, identity and lines repositories.
 * logout, delete and getIdentity turn errors into onError, while updateIdentity passes them on as
 * states.
 */
package com.jaldatro.veon.sdk.onboarding.identity;

import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.identity.model.UserInfo;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func0;
import rx.functions.Func1;

public final class IdentityService
{
    /**
     * Created on the first getInstance call and null until then.
     */
    private static IdentityService sInstance = null;
    private static final String NOT_INITIALISE_ERROR = "IdentityService not initialised. Call initialise() method first";

    /**
     * Unset until initialise runs; checkInitialised guards the public calls against that.
     */
    private IdentityApi mApi = null;
    private IdentityRepository mIdentityRepository = null;
    private TokenRepository mTokenRepository = null;
    private LinesRepository mLinesRepository = null;

    /**
     * synchronized, so two threads calling at the same moment still get the same instance.
     */
    public static synchronized IdentityService getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new IdentityService();
        }
        return sInstance;
    }

    /**
     * Each argument is null-checked before it is assigned. A null argument stops the assignments
     * partway, leaving the fields set so far in place. Calling this again replaces the
     * dependencies for later calls.
     */
    public void initialise(IdentityRepository identityRepository,
                           IdentityApi identityApi,
                           TokenRepository tokenRepository,
                           LinesRepository linesRepository)
    {
        mIdentityRepository = Preconditions.checkNotNull(identityRepository, "identityRepository");
        mApi = Preconditions.checkNotNull(identityApi, "identityApi");
        mTokenRepository = Preconditions.checkNotNull(tokenRepository, "tokenRepository");
        mLinesRepository = Preconditions.checkNotNull(linesRepository, "linesRepository");
    }

    public Observable<Void> logout()
    {
        // Runs when logout() is called, not on subscription, so an uninitialised service throws
        // from logout() itself.
        checkInitialised();

        // defer builds the request on each subscription, so every subscriber sends its own logout.
        return Observable.defer(new Func0<Observable<Void>>()
        {
            @Override
            public Observable<Void> call()
            {
                return mApi.logout()
                        .compose(new RxStatefulLoadingTransformer<Void>())
                        .filter(new Func1<State, Boolean>()
                        {
                            @Override
                            public Boolean call(State state)
                            {
                                // Drops every other state, so only the outcome of the request
                                // reaches map.
                                return state instanceof FetchingError || state instanceof FetchingCompleted;
                            }
                        })
                        .map(new Func1<State, Void>()
                        {
                            @Override
                            public Void call(State state)
                            {
                                // Order on success: tokens, then identity, then lines. A null
                                // phone number, prefix or email is stored as an empty string. The
                                // other fields take whatever a fresh Builder gives, so flags and
                                // names from the old identity are not carried over.
                                if (state instanceof FetchingCompleted)
                                {
                                    // delete data from the repositories
                                    mTokenRepository.clearTokens();

                                    // keep only the phone number, country prefix and email of the previous identity
                                    Identity previousIdentity = mIdentityRepository.getIdentity();

                                    CharSequence msisdn = previousIdentity.getMsisdn();
                                    CharSequence countryPrefix = previousIdentity.getCountryPrefix();
                                    CharSequence email = previousIdentity.getEmail();

                                    Identity identity = new Identity.Builder()
                                            .withMsisdn(msisdn != null ? msisdn.toString() : "")
                                            .withCountryPrefix(countryPrefix != null ? countryPrefix.toString() : "")
                                            .withEmail(email != null ? email.toString() : "")
                                            .build();

                                    mIdentityRepository.storeIdentity(identity);

                                    mLinesRepository.invalidate();
                                }
                                else if (state instanceof FetchingError)
                                {
                                    Throwable error = ((FetchingError) state).getError();
                                    // propagate throws, and map turns that throw into onError for
                                    // the subscriber.
                                    Exceptions.propagate(error);
                                }
                                // On success, null is emitted as the Void item.
                                return null;
                            }
                        });
            }
        });
    }

    /**
     * Same shape as logout, but on success the identity is removed entirely instead of keeping
     * phone number, prefix and email.
     */
    public Observable<Void> delete()
    {
        checkInitialised();

        return Observable.defer(new Func0<Observable<Void>>()
        {
            @Override
            public Observable<Void> call()
            {
                return mApi.delete()
                        .compose(new RxStatefulLoadingTransformer<Void>())
                        .filter(new Func1<State, Boolean>()
                        {
                            @Override
                            public Boolean call(State state)
                            {
                                return state instanceof FetchingError || state instanceof FetchingCompleted;
                            }
                        })
                        .map(new Func1<State, Void>()
                        {
                            @Override
                            public Void call(State state)
                            {
                                if (state instanceof FetchingCompleted)
                                {
                                    // delete data from the repositories
                                    mTokenRepository.clearTokens();
                                    mIdentityRepository.deleteIdentity();
                                    mLinesRepository.invalidate();
                                }
                                else if (state instanceof FetchingError)
                                {
                                    Throwable error = ((FetchingError) state).getError();
                                    Exceptions.propagate(error);
                                }
                                return null;
                            }
                        });
            }
        });
    }

    public Observable<State> updateIdentity(@NotNull final Identity identity)
    {
        checkInitialised();
        // The UserInfo is built inside defer, so the identity's getters are read at each
        // subscription.
        return Observable.defer(new Func0<Observable<UserInfo>>()
        {
            @Override
            public Observable<UserInfo> call()
            {
                return Observable.just(new UserInfo(identity.getVeonId(), identity.getFirstName()
                        , identity.getLastName(), identity.getEmail()));
            }
        })
                .switchMap(new Func1<UserInfo, Observable<? extends State>>()
                {
                    @Override
                    public Observable<? extends State> call(UserInfo userInfo)
                    {
                        // switchMap over the single just item simply chains into the update
                        // request.
                        return mApi.update(userInfo)
                                .compose(new RxStatefulLoadingTransformer<Void>())
                                .filter(new Func1<State, Boolean>()
                                {
                                    @Override
                                    public Boolean call(State state)
                                    {
                                        return state instanceof FetchingError || state instanceof FetchingCompleted;
                                    }
                                })
                                .map(new Func1<State, State>()
                                {
                                    @Override
                                    public State call(State state)
                                    {
                                        // The local copy is written only after the server accepts
                                        // the update, so a failed update leaves the stored
                                        // identity unchanged.
                                        if (state instanceof FetchingCompleted)
                                        {
                                            mIdentityRepository.storeIdentity(identity);
                                        }
                                        // Unlike logout and delete, errors are passed on as
                                        // FetchingError states rather than thrown, so callers must
                                        // check the state type.
                                        return state;
                                    }
                                });
                    }
                });
    }

    /**
     * Pulls profile data from the server into the locally stored identity and emits the stored
     * result. A local identity has to exist already.
     */
    public Observable<Identity> getIdentity()
    {
        checkInitialised();

        return Observable.defer(new Func0<Observable<Identity>>()
        {
            @Override
            public Observable<Identity> call()
            {
                return mApi.get()
                        .compose(new RxStatefulLoadingTransformer<UserInfo>())
                        .filter(new Func1<State, Boolean>()
                        {
                            @Override
                            public Boolean call(State state)
                            {
                                return state instanceof FetchingError || state instanceof FetchingCompleted;
                            }
                        })
                        .map(new Func1<State, UserInfo>()
                        {
                            @Nullable
                            @Override
                            public UserInfo call(State state)
                            {
                                if (state instanceof FetchingCompleted)
                                {
                                    FetchingCompleted fetchingCompleted = (FetchingCompleted) state;
                                    // A completed state whose content is null or not a UserInfo
                                    // maps to null.
                                    if (fetchingCompleted.getContent() != null && fetchingCompleted.getContent() instanceof UserInfo)
                                    {
                                        return (UserInfo) fetchingCompleted.getContent();
                                    }
                                }
                                else if (state instanceof FetchingError)
                                {
                                    Throwable error = ((FetchingError) state).getError();
                                    Exceptions.propagate(error);
                                }
                                return null;
                            }
                        }).map(new Func1<UserInfo, Identity>()
                        {
                            @Nullable
                            @Override
                            public Identity call(UserInfo userInfo)
                            {
                                // Server fields are merged onto the local identity: given name
                                // becomes first name, and last name, email and id are copied. All
                                // other local fields are kept.
                                Identity localIdentity = mIdentityRepository.getIdentity();
                                if (localIdentity != null)
                                {
                                    Identity identity = localIdentity.newBuilder()
                                            .withFirstName(userInfo.getGivenName())
                                            .withLastName(userInfo.getLastName())
                                            .withEmail(userInfo.getEmail())
                                            .withVeonId(userInfo.getVeonId())
                                            .build();
                                    mIdentityRepository.storeIdentity(identity);
                                }
                                else
                                {
                                    // Without a stored identity there is nothing to merge into, so
                                    // the stream ends with onError.
                                    Exceptions.propagate(new Exception("Failed to store identity, local identity was not created."));
                                }
                                // Emits a fresh read of the repository, which is what was just
                                // stored.
                                return mIdentityRepository.getIdentity();
                            }
                        });
            }
        });
    }

    /**
     * Throws through Exceptions.propagate, which wraps the checked Exception in a
     * RuntimeException.
     */
    private void checkInitialised()
    {
        // check services
        if (mIdentityRepository == null || mApi == null || mTokenRepository == null)
        {
            Exceptions.propagate(new Exception(NOT_INITIALISE_ERROR));
        }
    }
}
