package com.solrevik.button;

import android.app.Activity;

import com.solvarel.servers.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The dashboard as the signed-in user of the self-care stand-in's data (stubs/servers/data/selfcare.json) sees it,
 * from the start: the line's balance and its plan.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfcareDashboardTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    /** The sign-in of users.json's Armenian user, whose line selfcare.json has (README's LOGIN). */
    static final String[] LOGIN = {"tap:I already have an account", "tap:Deny", "tap:+1", "tap:Armenia",
            "type:onboarding_discovery_msisdn=99010203", "tap:Continue", "type:onboarding_authentication_password=Secret123",
            "tap:@onboarding_authentication_continue"};

    /** Signs the Armenian user in from the start, then opens the self-care screen as the app does for a signed-in user. */
    static Activity signInAndOpen(String target) throws Exception {
        AppStarter.start(target);
        for (String action : LOGIN) {
            AppStarter.act(action);
        }
        return AppStarter.act("open:" + target);
    }

    @Test
    public void theDashboardShowsTheBalanceAndThePlanOfTheLine() throws Exception {
        Activity dashboard = signInAndOpen("DASHBOARD");
        List<String> texts = AppStarter.visibleTexts(dashboard);

        assertTrue(String.valueOf(texts), texts.contains("2,450.00֏"));
        assertTrue(String.valueOf(texts), texts.contains("Smart 15"));
        // its buttons say what they do
        assertTrue(String.valueOf(texts), texts.contains("Top up") && !texts.contains("OK"));
        // the loader, stopped once the data came, ends on the frames drawn of the screen opened, and no longer covers it
        assertFalse(dashboard.findViewById(R.id.selfcare_dashboard_breakdown_loading).isShown());
    }
}
