package com.solrevik.button;

import android.app.Activity;
import android.view.ViewGroup;

import com.solvarel.components.loaders.VeonOverlayLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppStartSettleTest {

    /** The start settles while a loader animates without end (its frames each move the clock on and are due at once). */
    @Test
    public void settlingEndsWhileALoaderAnimates() throws Exception {
        Activity shown = AppStarter.start(null);
        VeonOverlayLoader loader = new VeonOverlayLoader(shown);
        ((ViewGroup) shown.getWindow().getDecorView()).addView(loader);
        loader.start();
        AppStarter.settle();
        // drawn, it fades in; drawn again, its triangles pulse on and on
        AppStarter.frame();
        AppStarter.settle();
        AppStarter.frame();
        AppStarter.settle();

        assertEquals(VeonOverlayLoader.State.LOOPING, loader.getState());
    }
}
