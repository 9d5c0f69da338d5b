/*
 * Playlist row view that shows one item's text, cover image and time counter. It exposes its play,
 * pause and seek bar inputs as Rx streams to a per-row presenter that drives it through the shared
 * player. bindView creates that presenter and collects its subscription in the row's composite.
 * unsubscribe clears the composite, cancels the pending image load and drops the player reference.
 * Progress and play-state updates arrive as functions that subscribe a stream and apply each value
 * on the main thread, switching between a playing look and an idle look.
 */
package com.solvarel.partners.audio;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxSeekBar;
import com.squareup.picasso.Picasso;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.R;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

final class AudioPlaylistItemVewHolder extends RecyclerView.ViewHolder implements AudioPlaylistItemView {

    private static final int MILLIS_IN_SECOND = 1000;
    private static final int SECONDS_IN_MINUTE = 60;
    private static final int MAX_SINGLE_DIGIT_NUMBER = 9;
    /**
     * Pads a single-digit seconds value with a leading zero, so 7 becomes 07.
     */
    private static final String TIME_SINGLE_DIGIT_FORMAT = "0%d";
    private static final String TIME_FORMAT = "%s:%s";
    /**
     * Joins elapsed and total time, as in 0:07|3:05.
     */
    private static final String TIME_COMBINE_FORMAT = "%s|%s";

    @BindView(R.id.partners_audio_listitem_albumicon)
    ImageView mAlbumIcon;

    @BindView(R.id.partners_audio_listitem_playbtn)
    View mPlayBtn;

    @BindView(R.id.partners_audio_listitem_pausebtn)
    View mPauseBtn;

    @BindView(R.id.partners_audio_listitem_songtitle)
    TextView mSongTitle;

    @BindView(R.id.partners_audio_listitem_artistname)
    TextView mArtistName;

    @BindView(R.id.partners_audio_listitem_seekbar)
    SeekBar mSeekBar;

    @BindView(R.id.partners_audio_listitem_progresscounter)
    TextView mSongProgressCounter;

    @BindView(R.id.partners_audio_listitem_visualization)
    VisualizationView mSongVisualization;

    /**
     * One composite per holder, reused across binds; bindView hands this same object back to the
     * adapter.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private AudioPlayer mAudioPlayer;

    AudioPlaylistItemVewHolder(View itemView) {
        super(itemView);
        // Marked not recyclable, so RecyclerView does not put this holder in the shared pool for
        // reuse at another position.
        this.setIsRecyclable(false);
        ButterKnife.bind(this, itemView);
    }

    Subscription bindView(@NotNull AudioPlaylistItem data, @NotNull AudioPlayer audioPlayer) {
        mAudioPlayer = Preconditions.checkNotNull(audioPlayer);
        Preconditions.checkNotNull(data);

        // A new presenter is created on every bind, and its subscription joins the composite so
        // that unsubscribe ends it.
        AudioPlaylistItemViewHolderPresenter presenter = new AudioPlaylistItemViewHolderPresenter(data, mAudioPlayer);
        mCompositeSubscription.add(presenter.bindView(this));
        mSongTitle.setText(data.getSongTitle());
        mArtistName.setText(data.getArtistName());
        // Until progress arrives, the counter shows zero against the item's length, which is in
        // seconds here: 185 becomes 185000 ms and shows 0:00|3:05.
        String startDuration = getFormattedSongTiming(0);
        String endDuration = getFormattedSongTiming(data.getDuration() * MILLIS_IN_SECOND);
        String combinedDurationText = String.format(TIME_COMBINE_FORMAT, startDuration, endDuration);
        mSongProgressCounter.setText(combinedDurationText);
        // Picasso loads the cover asynchronously, and unsubscribe cancels the load if the row is
        // cleared first.
        Picasso.with(itemView.getContext()).load(data.getAlbumIconPath()).into(mAlbumIcon);
        return mCompositeSubscription;
    }

    void unsubscribe() {
        // Clears the composite rather than unsubscribing it, so the same holder can be bound again
        // later.
        mCompositeSubscription.clear();
        Picasso.with(itemView.getContext()).cancelRequest(mAlbumIcon);
        mAudioPlayer = null;
    }

    @Override
    public Observable<Void> getPlayClicks() {
        return RxView.clicks(mPlayBtn);
    }

    @Override
    public Observable<Void> getPauseClicks() {
        return RxView.clicks(mPauseBtn);
    }

    @Override
    public Observable<Integer> getSeekbarEvents() {
        // userChanges emits only changes the user makes, so setProgress calls from progress
        // updates do not feed back as seeks.
        return RxSeekBar.userChanges(mSeekBar);
    }

    @Override
    public Func1<Observable<AudioPlayerProgress>, Subscription> showProgressUpdates() {
        return RxUi.ui(new Action1<AudioPlayerProgress>() {
            @Override
            public void call(AudioPlayerProgress audioPlayerProgress) {
                // Both values are cast to int for the SeekBar. The max is reset on every update,
                // so the bar's scale follows whatever duration ExoPlayer reports.
                int duration = (int) audioPlayerProgress.getDuration();
                mSeekBar.setMax(duration);
                int progress = (int) audioPlayerProgress.getPosition();
                mSeekBar.setProgress(progress);

                String startCounter = getFormattedSongTiming(progress);
                String endCounter = getFormattedSongTiming(duration);
                String combinedText = String.format(TIME_COMBINE_FORMAT, startCounter, endCounter);
                mSongProgressCounter.setText(combinedText);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Formats milliseconds as minutes:seconds and drops partial seconds. For example, 65999 ms is
     * 65 seconds, or 1 minute and 5 seconds, and shows as 1:05. Minutes are neither padded nor
     * rolled into hours, so 3720000 ms shows as 62:00.
     */
    private String getFormattedSongTiming(int millis) {
        int elapsedSeconds = millis / MILLIS_IN_SECOND;
        int minutes = elapsedSeconds / SECONDS_IN_MINUTE;
        int seconds = elapsedSeconds - minutes * SECONDS_IN_MINUTE;
        String minutesString;
        String secondsString;

        // Zero or negative minutes both print as 0.
        if (minutes > 0) {
            minutesString = String.valueOf(minutes);
        } else {
            minutesString = String.valueOf(0);
        }

        // Seconds from 10 to 59 print as they are, while 0 to 9 become 00 to 09.
        if (seconds > MAX_SINGLE_DIGIT_NUMBER) {
            secondsString = String.valueOf(seconds);
        } else {
            secondsString = String.format(TIME_SINGLE_DIGIT_FORMAT, seconds);
        }

        return String.format(TIME_FORMAT, minutesString, secondsString);
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> isPlayingUpdate() {
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(Boolean isPlaying) {
                // The Boolean is unboxed here, so the stream must not carry null.
                if (isPlaying) {
                    setPlayingState();
                } else {
                    setIdleState();
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Hides play and shows pause, the seek bar and the running visualization; setIdleState below
     * is its exact inverse.
     */
    private void setPlayingState() {
        mPlayBtn.setVisibility(View.GONE);
        mPauseBtn.setVisibility(View.VISIBLE);
        mSeekBar.setVisibility(View.VISIBLE);
        mSongVisualization.setVisibility(View.VISIBLE);
        mSongVisualization.startAnimation();
    }

    private void setIdleState() {
        mPlayBtn.setVisibility(View.VISIBLE);
        mPauseBtn.setVisibility(View.GONE);
        mSeekBar.setVisibility(View.GONE);
        mSongVisualization.setVisibility(View.GONE);
        mSongVisualization.stopAnimation();
    }

}
