package com.solrevik.button.stories.conversation.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.solrevik.button.R;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.media.services.MediaFilesConverterService;
import com.solrevik.button.network.services.MediaSenderService;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A photo from the chat's camera button: taken, cropped with a caption, turned into a photo
 * message of the chat and handed to the media sender.
 */
@RunWith(RobolectricTestRunner.class)
public class SendPhotoFromChatTest {

    @Test
    public void aTakenPhotoIsCroppedAndSentWithItsCaption() throws Exception {
        final OpenChat chat = new OpenChat();
        shadowOf(chat.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final ShadowActivity screen = shadowOf(chat.activity);

        chat.activity.findViewById(R.id.camera_keyboard).performClick();
        OpenChat.settleUntil(() -> screen.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        // the camera took the photo
        File photo = File.createTempFile("photo", ".jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        screen.receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setDataAndType(Uri.fromFile(photo), "image/jpeg"));

        ShadowActivity.IntentForResult cropRequest = screen.getNextStartedActivityForResult();
        final UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropRequest.intent).setup().get();
        EditText caption = find(crop.getWindow().getDecorView(), EditText.class);
        caption.setText("sunset");
        find(crop.getWindow().getDecorView(), android.widget.Button.class).performClick();
        OpenChat.settleUntil(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        screen.receiveResult(cropRequest.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        OpenChat.settleUntil(() -> false);
        Intent convert = shadowOf(chat.app).getNextStartedService();
        while (convert != null && !MediaFilesConverterService.REQUEST_CONVERT_FROM_URI.equals(convert.getAction())) {
            convert = shadowOf(chat.app).getNextStartedService();
        }
        assertEquals(chat.conversationId, convert.getLongExtra(MediaFilesConverterService.CONVERSATION_ID, -1));
        // Android runs the converter on its worker thread
        Robolectric.buildService(MediaFilesConverterService.class, convert).create().startCommand(0, 1);
        OpenChat.settleUntil(() -> chat.messages().getAdapter().getItemCount() == 2);

        assertEquals(2, chat.messages().getAdapter().getItemCount());
        List<MessageItem> messages = ConversationRepository.getConversationItemForId(chat.app, chat.conversationId).getMessageItemList();
        MessageItem sent = messages.get(messages.size() - 1);
        assertEquals(Integer.valueOf(1), sent.getType());
        assertEquals("sunset", sent.getText());
        Intent upload = shadowOf(chat.app).getNextStartedService();
        assertEquals(MediaSenderService.class.getName(), upload.getComponent().getClassName());
        assertEquals(sent.getMediaContentItemId().longValue(), upload.getLongExtra("CONTAINER_ITEM_ID", -1));
    }

    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
