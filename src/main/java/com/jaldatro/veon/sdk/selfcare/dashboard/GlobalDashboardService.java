/*
 * Contract for loading the dashboard of one line and reading its parts: getLoadDataRequest starts
 * a load and returns its states, while the other methods return streams of balance, glance,
 * buckets and subscription state taken from loaded data.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard;

import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.BalanceModel;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.SubscriptionState;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.buckets.Bucket;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.glance.Glance;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public interface GlobalDashboardService {

    Observable<? extends State> getLoadDataRequest(@NotNull String lineId);

    Observable<BalanceModel> getBalance();

    Observable<Glance> getGlance();

    Observable<List<Bucket>> getBuckets();

    Observable<SubscriptionState> getSubscriptionState();
}
