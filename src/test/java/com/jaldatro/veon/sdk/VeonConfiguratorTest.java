/*
 * Checks the component registry the SDK sets up when it starts. After the SDK is started against a
 * loopback address, the registry hands out the application component, builds a subcomponent on
 * first request and caches it until it is removed, and refuses a component that has no builder
 * until the caller adds it. Each test calls startSdk itself before reading the singleton from
 * getInstance.
 */
package com.jaldatro.veon.sdk;

import android.app.Application;

import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.home.HomeComponent;
import com.solvarel.spotlight.SpotlightComponent;
import com.solvarel.spotlight.SpotlightModule;
import com.solvarel.spotlight.SpotlightService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VeonConfiguratorTest {

    /**
     * Port 1 on the loopback address: these tests only build and compare components, so nothing
     * here waits for a reply from it.
     */
    private static final HttpUrl SERVER = HttpUrl.parse("http://127.0.0.1:1/");

    @Test
    public void startBuildsApplicationComponentAndHandsOutSubcomponents() {
        Application app = RuntimeEnvironment.getApplication();
        // The registry singleton is read only after startSdk, because the components it hands out
        // are built from that start.
        LocalComponentFactory.startSdk(app, SERVER);
        VeonDagger veonDagger = VeonDagger.getInstance();

        ApplicationComponent applicationComponent = veonDagger.get(ApplicationComponent.class);
        assertNotNull(applicationComponent.provideIdentityRepository());
        assertNotNull(applicationComponent.provideNotificationRouter());

        // A subcomponent is built from the builder map on first use and kept until removed.
        HomeComponent home = veonDagger.get(HomeComponent.class);
        // A second get with the same class returns the cached instance, not a new build.
        assertSame(home, veonDagger.get(HomeComponent.class));
        // After remove, the next get rebuilds from the builder map, so the assertNotSame below
        // holds.
        veonDagger.remove(HomeComponent.class);
        assertNotSame(home, veonDagger.get(HomeComponent.class));

        // The application adds the Spotlight subcomponent it builds through plus().
        SpotlightComponent spotlight = applicationComponent.plus(new SpotlightModule(new SpotlightService(app)));
        // Registering under the class key is what lets the get below return this exact instance.
        veonDagger.addComponent(SpotlightComponent.class, spotlight);
        assertSame(spotlight, veonDagger.get(SpotlightComponent.class));
        assertNotNull(spotlight.contactsIndexer());
    }

    @Test
    public void componentWithoutBuilderIsRefusedUntilAdded() {
        LocalComponentFactory.startSdk(RuntimeEnvironment.getApplication(), SERVER);
        // With neither a builder nor an added instance, get must throw IllegalStateException;
        // reaching fail means it returned instead.
        try {
            VeonDagger.getInstance().get(SpotlightComponent.class);
            fail("SpotlightComponent has no builder and was not added");
        } catch (IllegalStateException expected) {
            // only addComponent makes it available
        }
    }
}
