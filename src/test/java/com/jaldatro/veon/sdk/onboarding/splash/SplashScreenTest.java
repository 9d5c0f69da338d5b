package com.jaldatro.veon.sdk.onboarding.splash;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.proposition.unknown.UnknownUserPropositionDecisionKey;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's first screen, as the app opens it: the splash checks the app version with the server
 * and sends a user the device does not know to the proposition screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashScreenTest {

    private final MockWebServer mServer = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        mServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LocalComponentFactory.startSdk(app, mServer.url("/"));
    }

    @After
    public void tearDown() throws Exception {
        RxJavaHooks.reset();
        mServer.shutdown();
    }

    @Test
    public void unknownUserIsOfferedTheProposition() throws Exception {
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        mServer.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"android\":[\"" + (version == null ? "0.0.0" : version) + "\"]}"));

        VeonSdkActivity activity = Robolectric.buildActivity(VeonSdkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VeonSdkActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("HERE: " + NavigationEngine.getHere(activity) + " requests=" + mServer.getRequestCount());
        assertTrue(NavigationEngine.getHere(activity) instanceof UnknownUserPropositionDecisionKey);
    }
}
