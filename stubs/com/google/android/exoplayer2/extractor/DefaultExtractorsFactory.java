/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer-core; the served 2.14 and 2.19
 * no longer have the API the project calls: ExoPlayerFactory, ExtractorMediaSource, no-argument
 * DefaultTrackSelector, ...). Written from the project's callers.
 */
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
    public DefaultExtractorsFactory() {
    }

    @Override
    public Extractor[] createExtractors() {
        return new Extractor[]{new Mp4Extractor(), new Mp3Extractor()};
    }
}
