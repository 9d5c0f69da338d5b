/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer-core; the served 2.14 and 2.19
 * no longer have the API the project calls: ExoPlayerFactory, ExtractorMediaSource, no-argument
 * DefaultTrackSelector, ...). Written from the project's callers.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

/**
 * Media in a file or stream at a uri.
 */
public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri mUri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
            Handler eventHandler, EventListener eventListener) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }
}
