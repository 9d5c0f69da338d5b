/*
 * Tests ForceUpdateServiceImpl against a mock HTTP server that returns a list of supported Android
 * versions, and checks the status it derives for a given app version. Listed versions before the
 * last get SOFT_UPDATE, the last or a newer one gets NO_NEED_UPDATE, and 1.7 gets HARD_UPDATE. An
 * empty list or an error response yields a FetchingError state instead of a status.
 */
package com.jaldatro.veon.sdk.onboarding.force_update;

import android.app.Application;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.onboarding.OnboardingTestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForceUpdateServiceImplTest {

    /**
     * The list the server returns on every statusFor call; 1.10 is its last entry.
     */
    private static final String SUPPORTED = "{\"android\":[\"1.8\",\"1.9\",\"1.10\"]}";

    private OnboardingTestBackend mBackend;
    private ForceUpdateService mService;

    @Before
    public void setUp() throws Exception {
        mBackend = new OnboardingTestBackend();
        mService = new ForceUpdateServiceImpl(mBackend.api(ForceUpdateApi.class));
    }

    @After
    public void tearDown() throws Exception {
        mBackend.shutdown();
    }

    private Object statusFor(String appVersion) {
        // One response is queued per call because the mock server hands out queued responses one
        // per request, in order.
        mBackend.enqueue(200, SUPPORTED);
        State state = OnboardingTestBackend.last(mService.validateAppVersion(appVersion));
        // The cast throws ClassCastException when the state is an error, so statusFor only suits
        // cases expected to succeed.
        return ((FetchingCompleted) state).getContent();
    }

    @Test
    public void tooOldVersionMustUpdate() throws Exception {
        assertEquals(ForceUpdateStatus.HARD_UPDATE, statusFor("1.7"));
        // The versions request is a path with no query; takeRequest returns the first request
        // recorded, the one statusFor made.
        assertEquals("/wayf/idm/v02/discovery/versions", mBackend.server.takeRequest().getPath());
    }

    @Test
    public void supportedOlderVersionMayUpdateAndNewestNeedsNone() {
        assertEquals(ForceUpdateStatus.SOFT_UPDATE, statusFor("1.9"));
        assertEquals(ForceUpdateStatus.NO_NEED_UPDATE, statusFor("1.10"));
    }

    @Test
    public void unlistedVersionComparesPartsAsNumbers() {
        // 1.11 is newer than 1.10 (not older, as text order would say); 1.10.0 equals the last one.
        assertEquals(ForceUpdateStatus.NO_NEED_UPDATE, statusFor("1.11"));
        assertEquals(ForceUpdateStatus.HARD_UPDATE, statusFor("1.10.0"));
    }

    @Test
    public void emptyListOrServerErrorGiveNoDecision() {
        mBackend.enqueue(200, "{\"android\":[]}");
        // A 200 reply with an empty list still gives FetchingError, just as the 503 below does, so
        // an empty list is never read as "no update needed".
        assertTrue(OnboardingTestBackend.last(mService.validateAppVersion("1.9")) instanceof FetchingError);
        mBackend.enqueue(503, "{}");
        assertTrue(OnboardingTestBackend.last(mService.validateAppVersion("1.9")) instanceof FetchingError);
    }
}
