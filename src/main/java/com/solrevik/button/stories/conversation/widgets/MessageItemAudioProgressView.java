/*
 * Draws one audio message's status row: a state icon at the left, a horizontal track with a filled
 * part for download or playback progress, and a duration label at the right. It also writes status
 * text into an optional external TextView. Four sources write the shared currentState and progress
 * fields: the AudioManager state query started by setExtMediaId or checkState, the download
 * listener, the play-listener callback onStateChanged, and the updatePlayPos runnable that polls
 * the shared MediaPlayer while this item's media is playing. Each source requests a redraw, and
 * onDraw renders only from those fields. startLoadingState, stopLoadingState and checkState use
 * whichever id setExtMediaId last stored.
 */
package com.solrevik.button.stories.conversation.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.solrevik.button.R;
import com.solrevik.button.stories.conversation.audio.AudioManager;
import com.solrevik.button.utils.ImageUtils;
import com.solrevik.button.utils.TypefaceHelper;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageItemAudioProgressView extends View implements AudioManager.OnPlayListener {

    /**
     * Fallback sizes in dp; init multiplies them by screen density, so 14 at density 3.0 gives 42
     * px.
     */
    public static final int DEFAULT_TEXTSIZE = 14;
    public static final int DEFAULT_ICON_SIZE = 14;

    /**
     * Decides which icon and which track paints onDraw uses; UNKNOWN draws no icon.
     */
    public enum State {
        UNKNOWN, NEED_DOWNLOAD, DOWNLOADING, PAUSED, READY_TO_PLAY, PLAYING
    }

    private Paint textPaint;
    private float timeTextSize;
    private Paint progressPaint;
    private Paint progressPlaySecondPaint;
    private Paint progressSecondPaint;

    private Drawable loadingIcon;
    private Drawable pauseIcon;
    private Drawable playIcon;
    private Drawable loadIcon;

    private Subscription stateSubscription;

    /**
     * Length in seconds supplied by setExtMediaId; zero means unknown, in which case updatePlayPos
     * takes the label from the MediaPlayer instead.
     */
    private float duration = 0;
    /**
     * Percent from 0 to 100 of either download or playback, depending on currentState; onDraw
     * scales it to the track width.
     */
    private int progress;
    /**
     * Right-hand label; it starts as "00:00" because duration is still zero when this initializer
     * runs.
     */
    private String time = formatDuration(duration);
    private String extMediaId;
    private boolean isIncoming = false;

    private int iconSize;


    /**
     * Optional external view for status text; setLoadStatus does nothing until it is set.
     */
    private TextView loadStatusView;

    private State currentState = State.UNKNOWN;

    /**
     * Receives download events once registered through startLoadingState or the DOWNLOADING branch
     * of checkCurrentState. It redraws with postInvalidate, which may be called from any thread.
     */
    private AudioManager.OnDownloadListener downloadListener = new AudioManager.OnDownloadListener() {
        @Override
        public void onStateChanged(String extMediaId, State state) {

            // Events carry a media id; those for another item are ignored, as are all events while
            // this view has no id.
            if (MessageItemAudioProgressView.this.extMediaId == null
                    || !MessageItemAudioProgressView.this.extMediaId.equals(extMediaId)) {
                return;
            }
            currentState = state;
            if (state == State.READY_TO_PLAY) {
                // The download percent is cleared so the track does not start out showing download
                // fill as playback progress.
                progress = 0;
                setLoadStatus("");
            } else if (state == State.DOWNLOADING) {
                setLoadStatus("Downloading");
            }
            postInvalidate();
        }

        @Override
        public void progressChanged(int progress) {
            MessageItemAudioProgressView.this.progress = progress;
            // 100 counts as finished: 42 keeps DOWNLOADING with the fill at 42% of the track,
            // while 100 switches to READY_TO_PLAY with the fill reset to 0.
            if (progress == 100) {
                MessageItemAudioProgressView.this.progress = 0;
                currentState = State.READY_TO_PLAY;
                setLoadStatus("");
            } else {
                currentState = State.DOWNLOADING;
                setLoadStatus("Downloading");
            }
            postInvalidate();
        }
    };
    /**
     * Polls the shared MediaPlayer about every 200 ms while this item is the one playing, updating
     * the fill percent and the "playing" status text.
     */
    private Runnable updatePlayPos = new Runnable() {
        @Override
        public void run() {

            MediaPlayer mediaPlayer = AudioManager.getInstance().getMediaPlayer();
            String currentPlaying = AudioManager.getInstance().getCurrentPlaying();

            // Polling stops, because the method returns without reposting, when nothing plays or
            // another id is playing. The fill is cleared unless a download is in progress, and the
            // label goes back to the stored duration.
            if (mediaPlayer == null || !mediaPlayer.isPlaying() || currentPlaying == null || !currentPlaying.equals(extMediaId)) {
                if(currentState != State.DOWNLOADING) {
                    progress = 0;
                    setLoadStatus("");
                    postInvalidate();
                }
                time = formatDuration(duration);
                return;
            }

            // This local duration is in milliseconds and shadows the seconds field, which is
            // reached through MessageItemAudioProgressView.this below.
            int duration = mediaPlayer.getDuration();
            long currentPos = mediaPlayer.getCurrentPosition();

            if (duration > 0) {
                // Position 15000 ms of 60000 ms gives 25; a zero or negative duration yields 0
                // instead of dividing.
                progress = (int) (currentPos / (float) duration * 100);
            } else {
                progress = 0;
            }

            // This runs only when no duration was supplied: 95000 ms becomes 95.0 s and the label
            // "01:35".
            if (Float.compare(0.0F, MessageItemAudioProgressView.this.duration) == 0 && duration > 0) {
                time = formatDuration(duration / 1000f);
            }

            setLoadStatus(getContext().getString(R.string.playing, formatCurrent(currentPos / 1000f)));
            postInvalidate();

            // Progress reaches 100 only when the position reaches the duration; below that, the
            // runnable reschedules itself.
            if(progress != 100) {
                postDelayed(this, 200L);
            }
        }
    };


    public MessageItemAudioProgressView(Context context) {
        super(context);
        init(null, 0);
    }

    public MessageItemAudioProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MessageItemAudioProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Rounds to whole seconds and zero-pads both parts to two digits, so 95.6 becomes 96 and
     * "01:36"; 6000 s gives "100:00" because padding only adds digits.
     */
    private String formatDuration(float duration) {
        int d = Math.round(duration);

        String min = String.valueOf(d / 60);
        String sec = String.valueOf(d % 60);

        if (min.length() == 1) {
            min = "0" + min;
        }
        if (sec.length() == 1) {
            sec = "0" + sec;
        }

        return min + ":" + sec;
    }

    /**
     * Like formatDuration but truncates instead of rounding, so 95.6 s of elapsed time shows
     * "01:35".
     */
    private String formatCurrent(float duration) {
        String min = String.valueOf((int) (duration / 60));
        String sec = String.valueOf((int) (duration % 60));

        if (min.length() == 1) {
            min = "0" + min;
        }
        if (sec.length() == 1) {
            sec = "0" + sec;
        }

        return min + ":" + sec;
    }

    /**
     * Marks the item as playing and starts the polling loop on the UI thread.
     */
    public void resume() {
        currentState = State.PLAYING;
        post(updatePlayPos);
    }

    /**
     * Returns to the initial look: no icon, empty fill and the label from the stored duration.
     * Nothing here triggers a redraw.
     */
    public void reset() {
        currentState = State.UNKNOWN;
        progress = 0;
        time = formatDuration(duration);
        setLoadStatus("");
    }

    /**
     * Unregisters the download listener of the previous id before switching, then queries the new
     * id's state. Duration is in seconds. It calls invalidate directly, so it belongs on the UI
     * thread.
     */
    public void setExtMediaId(float duration, String extMediaId) {
        AudioManager.getInstance().removeLoadListener(this.extMediaId);
        this.extMediaId = extMediaId;
        this.duration = duration;
        this.time = formatDuration(duration);

        checkCurrentState(extMediaId);
        invalidate();
    }

    public void setLoadStatusView(TextView loadStatusView) {
        this.loadStatusView = loadStatusView;
    }

    /**
     * Any earlier query is cancelled first, so a result for a previous id cannot overwrite the
     * state of the new one. The query runs on the computation scheduler, and its callbacks run on
     * the main thread.
     */
    private void checkCurrentState(final String extMediaId) {
        if (stateSubscription != null && !stateSubscription.isUnsubscribed()) {
            stateSubscription.unsubscribe();
        }

        stateSubscription = AudioManager.getInstance().requestState(extMediaId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AudioManager.AudioManagerData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed query leaves the item with no icon and an error status.
                        final Context context = getContext();
                        if (context != null) {
                            setLoadStatus(context.getString(R.string.error));
                        }
                        currentState = State.UNKNOWN;
                        invalidate();
                    }

                    @Override
                    public void onNext(AudioManager.AudioManagerData audioManagerData) {

                        // States other than PLAYING and DOWNLOADING, such as NEED_DOWNLOAD or
                        // PAUSED, only store the state and redraw.
                        currentState = audioManagerData.state;

                        if (currentState == State.PLAYING) {
                            // Registering here lets later stop or pause callbacks reach
                            // onStateChanged. Removing the runnable before posting keeps a single
                            // polling loop.
                            AudioManager.getInstance().addPlayListener(MessageItemAudioProgressView.this);

                            removeCallbacks(updatePlayPos);
                            post(updatePlayPos);
                        } else if (currentState == State.DOWNLOADING) {
                            // The download listener is attached only when a context is available.
                            final Context context = getContext();
                            if (context != null) {
                                setLoadStatus(context.getString(R.string.downloading));
                                AudioManager.getInstance()
                                        .addLoadListener(extMediaId, downloadListener);
                            }
                        }
                        postInvalidate();
                    }
                });
    }

    /**
     * Unregisters from AudioManager and cancels the pending state query when the view leaves the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AudioManager.getInstance().removePlayListener(this);
        AudioManager.getInstance().removeLoadListener(extMediaId);
        if (stateSubscription != null && !stateSubscription.isUnsubscribed()) {
            stateSubscription.unsubscribe();
        }
    }

    public void startLoadingState() {
        AudioManager.getInstance().addLoadListener(extMediaId, downloadListener);
    }

    public void stopLoadingState() {
        AudioManager.getInstance().removeLoadListener(extMediaId);
    }

    public void checkState() {
        checkCurrentState(extMediaId);
    }

    @Override
    public void onStateChanged(String extMediaId, int state) {
        if (this.extMediaId == null || !this.extMediaId.equals(extMediaId)) {
            return;
        }

        // 0 = stopped, 1 = playing, 2 = paused
        switch (state) {
            case 0: {
                // Stopped: polling ends and the item returns to READY_TO_PLAY, which hides the
                // time label and the fill.
                removeCallbacks(updatePlayPos);
                setLoadStatus("");
                currentState = State.READY_TO_PLAY;
                postInvalidate();
            }
            break;
            case 1: {
                // Playing: polling restarts after any queued run is removed, so only one loop is
                // active.
                currentState = State.PLAYING;
                removeCallbacks(updatePlayPos);
                post(updatePlayPos);
                postInvalidate();
            }
            break;
            case 2: {
                // Paused: polling ends but progress is kept, so the fill stays where playback
                // stopped.
                removeCallbacks(updatePlayPos);
                currentState = State.PAUSED;
                postInvalidate();
            }
            break;
            default: {
                // Any other code falls back to asking AudioManager for the current state.
                checkState();
                break;
            }
        }
    }

    /**
     * Registers for play events without a state query; checkCurrentState does this itself when it
     * finds PLAYING.
     */
    public void initPlayListener() {
        AudioManager.getInstance().addPlayListener(this);
    }

    /**
     * Posts to the TextView's queue, so it can be called from any thread; the text is applied
     * later rather than immediately.
     */
    public void setLoadStatus(final String loadStatus) {
        if (loadStatusView != null) {
            loadStatusView.post(new Runnable() {
                @Override
                public void run() {
                    loadStatusView.setText(loadStatus);
                }
            });
        }
    }

    /**
     * Reads styled attributes with density-scaled defaults, tints and mutates the optional icons,
     * and builds the paints. A missing icon attribute leaves that field null, and onDraw then
     * draws no icon for the states that use it.
     */
    private void init(AttributeSet attrs, int defStyle) {

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MessageItemAudioPlayerLayout, defStyle, 0);

        // Load attributes
        final float density = getResources().getDisplayMetrics().density;

        timeTextSize = a.getDimensionPixelSize(R.styleable.MessageItemAudioPlayerLayout_timeTextSize, (int) (density * DEFAULT_TEXTSIZE));

        isIncoming = a.getBoolean(R.styleable.MessageItemAudioPlayerLayout_isIncoming, false);

        final int timeTextColor = a.getColor(R.styleable.MessageItemAudioPlayerLayout_timeTextColor, Color.BLACK);
        final int progressColor = a.getColor(R.styleable.MessageItemAudioPlayerLayout_progressColor, Color.BLACK);
        final int progressSecondColor = a.getColor(R.styleable.MessageItemAudioPlayerLayout_progressColorSecond, Color.GRAY);
        final int progressPlaySecondColor = a.getColor(R.styleable.MessageItemAudioPlayerLayout_progressPlayColorSecond, Color.GRAY);

        iconSize = a.getDimensionPixelSize(R.styleable.MessageItemAudioPlayerLayout_iconSize, (int) (density * DEFAULT_ICON_SIZE));
        int iconColor = a.getColor(R.styleable.MessageItemAudioPlayerLayout_iconColor, 0xFF000000);

        if (a.hasValue(R.styleable.MessageItemAudioPlayerLayout_playIcon)) {
            playIcon = a.getDrawable(R.styleable.MessageItemAudioPlayerLayout_playIcon);
            // mutate gives this view its own drawable state, so the tint does not reach other
            // users of the same resource. setCallback lets an animated drawable request redraws of
            // this view.
            playIcon = ImageUtils.tintDrawable(playIcon, iconColor).mutate();
            playIcon.setCallback(this);
        }

        if (a.hasValue(R.styleable.MessageItemAudioPlayerLayout_loadIcon)) {
            loadIcon = a.getDrawable(R.styleable.MessageItemAudioPlayerLayout_loadIcon);
            loadIcon = ImageUtils.tintDrawable(loadIcon, iconColor).mutate();
            loadIcon.setCallback(this);
        }

        if (a.hasValue(R.styleable.MessageItemAudioPlayerLayout_loadingIcon)) {
            loadingIcon = a.getDrawable(R.styleable.MessageItemAudioPlayerLayout_loadingIcon);
            loadingIcon = ImageUtils.tintDrawable(loadingIcon, iconColor).mutate();
            loadingIcon.setCallback(this);
        }

        if (a.hasValue(R.styleable.MessageItemAudioPlayerLayout_pauseIcon)) {
            pauseIcon = a.getDrawable(R.styleable.MessageItemAudioPlayerLayout_pauseIcon);
            pauseIcon = ImageUtils.tintDrawable(pauseIcon, iconColor).mutate();
            pauseIcon.setCallback(this);
        }

        // Set up a default Paint object
        textPaint = new Paint();
        textPaint.setTypeface(TypefaceHelper.getRegularTypeface(getContext()));
        textPaint.setColor(timeTextColor);
        textPaint.setTextSize(timeTextSize);
        textPaint.setTextAlign(Paint.Align.LEFT);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        // Track thickness follows the icon size: 42 px icons give 5.25 px lines.
        progressPaint.setStrokeWidth(iconSize / 8.0F);
        progressPaint.setColor(progressColor);

        progressSecondPaint = new Paint();
        progressSecondPaint.setStyle(Paint.Style.STROKE);
        progressSecondPaint.setStrokeWidth(iconSize / 8.0F);
        progressSecondPaint.setColor(progressSecondColor);

        progressPlaySecondPaint = new Paint();
        progressPlaySecondPaint.setStyle(Paint.Style.STROKE);
        progressPlaySecondPaint.setStrokeWidth(iconSize / 8.0F);
        progressPlaySecondPaint.setColor(progressPlaySecondColor);


        // Don't forget this is typed array so recycle
        a.recycle();
    }

    /**
     * Unregisters this item from AudioManager and stops playback, but only if this item is in
     * PLAYING.
     */
    public void recycled() {
        AudioManager.getInstance().removeLoadListener(this.extMediaId);
        AudioManager.getInstance().removePlayListener(this);
        if (currentState == State.PLAYING) {
            AudioManager.getInstance().stopPlaying();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever width the parent offers; height is one icon plus vertical padding, for
        // example 42 + 8 + 8 = 58 px.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int height = iconSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // Despite the names, paddingRight is the x of the right content edge and paddingBottom is
        // the content height.
        int paddingRight = getWidth() - getPaddingRight();
        int paddingBottom = getHeight() - getPaddingTop() - getPaddingBottom();

        int contentWidth = paddingRight;
        int contentHeight = paddingBottom;

        // The label is hidden in READY_TO_PLAY. It is right-aligned to the content edge, and
        // outgoing items leave an icon-sized gap on the right.
        if (time != null && currentState != State.READY_TO_PLAY) {
            float timeStartTextSize = textPaint.measureText(time, 0, time.length());

            float startPos = isIncoming ? contentWidth - timeStartTextSize : contentWidth - timeStartTextSize - iconSize;

            // Subtracting ascent, which is negative, moves the baseline down from the computed top
            // by the font's ascent.
            canvas.drawText(time,
                    startPos,
                    paddingTop + contentHeight / 2 + (contentHeight - timeTextSize) / 2 - textPaint.ascent(), textPaint);
        }

        // The track begins after the icon plus a second left padding, so padding 8 and icon 42
        // give x = 58.
        int progressLeft = paddingLeft + iconSize;
        progressLeft += getPaddingLeft();


        Drawable icon = null;
        // PAUSED and READY_TO_PLAY share the play icon, and UNKNOWN draws none.
        switch (currentState) {
            case UNKNOWN: {
                icon = null;
            }
            break;
            case NEED_DOWNLOAD: {
                icon = loadIcon;
            }
            break;
            case DOWNLOADING: {
                icon = loadingIcon;
            }
            break;
            case READY_TO_PLAY: {
                icon = playIcon;
            }
            break;
            case PAUSED: {
                icon = playIcon;
            }
            break;
            case PLAYING: {
                icon = pauseIcon;
            }
            break;
        }

        if (icon != null) {
            // The icon is a square of iconSize at the top-left inside the padding.
            icon.setBounds(getPaddingLeft(), paddingTop, getPaddingLeft() + iconSize, iconSize + paddingTop);
            icon.draw(canvas);
        }

        // With the right edge at 300, the track start at 58 and progress 25: 242 / 100 × 25 =
        // 60.5, truncated to 60 px.
        int progressWidth = (int) ((paddingRight - progressLeft) / 100f * progress);

        // The full-length background track uses the second colour once the audio is playable, and
        // the primary colour while unknown, needing download or downloading.
        if (currentState == State.READY_TO_PLAY || currentState == State.PLAYING || currentState == State.PAUSED) {
            canvas.drawLine(progressLeft, paddingTop + contentHeight / 2, contentWidth, paddingTop + contentHeight / 2, progressSecondPaint);
        } else {
            canvas.drawLine(progressLeft, paddingTop + contentHeight / 2, contentWidth, paddingTop + contentHeight / 2, progressPaint);
        }

        // The filled part over the track uses the play colour during playback or pause, and the
        // playable-track colour while downloading.
        if (currentState == State.PLAYING || currentState == State.PAUSED) {
            canvas.drawLine(progressLeft, paddingTop + contentHeight / 2, progressLeft + progressWidth, paddingTop + contentHeight / 2, progressPlaySecondPaint);
        } else if (currentState == State.DOWNLOADING) {
            canvas.drawLine(progressLeft, paddingTop + contentHeight / 2, progressLeft + progressWidth, paddingTop + contentHeight / 2, progressSecondPaint);
        }
    }
}
