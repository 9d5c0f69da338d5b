package com.solrevik.button.stories.conversation.adapters;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;

/** The sticker keyboard (Kyivstar users) shows a picture for every sticker it can send. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickersAdapterTest {

    @Test
    public void everyStickerHasItsPicture() {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < new StickersAdapter(app, null).getItemCount(); i++) {
            assertNotNull(StickersAdapter.getSticker(i), StickersAdapter.getStickerDrawable(app, StickersAdapter.getSticker(i)));
        }
    }
}
