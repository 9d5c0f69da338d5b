/*
 * Runs account operations by calling AccountApi and turning each reply into loader State values
 * with RxStatefulLoadingTransformer. When a FetchingCompleted state passes, it updates local data
 * in IdentityRepository and TokenRepository. All four methods call subscribeOn with the injected
 * IO scheduler, so the request starts there on subscription. Nothing reaches the server until the
 * returned Observable is subscribed to. Only the state and identity arguments are checked at call
 * time. getIdentity is the only method that changes what it emits, swapping the fetched user info
 * for the merged local identity or an error.
 */
package com.jaldatro.veon.sdk.onboarding.account;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.identity.model.UserInfo;
import com.jaldatro.veon.sdk.onboarding.model.response.AccountCreationResponse;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func1;

public final class AccountManagementServiceImpl implements AccountManagementService {

    @NotNull private final AccountApi mAccountApi;
    @NotNull private final IdentityRepository mIdentityRepository;
    @NotNull private final TokenRepository mTokenRepository;

    /**
     * Every method passes this to subscribeOn, so the upstream subscription and the request start
     * on it rather than on the subscriber's thread.
     */
    @NotNull private final Scheduler mIoScheduler;

    @Inject
    public AccountManagementServiceImpl(@NotNull AccountApi accountApi,
                                        @NotNull IdentityRepository identityRepository, 
                                        @NotNull TokenRepository tokenRepository,
                                        @NotNull @Named("onboarding.scheduler_io") Scheduler ioScheduler) {
        mAccountApi = Preconditions.checkNotNull(accountApi, "accountApi");
        mIdentityRepository = Preconditions.checkNotNull(identityRepository, "identityRepository");
        mTokenRepository = Preconditions.checkNotNull(tokenRepository, "tokenRepository");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");
    }

    /**
     * nonBlank runs when this method is called, before any subscription.
     */
    @Override
    public Observable<State> createAccount(@NotNull String state) {
        return mAccountApi
                .createAccount(Preconditions.nonBlank(state, "state"))
                .compose(new RxStatefulLoadingTransformer<AccountCreationResponse>())
                .doOnNext(new Action1<State>() {
                    @Override
                    public void call(State state) {
                        // Only the completed state carries the server reply; loading and error
                        // states pass through untouched.
                        if (state instanceof FetchingCompleted) {
                            Object content = ((FetchingCompleted) state).getContent();
                            AccountCreationResponse accountCreationResponse = (AccountCreationResponse) Objects.uncheckedCast(content);
                            // Copies the stored identity and replaces only its VEON id, so its
                            // other fields are kept.
                            Identity identity = mIdentityRepository.getIdentity().newBuilder()
                                    .withVeonId(accountCreationResponse.getId())
                                    .build();
                            mIdentityRepository.storeIdentity(identity);
                        }
                    }
                })
                .subscribeOn(mIoScheduler);
    }

    /**
     * Local data is removed only after the server confirms the delete, so a failed request leaves
     * the tokens and identity in place.
     */
    @Override
    public Observable<State> delete() {
        return mAccountApi.delete()
                .compose(new RxStatefulLoadingTransformer<Void>())
                .doOnNext(new Action1<State>() {
                    @Override
                    public void call(State state) {
                        if (state instanceof FetchingCompleted) {
                            // Tokens are cleared first, then the identity is deleted.
                            mTokenRepository.clearTokens();
                            mIdentityRepository.deleteIdentity();
                        }
                    }
                }).subscribeOn(mIoScheduler);
    }

    /**
     * The parameter is final because the anonymous Action1 captures it. UserInfo is built eagerly
     * from the identity, and the identity is stored locally only once the update succeeds.
     */
    @Override
    public Observable<State> updateIdentity(final @NotNull Identity identity) {
        Preconditions.checkNotNull(identity, "identity");
        UserInfo userInfo = new UserInfo(
                identity.getVeonId(),
                identity.getFirstName(),
                identity.getLastName(),
                identity.getEmail());
        return mAccountApi
                .update(userInfo)
                .compose(new RxStatefulLoadingTransformer<Void>())
                .doOnNext(new Action1<State>() {
                    @Override
                    public void call(State state) {
                        if (state instanceof FetchingCompleted) {
                            mIdentityRepository.storeIdentity(identity);
                        }
                    }
                })
                .subscribeOn(mIoScheduler);
    }

    /**
     * Uses map rather than doOnNext because the completed state is replaced. For example, a local
     * identity with id A and no email, merged with fetched info holding id B and email e, is
     * stored with id B and email e, and it is emitted as FetchingCompleted<Identity>. Local fields
     * that UserInfo does not set are kept.
     */
    @Override
    public Observable<State> getIdentity() {
        return mAccountApi
                .get()
                .compose(new RxStatefulLoadingTransformer<UserInfo>())
                .map(new Func1<State, State>() {
                    @Override
                    public State call(State state) {
                        if (state instanceof FetchingCompleted) {
                            Object content = ((FetchingCompleted) state).getContent();
                            UserInfo userInfo = (UserInfo) Objects.uncheckedCast(content);
                            // Stays null only on the branch where no local identity exists, and
                            // that branch does not use it.
                            Identity updatedIdentity = null;
                            Identity identity = mIdentityRepository.getIdentity();
                            if(identity != null){
                                updatedIdentity = identity.newBuilder()
                                        .withFirstName(userInfo.getGivenName())
                                        .withLastName(userInfo.getLastName())
                                        .withEmail(userInfo.getEmail())
                                        .withVeonId(userInfo.getVeonId())
                                        .build();
                                mIdentityRepository.storeIdentity(updatedIdentity);
                                state = new FetchingCompleted<Identity>(updatedIdentity);
                            } else {
                                // No local identity exists to merge the fetched user info into
                                state = new FetchingError(
                                        new RuntimeException("Failed to store identity, local identity was not created.")
                                );
                            }
                        }
                        // States other than FetchingCompleted are returned as they came in.
                        return state;
                    }
                })
                .subscribeOn(mIoScheduler);
    }
}
