/*
 * Manages one MediaRecorder and one MediaPlayer and exposes each session as an RxJava Observable
 * backed by a PublishSubject. The recorder or player is created only when the returned observable
 * is subscribed, in doOnSubscribe, so nothing starts until a subscriber attaches. Recording writes
 * AAC in MPEG-4 at 44.1 kHz and ends by completion on stopRecording or at the duration or size
 * limit, or by error on cancelRecording or a recorder failure. Playback emits a Media item once
 * the prepared clip starts and completes when it ends. Starting a new session of either kind
 * completes the previous subject of that kind, and asking to play the clip already playing stops
 * it instead.
 */
package com.solrevik.button.stories.conversation.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;

import com.jaldatro.common.timber.Timber;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.functions.Action0;
import rx.subjects.PublishSubject;

class MediaPlayerHelper
{
    /**
     * Five minutes, 300000 ms.
     */
    private static final int MAX_DURATION_MS = 5 * 60 * 1000;
    private static final int MAX_FILESIZE_BYTES = 1000000;
    private MediaPlayer mediaPlayer;
    private MediaRecorder mediaRecorder;
    /**
     * One subject per session, replaced on each start; stop and cancel signal whichever subject is
     * current.
     */
    private PublishSubject<Media> mediaRecorderSubject;
    private PublishSubject<Media> mediaPlayerSubject;
    /**
     * Id of the clip the player last started, set only once playback begins and cleared when it
     * stops.
     */
    private String currentExtId;

