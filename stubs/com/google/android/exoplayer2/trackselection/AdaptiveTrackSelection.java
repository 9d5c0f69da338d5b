/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer-core; the served 2.14 and 2.19
 * no longer have the API the project calls: ExoPlayerFactory, ExtractorMediaSource, no-argument
 * DefaultTrackSelector, ...). Written from the project's callers.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection implements TrackSelection {
    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
