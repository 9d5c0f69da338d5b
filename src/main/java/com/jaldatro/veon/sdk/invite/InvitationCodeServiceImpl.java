/*
 * Bridges Firebase Dynamic Links tasks into RxJava observables for both directions of an
 * invitation. retrieveDeepLink asks Firebase for the pending link in an intent, scans its query
 * segments for the invitation code and emits it once, or null, before completing.
 * createInvitationLink appends the code as a query parameter to the configured destination URL,
 * asks Firebase to shorten it with Android, iOS and analytics settings taken from the params
 * wrapper, and emits the short link. Nothing starts until subscription, each subscription issues a
 * new Firebase request, and a failed task becomes onError.
 */
package com.jaldatro.veon.sdk.invite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscriber;

class InvitationCodeServiceImpl implements InvitationCodeService {
    /**
     * Query parameter name used both when building the invitation URL and when searching an
     * incoming link for the code.
     */
    private static final String INVITATION_CODE = "invitationCode";

    private static final String SPLIT_ULR_REGEX = "\\?|&";
    /**
     * Separates a parameter name from its value within one segment.
     */
    private static final String SPLIT_PARAMS_REGEX = "=";

    @Override
    public Observable<String> retrieveDeepLink(@NotNull Intent intent) {
        Preconditions.checkNotNull(intent, "intent");
        // Work is deferred to subscription; the listener below later pushes either one value
        // followed by completion, or an error.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                OnCompleteListener<PendingDynamicLinkData> responseHandler = new OnCompleteListener<PendingDynamicLinkData>() {
                    @Override
                    public void onComplete(@NonNull Task<PendingDynamicLinkData> task) {
                        if (task.isSuccessful()) {
                            PendingDynamicLinkData data = task.getResult();
                            String invitationId = null;
                            // A missing pending link or link URI is not treated as an error: the
                            // stream then emits null.
                            if (data != null && data.getLink() != null) {
                                String link = data.getLink().toString();
                                Timber.d("Invitation link received %s", link);
                                String[] urlParams = link.split(SPLIT_ULR_REGEX);
                                for (String s : urlParams) {
                                    // Matching is by substring, so any segment containing the name
                                    // is examined; if several qualify, the last one that splits
                                    // into exactly two parts wins because the loop keeps
                                    // overwriting.
                                    if (s.contains(INVITATION_CODE)) {
                                        String[] invitation = s.split(SPLIT_PARAMS_REGEX);
                                        // Segments with no value or with extra '=' characters are
                                        // ignored; invitationCode=AB splits into invitationCode
                                        // and AB, so AB is taken.
                                        if (invitation.length == 2) {
                                            invitationId = invitation[1];
                                        }
                                    }
                                }
                            }
                            if (invitationId != null) {
                                Timber.d("Invitation id received %s", invitationId);
                            }
                            // Null is emitted rather than skipped, so subscribers must handle a
                            // null code; InvitationServiceImpl checks for it before saving.
                            subscriber.onNext(invitationId);
                            subscriber.onCompleted();
                        } else {
                            // The Firebase failure is passed through unchanged as the stream's
                            // error.
                            subscriber.onError(task.getException());
                        }
                    }
                };

                // The lookup runs once per subscription, and its result arrives later through
                // responseHandler.
                FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                        .addOnCompleteListener(responseHandler);
            }
        });
    }

    @Override
    public Observable<String> createInvitationLink(
            @NotNull final Activity activity,
            @NotNull final SocialInviteParamsWrapper params,
            @NotNull String invitationCode) {
        Preconditions.checkNotNull(params, "params");
        Preconditions.checkNotNull(activity, "activity");
        Preconditions.checkNotNull(invitationCode, "invitationCode");
        final String uriString = String.format("%s?invitationCode=%s", params.getDestinationUrl(), invitationCode);
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subject) {
                // Each subscription builds a fresh short-link request: the link domain comes from
                // getAppCode, and the Android, iOS and UTM settings from the matching getters of
                // params.
                Task<ShortDynamicLink> linkTask = FirebaseDynamicLinks.getInstance().createDynamicLink()
                        .setLink(Uri.parse(uriString))
                        .setDynamicLinkDomain(params.getAppCode())
                        .setAndroidParameters(new DynamicLink.AndroidParameters.Builder(params.getAndroidPackageName())
                                .setMinimumVersion(params.getAndroidMinAppVersion()).build())
                        .setIosParameters(new DynamicLink.IosParameters.Builder(params.getIosPackageName())
                                .setAppStoreId(params.getAppStoreId()).build())
                        .setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder()
                                .setCampaign(params.getUtmCampaign())
                                .setMedium(params.getUtmMedium())
                                .setSource(params.getUtmSource())
                                .build())
                        .buildShortDynamicLink();

                // Registering with the activity ties the listener to its lifecycle, so if the
                // activity stops before the task finishes the callback is dropped and the
                // subscriber receives no terminal event.
                linkTask.addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            // Only the short link is emitted, as a string, followed by completion.
                            Uri link = task.getResult().getShortLink();
                            String linkAsString = link.toString();
                            Timber.d("Invitation link created %s", linkAsString);
                            subject.onNext(linkAsString);
                            subject.onCompleted();
                        } else {
                            subject.onError(task.getException());
                        }
                    }
                });
            }
        });
    }
}