    Observable<Media> startRecording(final String filePath)
    {
        // An unfinished earlier recording is completed and its recorder reset and released before
        // the new subject replaces it.
        if (mediaRecorderSubject != null && !mediaRecorderSubject.hasCompleted() && !mediaRecorderSubject.hasThrowable())
        {
            mediaRecorderSubject.onCompleted();
            resetRecorder();
        }

        mediaRecorderSubject = PublishSubject.create();

        // This action runs on each subscription, so the recorder is created and started at
        // subscribe time.
        return mediaRecorderSubject.doOnSubscribe(new Action0()
        {
            @Override
            public void call()
            {
                if (TextUtils.isEmpty(filePath))
                {
                    // A null or empty path yields an error and no recorder is created.
                    mediaRecorderSubject.onError(new Throwable("File path is empty"));
                }
                else
                {
                    mediaRecorder = new MediaRecorder();
                    // The setters run in the order MediaRecorder requires: source, then format,
                    // then encoder and output file, all before prepare.
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    mediaRecorder.setAudioSamplingRate(44100);
                    mediaRecorder.setOutputFile(filePath);
                    mediaRecorder.setMaxDuration(MAX_DURATION_MS);
                    mediaRecorder.setMaxFileSize(MAX_FILESIZE_BYTES);
                    mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener()
                    {
                        @Override
                        public void onInfo(MediaRecorder mr, int what, int extra)
                        {
                            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED ||
                                    what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)
                            {
                                try
                                {
                                    // stopAndReleaseRecorder catches its own failures, so the
                                    // catch below is reached only if onCompleted throws.
                                    stopAndReleaseRecorder();
                                    mediaRecorderSubject.onCompleted();
                                }
                                catch (Throwable throwable)
                                {
                                    if (mediaRecorder != null)
                                    {
                                        try
                                        {
                                            mediaRecorder.release();
                                        }
                                        catch (Throwable t)
                                        {
                                            Timber.e(t);
                                        }
                                    }

                                    mediaRecorderSubject.onError(throwable);
                                }
                            }
                        }
                    });

                    mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener()
                    {
                        @Override
                        public void onError(MediaRecorder mr, int what, int extra)
                        {
                            // Any recorder error stops and releases it; the what and extra codes
                            // are not passed on to subscribers.
                            stopAndReleaseRecorder();
                            mediaRecorderSubject.onError(new Throwable("Error occured"));
                        }
                    });

                    try
                    {
                        mediaRecorder.prepare();
                    }
                    catch (IOException e)
                    {
                        // The error is emitted and the recorder released, so start is never called
                        // on an unprepared recorder.
                        mediaRecorderSubject.onError(new Throwable("Media Recorder prepare failed"));
                        mediaRecorder.release();
                        mediaRecorder = null;
                        return;
                    }

                    // Reached only after a successful prepare.
                    mediaRecorder.start();
                }
            }
        });
    }

    /**
     * Failures are logged; if reset throws, release is skipped and the field stays set.
     */
    void resetRecorder()
    {
        if (mediaRecorder != null)
        {
            try
            {
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
            }
            catch (Throwable throwable)
            {
                Timber.e(throwable);
            }
        }
    }

    private void stopAndReleaseRecorder()
    {
        if (mediaRecorder != null)
        {
            try
            {
                // stop throws a RuntimeException when no valid audio was captured, in which case
                // release is skipped and the field stays set.
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
            catch (Throwable throwable)
            {
                Timber.e(throwable);
            }
        }
    }

    void stopRecording()
    {
        try
        {
            if (mediaRecorder != null)
            {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
        catch (Throwable throwable)
        {
            Timber.e(throwable);
            // Falls back to reset and release when stop failed, and the subject is still completed
            // below.
            resetRecorder();
        }

        if (mediaRecorderSubject != null)
        {
            mediaRecorderSubject.onCompleted();
        }
    }

    void cancelRecording()
    {
        if (mediaRecorderSubject != null)
        {
            // Subscribers get the error before the recorder stops; the dedicated type lets them
            // tell a user cancel from a failure.
            mediaRecorderSubject.onError(new CancelAudioRecordThrowable());
        }

        try
        {
            if (mediaRecorder != null)
            {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
        catch (Throwable throwable)
        {
            Timber.e(throwable);
            resetRecorder();
        }
    }

    boolean isPlaying(String extMediaId)
    {
        // The conditional binds looser than the && chain, so the id is compared only when a player
        // exists, is playing and has a current id; otherwise the result is false.
        return mediaPlayer != null && mediaPlayer.isPlaying() && currentExtId != null ? currentExtId.equals(extMediaId) : false;
    }

    /**
     * Null when no clip is loaded.
     */
    MediaPlayer getMediaPlayer()
    {
        return mediaPlayer;
    }

    /**
     * Returns null when the requested clip was playing and is now stopped, so callers must check
     * before subscribing.
     */
    Observable<Media> startPlaying(final Context appContext, final String mediaExtId, final File mediaFile)
    {
        Observable<Media> observable = null;
        // An unfinished earlier playback stream is completed so its subscribers end before a new
        // one begins.
        if (mediaPlayerSubject != null && !mediaPlayerSubject.hasCompleted() && !mediaPlayerSubject.hasThrowable())
        {
            mediaPlayerSubject.onCompleted();
        }
        if (currentExtId != null && currentExtId.equals(mediaExtId) && mediaPlayer != null && mediaPlayer.isPlaying())
        {
            stopPlaying();
        }
        else
        {
            // Any other clip is stopped and released before the new subject is created.
            currentExtId = null;
            if (mediaPlayer != null)
            {
                if (mediaPlayer.isPlaying())
                {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mediaPlayerSubject = PublishSubject.create();
            observable = mediaPlayerSubject
                    .doOnSubscribe(new Action0()
                    {
                        @Override
                        public void call()
                        {
                            // A null or missing file completes the stream without emitting
                            // anything.
                            if (mediaFile == null || !mediaFile.exists())
                            {
                                mediaPlayerSubject.onCompleted();
                            }
                            else
                            {
                                mediaPlayer = new MediaPlayer();
                                try
                                {
                                    // Before Lollipop the speakerphone is switched on for every
                                    // playback.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                                    {
                                        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
                                        audioManager.setSpeakerphoneOn(true);
                                    }
                                    mediaPlayer.setDataSource(mediaFile.getAbsolutePath());
                                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                                    {
                                        @Override
                                        public void onCompletion(MediaPlayer mp)
                                        {
                                            if (mediaPlayerSubject != null)
                                            {
                                                mediaPlayerSubject.onCompleted();
                                            }
                                        }
                                    });
                                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener()
                                    {
                                        @Override
                                        public boolean onInfo(MediaPlayer mp, int what, int extra)
                                        {
                                            // Info events are ignored and reported as unhandled.
                                            return false;
                                        }
                                    });
                                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
                                    {
                                        @Override
                                        public boolean onError(MediaPlayer mp, int what, int extra)
                                        {
                                            if (mediaPlayerSubject != null)
                                            {
                                                mediaPlayerSubject.onError(new Throwable("play error"));
                                            }

                                            // Returning false makes the player also call the
                                            // completion listener; by then the subject has already
                                            // ended with the error.
                                            return false;
                                        }
                                    });

                                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                                    {
                                        @Override
                                        public void onPrepared(MediaPlayer mp)
                                        {
                                            // The field can be cleared by stopPlaying or release
                                            // between prepareAsync and this callback.
                                            if (mediaPlayer == null)
                                            {
                                                Timber.d("onPrepared: mediaPlayer is null");
                                                if (mediaPlayerSubject != null)
                                                {
                                                    mediaPlayerSubject.onError(new Throwable("null player"));
                                                }
                                            }
                                            else
                                            {
                                                mediaPlayer.start();
                                                // Set only after start so isPlaying matches this
                                                // clip only once it is actually playing.
                                                currentExtId = mediaExtId;
                                                try
                                                {
                                                    // Blocks the callback thread for 20 ms before the
                                                    // item is emitted.
                                                    Thread.sleep(20);
                                                }
                                                catch (InterruptedException e)
                                                {
                                                    Timber.e(e);
                                                }
                                                // State 1 is the only state value this code emits.
                                                mediaPlayerSubject.onNext(new Media(mediaExtId, 1));
                                            }
                                        }
                                    });

                                    // Preparation is asynchronous; onPrepared starts playback and
                                    // emits the item.
                                    mediaPlayer.prepareAsync();
                                }
                                catch (IOException e)
                                {
                                    if (mediaPlayerSubject != null)
                                    {
                                        // An IOException from setDataSource is reported as an
                                        // error.
                                        mediaPlayerSubject.onError(new Throwable("Media Player error"));
                                    }
                                }
                            }
                        }
                    });

        }

        return observable;
    }

    void pause()
    {
        // Only a playing player is paused; resumePlaying restarts it only when it is not playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
        }
    }

    void resumePlaying()
    {
        if (mediaPlayer != null && !mediaPlayer.isPlaying())
        {
            mediaPlayer.start();
        }
    }

    void stopPlaying()
    {
        if (mediaPlayerSubject != null)
        {
            // Subscribers are completed before the player is released.
            mediaPlayerSubject.onCompleted();
        }
        // The player is stopped only if it was playing; it is released and the reference and
        // current id are cleared in every case.
        if (mediaPlayer != null)
        {
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        mediaPlayer = null;
        currentExtId = null;
    }

    public void release()
    {
        // Releases both without stopping them or ending their subjects; the cleared fields make
        // later calls treat them as absent.
        if (mediaRecorder != null)
        {
            mediaRecorder.release();
            mediaRecorder = null;
        }

        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Item emitted when playback starts: the clip id and an integer state.
     */
    public static class Media
    {
        String extMediaId;

        public Media(String extMediaId, int state)
        {
            this.extMediaId = extMediaId;
            this.state = state;
        }

        public int state;
    }

    /**
     * Error type emitted by cancelRecording so subscribers can tell a user cancel from a recorder
     * failure.
     */
    static class CancelAudioRecordThrowable extends Throwable
    {
    }
}
