/*
 * Retrofit-backed implementation of the invite server calls. Each method first waits for a value
 * from the shared token service and, for each token received, runs one synchronous Retrofit
 * request inside a deferred callable, turning an unsuccessful response into an ApiException. The
 * request runs on whichever thread subscribes, which InvitationServiceImpl sets with subscribeOn.
 * All requests go through the Retrofit instance named retrofit_token_interceptor.
 */
package com.jaldatro.veon.sdk.invite;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.VeonDagger;

import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.functions.Func1;

class InviteApiServiceImpl implements InviteApiService {

    private final InvitesApi mInvitesApi;

    /**
     * Creates the InvitesApi proxy once; every method shares it.
     */
    InviteApiServiceImpl(@Named("retrofit_token_interceptor") Retrofit retrofit) {
        mInvitesApi = retrofit.create(InvitesApi.class);
    }

    @Override
    public Completable completeInvitation(@NotNull final String invitationId) {
        Preconditions.checkNotNull(invitationId, "invitationId");
        // switchMap starts a new request for each token and unsubscribes the previous inner one;
        // the Completable ends when the token stream and the last request have both completed.
        return VeonDagger.getTokenService().getToken().switchMap(new Func1<CharSequence, Observable<Void>>() {
            @Override
            public Observable<Void> call(CharSequence token) {
                // fromCallable defers the blocking execute until subscription and turns any thrown
                // exception into the stream's error.
                return Completable.fromCallable(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        CompleteInvitationData data = new CompleteInvitationData();
                        Response<String> response = mInvitesApi.completeInvitation(invitationId, data).execute();
                        // Success requires both a 2xx status and no error body; otherwise the
                        // status code and reason become an ApiException.
                        if (!response.isSuccessful() || response.errorBody() != null) {
                            throw getApiException(response);
                        }
                        return null;
                    }
                }).toObservable();
            }
        }).toCompletable();
    }

    @Override
    public Single<String> getInvitationCode(@Nullable final String rewardId) {
        // toSingle requires the token stream to emit exactly one item; none or several make the
        // Single fail before any request is sent.
        return VeonDagger.getTokenService().getToken().toSingle().flatMap(new Func1<CharSequence, Single<String>>() {
            @Override
            public Single<String> call(CharSequence token) {
                return Single.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        // The reward id, possibly null, becomes the request body.
                        InviteFriendsData inviteFriendsData = new InviteFriendsData(rewardId);
                        Response<InvitationIdResponse> response = mInvitesApi.sendMgmSocialInvites(inviteFriendsData) .execute();
                        if (!response.isSuccessful()) {
                            throw getApiException(response);
                        }
                        // On success the body's invitationId is the code that
                        // InvitationServiceImpl turns into a share link.
                        InvitationIdResponse body = response.body();
                        return body.getInvitationId();
                    }
                });
            }
        });
    }

    @Override
    public Single<List<String>> getTopContacts() {
        return VeonDagger.getTokenService().getToken().toSingle().flatMap(new Func1<CharSequence, Single<List<String>>>() {
            @Override
            public Single<List<String>> call(CharSequence charSequence) {
                return Single.fromCallable(new Callable<List<String>>() {
                    @Override
                    public List<String> call() throws Exception {
                        // Same pattern as getInvitationCode: one token, one synchronous request,
                        // and an ApiException on a non-2xx status.
                        Response<TopContactsResponse> response = mInvitesApi.getFavoriteNumbers().execute();
                        if (!response.isSuccessful()) {
                            throw getApiException(response);
                        }
                        return response.body().getTopContacts();
                    }
                });
            }
        });
    }

    @Override
    public Completable sendSmsInvitations(@NotNull final String invitationId, @NotNull final InviteSmsFriendsRequest invitation) {
        Preconditions.checkNotNull(invitationId);
        Preconditions.checkNotNull(invitation);
        // The element type is left open because only completion matters; toCompletable discards
        // the emitted body.
        return VeonDagger.getTokenService().getToken().switchMap(new Func1<CharSequence, Observable<?>>() {
            @Override
            public Observable<?> call(CharSequence charSequence) {
                return Observable.fromCallable(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        Response<Object> response = mInvitesApi
                                .sendMgmSmsInvites(invitationId, invitation)
                                .execute();
                        if (!response.isSuccessful()) {
                            throw getApiException(response);
                        }
                        return response.body();
                    }
                });
            }
        }).toCompletable();
    }



    @NonNull
    private static ApiException getApiException(Response<?> response) {
        String message = response.message();
        int code = response.code();
        return new ApiException(code, message != null ? message : "");
    }
}
