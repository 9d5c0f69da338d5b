package com.solvarel.partners.audio;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * View side of one playlist row: the presenter subscribes to its click and seek streams and hands
 * it the state streams to render.
 */
interface AudioPlaylistItemView {

    /**
     * Observable fires when user click on play button
     */
    Observable<Void> getPlayClicks();

    /**
     * Observable fires when user click on 'Pause' button
     */
    Observable<Void> getPauseClicks();

    /**
     * Observable should fire when user try to change seekBar position.
     */
    Observable<Integer> getSeekbarEvents();

    /**
     * Should show play progress bar, and update progress values.
     */
    Func1<Observable<AudioPlayerProgress>, Subscription> showProgressUpdates();

    /**
     * Should show 'Play' or 'Pause' depends on playing state.
     */
    Func1<Observable<Boolean>, Subscription> isPlayingUpdate();

}
