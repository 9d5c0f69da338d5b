package com.solrevik.button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;
import java.time.Duration;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppStartWatchdogTest {

    /** A step that does not end in the watchdog's time ends the start with status 1, also while the step runs. */
    @Test
    public void theWatchdogEndsAStepThatDoesNotEnd() throws Exception {
        Device.prepare();
        SecurityManager guard = System.getSecurityManager();
        int[] ended = {0};
        // the device's guard decides; a status it lets through is kept, and this test's JVM stays
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                guard.checkExit(status);
                ended[0] = status;
                throw new SecurityException("the test's JVM stays");
            }
        });
        try {
            AppStarter.watch(Duration.ofSeconds(2));
            Device.act("wait:6");
        } finally {
            System.setSecurityManager(guard);
        }

        assertEquals(1, ended[0]);
    }
}
