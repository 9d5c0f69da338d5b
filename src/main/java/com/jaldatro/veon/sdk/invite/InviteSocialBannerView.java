/*
 * Contract the social invite presenter drives: the banner supplies clicks, params, reward id and
 * its Activity, and returns functions that bind the loading, error and loaded-link states to its
 * UI.
 */
package com.jaldatro.veon.sdk.invite;

import android.app.Activity;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

interface InviteSocialBannerView
{
    Func1<Observable<FetchingStart>, Subscription> showLoading();

    Observable<SocialInviteParamsWrapper> getParams();

    Observable<String> getRewardId();

    Observable<Object> getClicks();

    Func1<Observable<FetchingError>, Subscription> showError();

    Activity getActivity();

    Func1<Observable<String>, Subscription> onCodeLoaded();
}
