/*
 * Migrates the stored user to a server-side account and reports progress as a stream of loading
 * states. execute reads the current identity and builds a request from it, the stored onboarding
 * state and a fresh random password. It sends the request through the migration API on the I/O
 * scheduler. When a completed state carries a response, the returned profile, operator and
 * association status are written into the identity, and the access and refresh tokens are stored.
 * Any error along the way, including a blank onboarding state, ends the stream with a single
 * FetchingError instead of an error signal.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy.interactors;

import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.migration.italy.api.MigrationApi;
import com.jaldatro.veon.sdk.onboarding.migration.italy.models.MigrationRequest;
import com.jaldatro.veon.sdk.onboarding.migration.italy.models.MigrationResponse;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

import static com.jaldatro.common.base.Objects.uncheckedCast;
import static com.jaldatro.common.base.Preconditions.checkNotNull;
import static com.jaldatro.common.base.Preconditions.nonBlank;

public final class MigrateAccountUseCase {

    /**
     * The server's expires_in is counted in seconds; this converts it to milliseconds for the
     * stored expiry time.
     */
    private static final long MILLIS_IN_SECOND = 1000L;


    @NotNull
    private final MigrationApi mMigrationApi;

    @NotNull
    private final TokenRepository mTokenRepository;

    @NotNull
    private final IdentityRepository mIdentityRepository;

    @NotNull
    private final Scheduler mIoScheduler;

    @NotNull
    private final OnboardingStateRepository mStateRepository;


    @Inject
    public MigrateAccountUseCase(@NotNull TokenRepository tokenRepository, @NotNull MigrationApi migrationApi,
                                 @NotNull IdentityRepository identityRepository,
                                 @Named("onboarding.scheduler_io") @NotNull Scheduler ioScheduler,
                                 @NotNull OnboardingStateRepository stateRepository) {
        mMigrationApi = checkNotNull(migrationApi, "migrationApi");
        mTokenRepository = checkNotNull(tokenRepository, "tokenRepository");
        mIdentityRepository = checkNotNull(identityRepository, "identityRepository");
        mIoScheduler = checkNotNull(ioScheduler, "ioScheduler");
        mStateRepository = checkNotNull(stateRepository, "stateRepository");
    }

    /**
     * The stored onboarding state is read inside map, when an identity arrives, not when the
     * transformer is built, so it holds the value current at subscription.
     */
    private static Observable.Transformer<Identity, MigrationRequest> convertIdentityIntoMigrationRequest(@NotNull final OnboardingStateRepository stateRepository) {
        checkNotNull(stateRepository, "stateRepository");
        return new Observable.Transformer<Identity, MigrationRequest>() {
            @Override
            public Observable<MigrationRequest> call(Observable<Identity> observable) {
                return observable.map(new Func1<Identity, MigrationRequest>() {
                    @Override
                    public MigrationRequest call(Identity identity) {
                        final String msisdn = identity.getFullPhoneNumberWithoutSign().toString();
                        final String firstName = identity.getFirstName();
                        final String lastName = identity.getLastName();
                        final String email = identity.getEmail();
                        // nonBlank throws when no usable state is stored; the error reaches
                        // execute's onErrorReturn and becomes a FetchingError.
                        final String state = nonBlank(stateRepository.getOnboardingState(), "state");
                        // Each request gets its own newly generated random UUID as the password.
                        final String password = UUID.randomUUID().toString();

                        return new MigrationRequest(msisdn, firstName, lastName, email, state, password);
                    }
                });
            }
        };
    }

    /**
     * Used only for its side effect: every state passes through unchanged, and only
     * FetchingCompleted triggers persistence, so loading and error states never touch the
     * repositories.
     */
    private static Observable.Transformer<State, State> saveMigrationResponse(@NotNull final IdentityRepository identityRepository,
                                                                              @NotNull final TokenRepository tokenRepository) {
        checkNotNull(identityRepository, "identityRepository");
        checkNotNull(tokenRepository, "tokenRepository");
        return new Observable.Transformer<State, State>() {
            @Override
            public Observable<State> call(Observable<State> observable) {
                return observable.doOnNext(new Action1<State>() {
                    @Override
                    public void call(State state) {
                        if (state instanceof FetchingCompleted) {
                            final MigrationResponse migrationResponse = uncheckedCast(((FetchingCompleted) state).getContent());
                            if (migrationResponse == null) {
                                // Exceptions.propagate throws, so an empty response becomes an
                                // error on the stream, which execute turns into a FetchingError.
                                Exceptions.propagate(new IllegalStateException("Server side migration response was empty"));
                                return;
                            }

                            final MigrationResponse validResponse = checkNotNull(migrationResponse, "migrationResponse");

                            // Starts from the identity currently stored and overrides only the
                            // fields the response supplies.
                            final Identity updateIdentity = identityRepository.getIdentity().
                                    newBuilder()
                                    .withVeonId(validResponse.getProfileId())
                                    .withAssociatedOpCo(validResponse.getOpco())
                                    .withIsOpCo(validResponse.getAssociationStatus() != AssociationStatus.ASSOCIATION_NOT_POSSIBLE)
                                    .withAssociationStatus(validResponse.getAssociationStatus().toValue())
                                    .build();
                            identityRepository.storeIdentity(updateIdentity);

                            // Absolute expiry in epoch milliseconds: for expires_in 3600, the
                            // token expires 3,600,000 ms after now.
                            final long tokenExpiryDate = System.currentTimeMillis() + validResponse.getExpiresIn() * MILLIS_IN_SECOND;
                            tokenRepository.storeAccessToken(validResponse.getAccessToken(), tokenExpiryDate);
                            tokenRepository.storeRefreshToken(validResponse.getRefreshToken());
                        }
                    }
                });
            }
        };
    }

    /**
     * Nothing is read or sent until subscription. The identity read in fromCallable runs on the
     * subscribing thread, because subscribeOn is applied only to the inner API call.
     */
    public Observable<State> execute() {
        return Observable.fromCallable(new Func0<Identity>() {
            @Override
            public Identity call() {
                return mIdentityRepository.getIdentity();
            }
        })
                .compose(convertIdentityIntoMigrationRequest(mStateRepository))
                .switchMap(new Func1<MigrationRequest, Observable<State>>() {
                    @Override
                    public Observable<State> call(MigrationRequest migrationRequest) {
                        // switchMap would drop an earlier call if the upstream emitted again, but
                        // fromCallable emits one identity, so one request is sent per
                        // subscription.
                        return mMigrationApi.migrateAccount(migrationRequest)
                                .compose(new RxStatefulLoadingTransformer<MigrationResponse>())
                                .compose(saveMigrationResponse(mIdentityRepository, mTokenRepository))
                                .subscribeOn(mIoScheduler);
                    }
                })
                .onErrorReturn(new Func1<Throwable, State>() {
                    @Override
                    public State call(Throwable throwable) {
                        // The throwable is wrapped in a new Exception, so consumers reach the real
                        // cause through getCause.
                        return new FetchingError(new Exception(throwable));
                    }
                });
    }
}
