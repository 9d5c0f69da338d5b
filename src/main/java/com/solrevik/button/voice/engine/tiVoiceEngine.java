/*
 * Bridges Java and a native voice engine library. Java code drives calls through the native
 * methods (start, hold, resume, accept, decline, signaling results). The public on* methods in the
 * JNI callbacks group forward each event to the tiVoiceEngineCallbackInterface given at
 * construction, and drop it when that callback is null. The class also switches the speakerphone
 * and Bluetooth SCO and holds audio focus through AudioManager. engineInit must run first because
 * it sets appContext, which those audio methods use. The static engineStarted flag lets only one
 * engineInit per process reach the native side.
 */
package com.solrevik.button.voice.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import com.jaldatro.common.timber.Timber;

public class tiVoiceEngine implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Timber tag used by most log calls in this class.
     */
    private static final String LOGGER_TAG = "VOE";

    /**********************************************************************
     * Media stream state
     */
    public static final int MEDIA_STATE_STREAM_UP = 0;

    /**
     * The down states 1–3 separate a plain stream loss from loss with a network or packet-loss
     * reason.
     */
    public static final int MEDIA_STATE_STREAM_DOWN = 1;
    public static final int MEDIA_STATE_STREAM_DOWN_NETWORK_LOST  = 2;
    public static final int MEDIA_STATE_STREAM_DOWN_PACKET_LOSS = 3;


    /**********************************************************************
     * Return code for isRussianNumber() function
     */
    public static final int NUMBER_IS_RUSSIAN = 0;
    public static final int NUMBER_BAD_PREFIX = 1;
    public static final int NUMBER_BAD_CHARACTER = 2;
    public static final int NUMBER_TOO_SHORT = 3;
    public static final int NUMBER_TOO_LONG = 4;
    public static final int NUMBER_NOT_RUSSIAN = 5;

    static
    {
        // Runs once when the class is first initialized, so the native library is loaded before
        // any native method below can be called.
        System.loadLibrary("voice_engine");
    }

    private tiVoiceEngineCallbackInterface _callback;
    private Context appContext;
    /**
     * Static, so it is shared by every instance. Nothing in this class sets it back to false.
     */
    private static boolean engineStarted = false;


    /**
     * Only stores the callback. appContext stays null until engineInit, so the audio focus methods
     * do nothing until then, and voeHandsfreeEnable would fail on the null context.
     */
    public tiVoiceEngine(tiVoiceEngineCallbackInterface callback_) {
        appContext = null;
        _callback = callback_;
    }

    public void engineInit(Context context, String ownSEQ)
    {
        // A repeated call, even on another instance, only logs an error. It does not re-run native
        // initialization or replace appContext.
        if (engineStarted) {
            Timber.tag(LOGGER_TAG).e("Attempt second initialization of media engine");
        } else {
            engineStarted = true;
            // The application context is kept, not the caller's context, so this object outlives
            // no single screen.
            appContext = context.getApplicationContext();
            String version = "unknown";
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // Builds versionName + '.' + versionCode; for example "2.1" and 45 give "2.1.45".
                // If the package lookup fails, the value stays "unknown".
                version = pInfo.versionName + '.' + pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Timber.e(e);
            }
            // Native initialization runs before the own identifier and version are handed to the
            // engine.
            JniInit(context);
            setApplicationInfo(ownSEQ, version);
        }
    }

    /**
     * On hangup call we need to turn off speaker
     */
    public void Bye(String callID, int cause) {
        // Turns the speaker off first, which also brings back SCO if it was on, and only then ends
        // the call natively.
        if (spkEnable) {
            voeHandsfreeEnable(false);
        }
        bye(callID, cause);
    }

    /**
     * Manage loudspeaker
     */
    private boolean spkEnable = false;
    /**
     * spkEnable mirrors the last value passed to voeHandsfreeEnable. scoWasOn records whether SCO
     * was on when the speaker was switched on.
     */
    private boolean scoWasOn = false;
    public void voeHandsfreeEnable(boolean enable_)
    {
        // appContext is used without a null check, so this needs engineInit to have run.
        AudioManager am = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
        boolean bluetoothScoPresent = am.isBluetoothScoAvailableOffCall();

        // Turning the speaker on while SCO can be used first records and switches off SCO, so
        // audio goes to the speaker. Errors are only logged, and the speaker is still set below.
        if (bluetoothScoPresent && enable_) {
            try {
                // A second enable while the speaker is already on reads SCO as off here and
                // records false.
                scoWasOn = am.isBluetoothScoOn();
                am.setBluetoothScoOn(false);
                am.stopBluetoothSco();
            } catch (Throwable e) {
                Timber.e(e);
            }
        }
        am.setSpeakerphoneOn(enable_);
        spkEnable = enable_;
        // When the speaker is turned off, SCO is restored if it was on before the speaker was turned on.
        if (bluetoothScoPresent && !enable_ && scoWasOn) {
            // Cleared before the restore, so SCO is brought back at most once per speaker-on.
            scoWasOn = false;
            try {
                am.startBluetoothSco();
                am.setBluetoothScoOn(true);
            } catch (Throwable e) {
                Timber.e(e);
            }
        }
    }

    /**
     * ------------------------------------------------------- *
     *                     JNI callbacks                       *
     * ------------------------------------------------------- **/

    public void onRinging(String callID_)
    {
        // Every forwarding method below follows this pattern: with no callback, the event is
        // silently discarded.
        if (_callback != null)
            _callback.onRinging(callID_);
    }

    /**
     * @param callID_ --- call's ID
     * @param mediaState_ --- current state of rtp stream
     * @param isTurnRTP_ --- current status of TURN media using Turn server
     */
    public void onMedia(String callID_, int mediaState_, int isTurnRTP_ )
    {
        if (_callback != null)
            _callback.onMedia(callID_, mediaState_, isTurnRTP_);
    }

    public void onBye(String callID_, int cause_)
    {
        if (spkEnable) {
            // Same order as Bye: the speaker and SCO are restored before the listener sees the end
            // of the call.
            voeHandsfreeEnable(false); // first turn off speaker before reset.
        }
        if (_callback != null)
            _callback.onBye(callID_, cause_);
    }

    public void onIncomingCall(String fromSeq_, String callID_, String xData_)
    {
        if (_callback != null)
            _callback.onIncomingCall(fromSeq_, callID_, xData_);
    }

    public void onSigMessageSend(String id_, String toSEQ_, String[] toDeviceID_,
                                 int type_, int order_, String content_)
    {
        if (_callback != null)
        {
            _callback.onSigMessageSend(id_, toSEQ_, toDeviceID_, type_, order_, content_);
        }
    }


    public void onSigStatisticsSend(String _appVersion, int _callSetupSeq, int _waitingAnswerSeq, int _natPunchingSeq, int _talkTimeSeq, int _tempRtpFailSec,
                                    int _causeEndOfCall, int _reconnects, int _outBitRate, int _inBitRate,
                                    float _inPacketLostPercent, float _outPacketLostPercent, int _inJitterBufferMs, int _outRtt, int _p2p, int _networkType)
    {
        if (_callback != null)
        {
            // The object is built only when someone will receive it. Arguments go in the
            // constructor's exact order.
            VoiceStatistics voiceStatistics = new VoiceStatistics(_appVersion, _callSetupSeq, _waitingAnswerSeq, _natPunchingSeq, _talkTimeSeq,
                    _tempRtpFailSec, _causeEndOfCall, _reconnects, _outBitRate, _inBitRate,_inPacketLostPercent,
                    _outPacketLostPercent, _inJitterBufferMs, _outRtt, _p2p, _networkType);
            _callback.onSigStatisticsSend(voiceStatistics);
        }
    }

    public void onVoeWarning(int warn)
    {
        if (_callback != null)
            _callback.onVoeWarning(warn);
    }

    public void onVoeError(int err)
    {
        if (_callback != null)
            _callback.onVoeError(err);
    }

    public void onAudioInterruption(int enter, int source)
    {
        if (_callback != null)
            _callback.onAudioInterruption(enter, source);
    }

    /**
     * Sound settings and priorities
     * requestAudioFocus(), freeAudioFocus()
     */
    public void requestAudioFocus()
    {
        // Before engineInit, this is a silent no-op.
        if( null == appContext )
            return;
        AudioManager mAudioManager = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
        // Registers this object as the listener, so later focus changes arrive in
        // onAudioFocusChange. A refused request is only logged, and the caller is not told.
        int result = mAudioManager.requestAudioFocus(this, // Use voice call stream
                                               AudioManager.STREAM_VOICE_CALL,
                                               AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        {
            Timber.tag(LOGGER_TAG).d("Audio focus not granted");
        }
    }

    public void freeAudioFocus()
    {
        if( null == appContext )
            return;
        AudioManager audioManager = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
        // Must pass the same listener instance that requestAudioFocus registered.
        audioManager.abandonAudioFocus(this);
    }

    /**
     * Called by AudioManager when the audio focus changes; only logs the new state.
     */
    @Override
    public void onAudioFocusChange(int focusChange)
    {
        // Any other value, such as a transient loss that may duck, falls to default and is logged
        // as an error. No value changes playback here.
        switch (focusChange){
            case AudioManager.AUDIOFOCUS_GAIN:
                Timber.tag(LOGGER_TAG).d("AUDIOFOCUS_GAIN");
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                Timber.tag(LOGGER_TAG).d("AUDIOFOCUS_LOSS");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Timber.tag(LOGGER_TAG).d("AUDIOFOCUS_LOSS_TRANSIENT");
                break;
            default:
                Timber.tag(LOGGER_TAG).e("Unknown AUDIOFOCUS state: " + focusChange);
        }
    }


    /**
     * ------------------------------------------------------- *
     *                      JNI methods                        *
     * ------------------------------------------------------- **/

    private native void JniInit(Context appContext);
    public native void JniRelease();

    public native void startPlay();
    public native void stopPlay();
    public native void startRec();
    public native void stopRec();
    public native void acceptIncomingCall(String fromSEQ_, String callID_, String callXData_);
    public native void declineIncomingCall(String callID_);
    /**
     * STUN and TURN ports are passed as strings, not ints.
     */
    public native void startCall(String callID_, String localSEQ, String localDevice_,
                                 String remoteSEQ_, String remoteDevice_, String xData_,
                                 String mStunServer_, String mStunPort_,
                                 String[] components, String mTurnServer_, String mTurnPort_,
                                 String mTurnLogin_, String mTurnPassword_);



    public native void resumeCall(String callID_);
    public native void holdCall(String callID_);
    /**
     * Pass a received signaling message to the engine
     */
    public native void sigMessageReceived(String id_, String fromSEQ_, String fromDeviceID_, String toSEQ_, String toDeviceID_,
                                          String[] toDeviceID_List, String ext_, int order_, int type_, String content_);
    /**
     * server return message delivery result
     */
    public native void sigMessageSendResult(String id_, int error_);

    public native String[] statistics(String callID_);

    public native void setDeviceId(String deviceId_);

    public native void setNetworkType(int networkType_);

    public native int getFileDuration(String fileName_);

    public native int getMaxCodedSize();
    public native int getFrameLenMs();

    /**
     * Returns one of the NUMBER_* codes above; 0 means the number passed.
     */
    public native int isRussianNumber(String number_);

    public native void setApplicationInfo(String ownSeq, String version_);

    public native void voeMicMute(int muted, String callId_);

    /**
     * Private, so callers go through Bye, which turns off the speaker first.
     */
    private native void bye(String callID_, int cause);


}
