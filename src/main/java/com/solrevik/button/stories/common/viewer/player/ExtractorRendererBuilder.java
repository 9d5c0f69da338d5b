package com.solrevik.button.stories.common.viewer.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays a single media file or stream given by its URI (file, content or http), sending the user
 * agent with network requests.
 */
public class ExtractorRendererBuilder implements ButtonPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void buildRenderers(ButtonPlayer player) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", userAgent);
            mediaPlayer.setDataSource(context, uri, headers);
        } catch (IOException | RuntimeException e) {
            mediaPlayer.release();
            player.onRenderersError(e);
            return;
        }
        player.onRenderers(mediaPlayer);
    }

    @Override
    public void cancel() {
        // The media is set up at once, so there is nothing pending to cancel.
    }
}
