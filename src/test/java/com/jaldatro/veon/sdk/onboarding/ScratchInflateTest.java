package com.jaldatro.veon.sdk.onboarding;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.jaldatro.veon.sdk.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchInflateTest {
    @Test
    public void inflateAll() throws Exception {
        ContextThemeWrapper ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.VeonAppTheme);
        StringBuilder sb = new StringBuilder();
        for (Field f : R.layout.class.getFields()) {
            String n = f.getName();
            if (!n.startsWith("onboarding_") || n.endsWith("_key")) continue;
            try {
                LayoutInflater.from(ctx).inflate(f.getInt(null), new FrameLayout(ctx), true);
                sb.append("OK   ").append(n).append('\n');
            } catch (Throwable t) {
                Throwable c = t; while (c.getCause() != null) c = c.getCause();
                sb.append("FAIL ").append(n).append(": ").append(c).append('\n');
            }
        }
        System.out.println(sb);
    }
}
