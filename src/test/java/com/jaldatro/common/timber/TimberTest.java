/*
 * Tests the Timber logging facade with two trees: DebugTree, which writes to the Android log that
 * Robolectric captures in ShadowLog, and CrashlyticsTree, which feeds Crashlytics. The forest of
 * planted trees is static, so every tree is uprooted after each test to keep one test's trees from
 * receiving the next test's calls.
 */
package com.jaldatro.common.timber;

import android.app.Application;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.jaldatro.common.timber.android.DebugTree;
import com.jaldatro.common.timber.android.crashlytics.CrashlyticsTree;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import io.fabric.sdk.android.Fabric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimberTest {

    @After
    public void uprootAll() {
        for (Tree tree : Timber.forest()) {
            Timber.uproot(tree);
        }
    }

    @Test
    public void debugTreeWritesToLogcat() {
        ShadowLog.clear();
        DebugTree tree = new DebugTree();
        Timber.plant(tree);
        assertEquals(1, Timber.forest().size());

        Timber.tag("Chat").i("Connection %s", "changed");
        Timber.d("untagged");
        Timber.uproot(tree);
        // With the only tree uprooted, this line reaches no log at all, and the size checks below
        // confirm it.
        Timber.d("after uproot");

        List<ShadowLog.LogItem> chat = ShadowLog.getLogsForTag("Chat");
        assertEquals(1, chat.size());
        assertEquals(Log.INFO, chat.get(0).type);
        assertEquals("Connection changed", chat.get(0).msg);
        // Without a tag the calling class names the line, and the given tag was used once only.
        List<ShadowLog.LogItem> own = ShadowLog.getLogsForTag("TimberTest");
        assertEquals(1, own.size());
        assertEquals("untagged", own.get(0).msg);
    }

    @Test
    public void crashlyticsTreeHandsInfoAndErrorsToCrashReports() {
        Fabric.with(RuntimeEnvironment.getApplication(), new Crashlytics());
        Crashlytics crashlytics = Fabric.getKit(Crashlytics.class);
        // The Crashlytics kit persists across calls, so counts taken before planting isolate this
        // test's output.
        int linesBefore = crashlytics.getLog().size();
        int exceptionsBefore = crashlytics.getExceptions().size();
        Timber.plant(new CrashlyticsTree());

        Timber.d("debug line");
        Timber.tag("Pay").w("Card %d declined", 2);
        IllegalStateException failure = new IllegalStateException("boom");
        Timber.e(failure, "Payment failed");
        Timber.w(new RuntimeException("warning only"));

        List<String> lines = crashlytics.getLog();
        // Of the four calls, the debug line is dropped and the other three become log lines. Each
        // line reads as priority letter, slash, tag, a space and the formatted message; %d with 2
        // gives "Card 2 declined".
        assertEquals(3, lines.size() - linesBefore);
        assertEquals("W/Pay Card 2 declined", lines.get(linesBefore));
        // For an error with a throwable, the stack trace follows the message after a newline.
        assertTrue(lines.get(linesBefore + 1).contains("Payment failed\njava.lang.IllegalStateException: boom"));
        List<Throwable> exceptions = crashlytics.getExceptions();
        // Only the throwable passed to e() is reported as an exception. The warning that carries a
        // throwable becomes a log line only.
        assertEquals(1, exceptions.size() - exceptionsBefore);
        assertSame(failure, exceptions.get(exceptionsBefore));
    }
}
