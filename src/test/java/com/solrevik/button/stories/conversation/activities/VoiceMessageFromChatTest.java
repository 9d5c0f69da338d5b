package com.solrevik.button.stories.conversation.activities;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.solrevik.button.R;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.media.services.MediaFilesConverterService;
import com.solrevik.button.network.services.MediaSenderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A voice message from the chat: held down on the record button for two seconds, recorded, turned
 * into an audio message of the chat and handed to the media sender.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceMessageFromChatTest.Microphone.class)
public class VoiceMessageFromChatTest {

    /** Stands in for the device's microphone: the recording holds a few bytes once stopped. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            try (OutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("recorded voice".getBytes());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.stop();
        }
    }

    @Test
    public void aHeldRecordButtonSendsAVoiceMessage() throws Exception {
        // the device's player: every recording plays for two seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        final OpenChat chat = new OpenChat();
        // the signed-in user's identity, as the sign-in stores it
        VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository()
                .storeIdentity(new Identity.Builder().withAssociatedOpCo(Opco.JAZZ.getValue()).build());
        shadowOf(chat.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        chat.activity.findViewById(R.id.more_keyboard).performClick();
        OpenChat.settleUntil(() -> chat.activity.findViewById(R.id.audio_button) != null);
        chat.activity.findViewById(R.id.audio_button).performClick();
        OpenChat.settleUntil(() -> chat.activity.findViewById(R.id.record_audio_button) != null
                && chat.activity.findViewById(R.id.record_audio_button).getWidth() > 0);

        View recorder = chat.activity.findViewById(R.id.record_audio_layout);
        View button = chat.activity.findViewById(R.id.record_audio_button);
        float x = button.getX() + button.getWidth() / 2f;
        float y = button.getY() + button.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        recorder.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long up = SystemClock.uptimeMillis();
        recorder.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        OpenChat.settleUntil(() -> false);

        Intent convert = shadowOf(chat.app).getNextStartedService();
        while (convert != null && !MediaFilesConverterService.REQUEST_AUDIO_CONVERT_FROM_FILE.equals(convert.getAction())) {
            convert = shadowOf(chat.app).getNextStartedService();
        }
        assertNotNull(convert);
        assertEquals(chat.conversationId, convert.getLongExtra(MediaFilesConverterService.CONVERSATION_ID, -1));
        // Android runs the converter on its worker thread
        Robolectric.buildService(MediaFilesConverterService.class, convert).create().startCommand(0, 1);
        OpenChat.settleUntil(() -> chat.messages().getAdapter().getItemCount() == 2);

        assertEquals(2, chat.messages().getAdapter().getItemCount());
        List<MessageItem> messages = ConversationRepository.getConversationItemForId(chat.app, chat.conversationId).getMessageItemList();
        MessageItem voice = messages.get(messages.size() - 1);
        assertEquals(Integer.valueOf(MessageItem.TYPE_AUDIO), voice.getType());
        Intent upload = shadowOf(chat.app).getNextStartedService();
        assertEquals(MediaSenderService.class.getName(), upload.getComponent().getClassName());
        assertEquals(voice.getMediaContentItemId().longValue(), upload.getLongExtra("CONTAINER_ITEM_ID", -1));
    }
}
