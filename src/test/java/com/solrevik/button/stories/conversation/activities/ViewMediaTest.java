package com.solrevik.button.stories.conversation.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solrevik.button.R;
import com.solrevik.button.cache.MediaPersistCacheImpl;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.MediaItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.repository.MediaContentItemRepository;
import com.solrevik.button.db.model.repository.MediaItemRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.stories.common.viewer.ViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tapping a photo in the chat opens the viewer, which shows the stored photo. */
@RunWith(RobolectricTestRunner.class)
public class ViewMediaTest {

    @Test
    public void aTappedPhotoOpensInTheViewer() throws Exception {
        final OpenChat chat = new OpenChat();
        // a photo Ann sent, already downloaded into the media storage
        MediaPersistCacheImpl storage = MediaPersistCacheImpl.getInstance(chat.app);
        assertTrue(storage.waitReady());
        try (OutputStream out = new FileOutputStream(new File(storage.getCacheDirectoryPath(), "photo-1"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaContentItem content = new MediaContentItem();
        content.setExtMediaId("photo-1");
        content.setBucket("media");
        content.setState(MediaContentItem.RECEIVED);
        content.setType(MediaContentItem.IMAGE);
        long contentId = MediaContentItemRepository.insert(chat.app, content);
        MediaItem image = new MediaItem();
        image.setMediaFile("photo-1");
        image.setState(MediaItem.UPLOADED);
        image.setType(MediaItem.IMAGE_NORMAL);
        image.setMediaContentId(contentId);
        MediaItemRepository.insertOrUpdate(chat.app, image);
        MessageItem photo = new MessageItem();
        photo.setConversationId(chat.conversationId);
        photo.setSenderUserId(chat.annId);
        photo.setType(MessageItem.TYPE_IMAGE);
        photo.setState(5);
        photo.setDate(new Date(3000L));
        photo.setExtMessageId("m-2");
        photo.setMediaContentItemId(contentId);
        MessageItemRepository.insertWithEvent(chat.app, photo);
        OpenChat.settleUntil(() -> chat.messages().getChildCount() == 2);

        chat.messages().getChildAt(1).findViewById(R.id.content).performClick();
        OpenChat.settleUntil(() -> shadowOf(chat.activity).peekNextStartedActivity() != null);

        Intent view = shadowOf(chat.activity).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(contentId, view.getLongExtra("EXTRA_MEDIA_CONTAINER_ID", -1));
        final ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, view).setup().get();
        OpenChat.settleUntil(() -> viewer.findViewById(R.id.image_preview) != null
                && ((ImageView) viewer.findViewById(R.id.image_preview)).getDrawable() != null);
        assertNotNull(((ImageView) viewer.findViewById(R.id.image_preview)).getDrawable());
    }
}
