/*
 * Process-wide holder that connects the SDK's analytics tracker to one TrackEventUseCase and
 * pushes events through it. init(Context) must run first; until then getInstance() returns null.
 * The tracker is fetched from OfferSDK only once, on that first call.
 */
package ru.brivarix.feed_sdk.domain.analytics;

import android.content.Context;
import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.domain.analytics.base.AnalyticsTracker;
import ru.brivarix.feed_sdk.domain.analytics.base.Configuration;
import ru.brivarix.feed_sdk.domain.common.DefaultObserver;
import ru.brivarix.feed_sdk.utils.Utils;

public class AnalyticsHelper {

    @Nullable
    private static AnalyticsHelper instance;

    private AnalyticsTracker<Configuration> analyticsTracker;

    private AnalyticsHelper(Context context) {
        analyticsTracker = OfferSDK.getInstance().getAnalyticsTracker(context);
        // getAnalyticsTracker() is read here, so analyticsTracker must be assigned on the line
        // above first.
        this.trackEventUseCase = new TrackEventUseCase(getAnalyticsTracker());
    }

    public static void init(Context context) {
        // Later calls, even with a different Context, are ignored; the first call wins.
        if (instance == null) {
            instance = new AnalyticsHelper(context);
        }
    }

    @Nullable
    public static AnalyticsHelper getInstance() {
        return instance;
    }

    private TrackEventUseCase trackEventUseCase;

    public void trackAnalyticsEvent(AnalyticsEvent event) {
        // Params are set on the single shared use case right before execute; buildObservable reads
        // them when it is subscribed.
        trackEventUseCase.setParams(new TrackEventUseCase.Params(event));
        trackEventUseCase.execute(new DefaultObserver<Void>() {
            @Override
            public void onComplete() {
                Utils.DBG("Event was pushed");
            }
        });
    }


    public AnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker;
    }

    /**
     * Instance overload, separate from the static init(Context); hands the configuration straight
     * to the tracker's initialize.
     */
    public void init(Configuration config){
        analyticsTracker.initialize(config);
    }

}
