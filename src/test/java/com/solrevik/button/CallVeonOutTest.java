package com.solrevik.button;

import android.provider.Settings;

import com.solrevik.button.db.model.CallHistoryItem;
import com.solrevik.button.db.model.repository.CallHistoryItemRepository;
import com.solvarel.servers.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * VEON Out from a device contact's page, from the start: with the developer screen's "Calls to phone numbers" on and
 * the line linked (its VEON Out minutes come from the self-care stand-in), a number's Out call goes through the
 * messaging stand-in and the phone's dialer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = ShadowResultReceiverOnHandler.class)
public class CallVeonOutTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @Test
    public void anOutCallToAContactsNumberGoesThroughTheServerAndTheDialer() throws Exception {
        // as the start: the device's id
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a17d3c0e1f2a4b6");
        AppStarter.start(null);
        for (String action : SelfcareDashboardTest.LOGIN) {
            AppStarter.act(action);
        }
        for (String action : new String[]{"tap:Allow", "tap:Allow", "tap:Chats", "tap:Cancel", "tap:Not now",
                "open:intent:#Intent;action=com.solrevik.button.DEV_SETTING;end", "tap:Calls to phone numbers", "back",
                "tap:Settings", "tap:Link account", "tap:Sign in with your operator", "tap:Contacts", "tap:Luca Bianchi",
                "tap:+7 916 555 0102", "tap:Out call", "tap:OK, continue", "tap:Allow"}) {
            AppStarter.act(action);
        }
        // 20: a VEON Out call (VeonOutHelper.startVeonOut), written once the server gave the number to dial
        List<CallHistoryItem> calls = CallHistoryItemRepository.getAllCalls(RuntimeEnvironment.getApplication());
        assertTrue(calls.stream().anyMatch(call -> call.getType() == 20 && "+7 916 555 0102".equals(call.getMsisdn())));
    }
}
