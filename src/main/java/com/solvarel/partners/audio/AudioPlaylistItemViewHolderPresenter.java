/*
 * Connects one playlist row to the shared audio player. Clicks and seek events from the view drive
 * the player, and the player's playing state and progress flow back to the view only while this
 * row owns playback. Ownership is one atomic flag that a play click sets and that the first state
 * event showing a pause or another item clears; both outgoing streams filter on it. bindView
 * returns a single subscription, and unsubscribing it detaches all five streams.
 */
package com.solvarel.partners.audio;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.ui.RxUi;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Audio list item presenter.
 */
final class AudioPlaylistItemViewHolderPresenter {

    private AudioPlaylistItem mPlaylistItem;
    private AudioPlayer mAudioPlayer;

    /**
     * Shared by the play click handler and both player streams, and false until this row's play
     * button is pressed.
     */
    private AtomicBoolean mIsListeningToAudioUpdates = new AtomicBoolean(false);

    AudioPlaylistItemViewHolderPresenter(@NotNull AudioPlaylistItem item, @NotNull AudioPlayer audioPlayer) {
        this.mPlaylistItem = Preconditions.checkNotNull(item);
        this.mAudioPlayer = Preconditions.checkNotNull(audioPlayer);
    }

    Subscription bindView(@NotNull AudioPlaylistItemView view) {
        Preconditions.checkNotNull(view);
        CompositeSubscription subscription = new CompositeSubscription();

        Subscription pauseSubscribe = view.getPauseClicks().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                mAudioPlayer.pausePlayback();
            }
        });

        Subscription playSubscribe = view.getPlayClicks().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // This is a reference comparison, so a different object reloads even if its
                // content is equal; only then is the previous item stopped.
                if (mAudioPlayer.getCurrentItem() != mPlaylistItem) {
                    mAudioPlayer.stopPlayback();
                    mAudioPlayer.loadItem(mPlaylistItem);
                }
                // Set before startPlayback so that state events emitted after starting pass the
                // filter.
                mIsListeningToAudioUpdates.set(true);
                mAudioPlayer.startPlayback();
            }
        });

        Subscription seekSubscribe = view.getSeekbarEvents().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer progressLevel) {
                mAudioPlayer.seekTo(progressLevel);
            }
        });

        Func1<Object, Boolean> filterListening = new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object object) {
                return mIsListeningToAudioUpdates.get();
            }
        };

        Observable<Boolean> playUpdateObservable = mAudioPlayer.getIsPlayingUpdates()
                .filter(filterListening)
                .map(new Func1<AudioPlayingState, Boolean>() {
                    @Override
                    public Boolean call(AudioPlayingState state) {

                        // The event that clears the flag is still mapped and delivered. The row
                        // therefore shows 'Play' once and then ignores later updates, for example
                        // when another row starts.
                        if (!state.isPlaying() || state.getPlaybackItem() != mPlaylistItem) {
                            mIsListeningToAudioUpdates.set(false);
                        }

                        return state.isPlaying();
                    }
                });

        Observable<AudioPlayerProgress> playerProgressObservable = mAudioPlayer.getPlayerProgress().filter(filterListening);

        Subscription playerStateSub = RxUi.bind(playUpdateObservable, view.isPlayingUpdate());
        Subscription playerProgressSub = RxUi.bind(playerProgressObservable, view.showProgressUpdates());

        subscription.addAll(pauseSubscribe, playSubscribe, seekSubscribe, playerStateSub, playerProgressSub);

        return subscription;
    }

}
