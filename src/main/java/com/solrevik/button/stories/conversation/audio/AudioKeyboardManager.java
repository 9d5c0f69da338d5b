/*
 * Runs the record-audio keyboard. It finds the keyboard's views, receives AudioRecorderViewLayout
 * state changes and turns each into view updates and MediaPlayerHelper recording calls. On
 * STARTED_RECORDING it records into a randomly named file in the media cache directory. When that
 * recording completes and the file exists, it starts MediaFilesConverterService for the current
 * conversation. Every state is then passed on to an optional outside listener. setAudioKeyboard
 * must run before states arrive, and reset drops the subscription, the listeners and all view
 * references.
 */
package com.solrevik.button.stories.conversation.audio;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrevik.button.R;
import com.solrevik.button.cache.MediaPersistCacheImpl;
import com.solrevik.button.media.services.MediaFilesConverterService;
import com.jaldatro.common.timber.Timber;

import java.io.File;
import java.util.UUID;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public class AudioKeyboardManager implements AudioRecorderViewLayout.OnStateListener {

    private Context context;

    private AudioRecorderViewLayout recordAudioLayout;
    private AudioEqualizerView equalizer;

    private View leftText;
    private View leftArrow;
    private View rightText;
    private View rightArrow;

    private TextView buttonText;

    /**
     * This is read when a recording completes, not when it starts, so a change made during
     * recording applies to that recording.
     */
    private long conversationId;

    private AudioRecorderViewLayout.OnStateListener onStateListener;

    private final MediaPlayerHelper mediaPlayerHelper;
    private MediaPersistCacheImpl mediaPersistCache;

    /**
     * The current recording. It is replaced on each new start and unsubscribed by reset.
     */
    private Subscription recordingSubscription;

    public AudioKeyboardManager(Context context) {
        this.context = context;

        mediaPlayerHelper = new MediaPlayerHelper();
        mediaPersistCache = MediaPersistCacheImpl.getInstance(context.getApplicationContext());
    }

    public void setOnStateListener(AudioRecorderViewLayout.OnStateListener onStateListener) {
        this.onStateListener = onStateListener;
    }

    /**
     * The manager registers itself as the layout's listener, which is how states reach onState.
     * After reset this must be called again.
     */
    public void setAudioKeyboard(View view) {
        recordAudioLayout = (AudioRecorderViewLayout) ButterKnife.findById(view, R.id.record_audio_layout);
        equalizer = (AudioEqualizerView) ButterKnife.findById(view, R.id.record_audio_equalizer);
        equalizer.setDefaultText(context.getString(R.string.audio_keyboard_descript));
        leftText = view.findViewById(R.id.left_text);
        leftArrow = view.findViewById(R.id.left_arrow);
        rightText = view.findViewById(R.id.right_text);
        rightArrow = view.findViewById(R.id.right_arrow);
        buttonText = (TextView) ButterKnife.findById(view, R.id.record_audio_text);

        recordAudioLayout.setOnStateListener(this);
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Unsubscribing first stops completion and error callbacks for an ongoing recording. The
     * layout is then reset and detached, so no further states arrive here. The outside listener is
     * cleared too and must be set again.
     */
    public void reset() {
        if (recordingSubscription != null && !recordingSubscription.isUnsubscribed()) {
            recordingSubscription.unsubscribe();
        }

        if (recordAudioLayout != null) {
            recordAudioLayout.reset();
            recordAudioLayout.setOnStateListener(null);
            recordAudioLayout = null;
        }

        if (mediaPlayerHelper != null) {
            mediaPlayerHelper.resetRecorder();
        }

        equalizer = null;
        leftText = null;
        leftArrow = null;
        rightText = null;
        rightArrow = null;
        buttonText = null;

        onStateListener = null;

    }

    @Override
    public void onState(AudioRecorderViewLayout.State state) {
        Timber.i("New audio state %s", state.name());
        switch (state) {
            case STOPPED: {
                // Stands in for all the view fields, since setAudioKeyboard sets them and reset
                // clears them together.
                if (recordAudioLayout != null) {
                    leftArrow.setVisibility(View.GONE);
                    leftText.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.GONE);
                    rightText.setVisibility(View.GONE);
                    buttonText.setText(R.string.record);
                    equalizer.stopEquilizer(context.getString(R.string.audio_keyboard_descript));
                }
                break;
            }
            case STARTED_RECORDING: {
                processStartedRecording();
                break;
            }
            case RECORDING: {
                if (recordAudioLayout != null) {
                    leftArrow.setVisibility(View.VISIBLE);
                    leftText.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                    rightText.setVisibility(View.VISIBLE);
                    buttonText.setText(R.string.audio_recording);
                    equalizer.startEqualizer();
                }
                break;
            }
            case CANCELLED: {
                if (mediaPlayerHelper != null) {
                    // onError in processStartedRecording logs CancelAudioRecordThrowable
                    // separately from other errors.
                    mediaPlayerHelper.cancelRecording();
                }
                if (recordAudioLayout != null) {
                    leftArrow.setVisibility(View.GONE);
                    leftText.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.GONE);
                    rightText.setVisibility(View.GONE);
                    buttonText.setText(R.string.record);
                    equalizer.stopEquilizer(context.getString(R.string.canceled));
                }
                break;
            }
            case SENT: {
                if (mediaPlayerHelper != null) {
                    // Conversion is started only from the recording observer's onCompleted, not
                    // here.
                    mediaPlayerHelper.stopRecording();
                }
                if (recordAudioLayout != null) {
                    leftArrow.setVisibility(View.GONE);
                    leftText.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.GONE);
                    rightText.setVisibility(View.GONE);
                    buttonText.setText(R.string.record);
                    equalizer.stopEquilizer(context.getString(R.string.sent_status));
                }
                break;
            }
            default:
                break;
        }
        // Forwarding happens after this class's own handling and covers every state, including
        // those that fall to default.
        if (onStateListener != null) {
            onStateListener.onState(state);
        }
    }

    private void processStartedRecording() {
        // A random UUID name stops recordings from overwriting each other. The recorder gets the
        // full path, while the service gets only the bare name.
        final String captureAudioFileName = UUID.randomUUID().toString();
        final String fileName = mediaPersistCache.getCacheDirectoryPath() + File.separator + captureAudioFileName;

        // Any earlier recording subscription is dropped so that only one observer stays active.
        if (recordingSubscription != null && !recordingSubscription.isUnsubscribed()) {
            recordingSubscription.unsubscribe();
        }

        final Observable<MediaPlayerHelper.Media> recordingObservable = mediaPlayerHelper.startRecording(fileName);
        // startRecording may return null. In that case nothing is subscribed and the field keeps
        // the earlier, already unsubscribed subscription.
        if (recordingObservable != null) {
            recordingSubscription = recordingObservable.subscribe(new Observer<MediaPlayerHelper.Media>() {
                @Override
                public void onCompleted() {
                    Timber.i("COMPLETE AUDIO");
                    final File file = new File(fileName);
                    // A missing file means nothing is sent for conversion.
                    if (file.exists()) {
                        final Intent data = new Intent(context, MediaFilesConverterService.class)
                                .setAction("REQUEST_AUDIO_CONVERT_FROM_FILE")
                                .putExtra("CAPTURED_MEDIA_FILE_NAME", captureAudioFileName)
                                .putExtra("CONVERSATION_ID", conversationId);
                        context.startService(data);
                    }
                    // The layout returns to idle on both completion and error. The null check
                    // covers a manager that has already been reset.
                    if (recordAudioLayout != null) {
                        recordAudioLayout.reset();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Timber.e(e);
                    if (e instanceof MediaPlayerHelper.CancelAudioRecordThrowable) {
                        Timber.e("ERROR CANCELLED");
                    } else {
                        Timber.e("ERROR AUDIO");
                    }
                    if (recordAudioLayout != null) {
                        recordAudioLayout.reset();
                    }
                }

                // Individual media items are ignored; only completion and errors matter here.
                @Override
                public void onNext(MediaPlayerHelper.Media media) {

                }
            });
        }
    }
}
