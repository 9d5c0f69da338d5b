package com.solrevik.button;

import com.jaldatro.android.analytics.appsflyer.AppsFlyer;
import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.firebase.Firebase;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.AppsFlyerAnalytics;
import com.jaldatro.veon.sdk.analytics.AppsFlyerAnalyticsImpl;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.dagger.ReleaseComponentFactory;
import com.solrevik.button.migration.italy.ItalyMigrationDataProvider;

public class ButtonApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // The factory must be set before super.onCreate, because BaseApplication resolves
        // ApplicationComponent there.
        // The Italy build hands the SDK the earlier version's data to migrate (its analytics stay a no-op).
        VeonDagger.getInstance().setComponentFactory(BuildProvider.isItalyBuild(this)
                ? new ReleaseComponentFactory(new ItalyMigrationDataProvider(this))
                : new ReleaseComponentFactory(new AppsFlyerAnalyticsImpl()));
        super.onCreate();
    }

    @Override
    protected void initAnalytics() {
        // Called from BaseApplication.onCreate after VeonConfigurator.configure, so the component
        // is available. AppsFlyer is initialised before being passed to Analytics.
        AppsFlyerAnalytics appsFlyerAnalytics = VeonDagger.getInstance().get(ApplicationComponent.class).provideAppsFlyerAnalytics();
        appsFlyerAnalytics.init(getApplicationContext());
        Analytics.with(new Firebase(this), new AppsFlyer(this, getString(R.string.config_appsflyer_key)));
    }
}
