/*
 * A singleton that drives calls from both ends of the signalling exchange. An outgoing call goes
 * from callToPerson to EnqueryTurnReceiver, which gets the server's call id and the callee's
 * devices, then sends INVITE; the peer's RINGING and OK move it to TALK. An incoming INVITE
 * becomes the current call or, while one runs, the waiting second call, and a third is refused.
 * Socket and engine callbacks post their work onto the main-thread handler before touching the
 * call fields. currentCall and secondCall must always swap together with peerDevices and
 * secondPeerDevices, and calls end through endCall or finishCall, which write the call into the
 * chat and history.
 */
package com.solrevik.button.stories.call;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.solrevik.button.db.Utils;
import com.solrevik.button.db.model.CallHistoryItem;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CallHistoryItemRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.call.BEAcceptCall;
import com.solrevik.button.eventbus.call.BEDeclineCall;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.utils.ConversationUtils;
import com.solrevik.button.voice.engine.VoiceStatistics;
import com.solrevik.button.voice.engine.tiVoiceEngine;
import com.solrevik.button.voice.engine.tiVoiceEngineCallbackInterface;
import com.solrevik.button.websocket.CallMessageReceiverInterface;
import com.solrevik.button.websocket.events.EventTypes;
import com.solrevik.button.websocket.events.call.CallEvent;
import com.jaldatro.common.timber.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.UUID;

/**
 * The call engine. It keeps the current call (and a second, waiting incoming one), runs the
 * signalling (INVITE, RINGING, OK, ACK, BYE) through the app's server connection in
 * NetworkService, tells the state listener (the CallPresenter) every state change with a bundle
 * (EXTRA_BUTTON_USER, EXTRA_CAUSE, EXTRA_STATE, IS_INCOMING_OFFER) and writes the call into the
 * chat and the call history when it ends. Audio goes through the native voice engine when its
 * library loads; without it the platform AudioManager stands in for mute and speaker and no media
 * flows.
 */
public class CallManager implements CallMessageReceiverInterface, tiVoiceEngineCallbackInterface {

    /**
     * Told of every call state change, on the thread that made it.
     */
    public interface OnStateChangeListener {
        /**
         * state is a CallState constant; when a call ends without a successor, NONE is reported
         * with the previous state and the cause added to the bundle.
         */
        void onStateChanged(int state, Bundle bundle);

        /**
         * Passed through unchanged from the voice engine's audio interruption callback.
         */
        void onHoldCalls(int enter, int source);

        /**
         * Called when an INVITE arrives while a call is current, with the new call parked as
         * secondCall; the user's answer comes back as BEAcceptCall or BEDeclineCall.
         */
        void waitingAcceptIncoming(CallEntity callEntity);

        /**
         * Called with the seq of a waiting call once it has been accepted or declined, so its
         * prompt can close.
         */
        void closeAcceptIncoming(String seq);

        /**
         * Called when the waiting second call ends from the far side or fails to signal, while the
         * current call goes on.
         */
        void closeSecondCall(String seq);
    }

    /**
     * A call not answered within this time ends with USER_NOT_ANSWER.
     */
    static final long ANSWER_TIMEOUT_MILLIS = 60000;
    /**
     * Call type of a call between two app users; 20 is a VEON Out call.
     */
    static final int CALL_TYPE_VOIP = 10;

    /**
     * Chat message types: 5 for a call that reached talk, 14 for one that never did.
     */
    private static final int MESSAGE_TYPE_CALL = 5;
    private static final int MESSAGE_TYPE_MISSED_CALL = 14;
    /**
     * Used both to encode outgoing call data and to decode incoming event data.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Created lazily under the class lock and kept for the life of the process; it holds only the
     * application context.
     */
    private static CallManager instance;

    private final Context appContext;
    /**
     * Main-looper handler: the answer timeout, result receivers and all posted socket and engine
     * callbacks run on it.
     */
    private final Handler handler;
    /**
     * Null when the native library fails to link; every use is guarded, falling back to
     * AudioManager or to signalling alone.
     */
    private final tiVoiceEngine voiceEngine;
    /**
     * Only one listener is kept; setting another replaces it, and null silences notifications.
     */
    private OnStateChangeListener listener;
    private String deviceId;

    private CallEntity currentCall;
    /**
     * An incoming call that arrived while currentCall was busy; only one can wait at a time.
     */
    private CallEntity secondCall;
    /**
     * Devices of the peer the current call's signalling goes to, as the server named them.
     */
    private String[] peerDevices;
    /**
     * Devices of the peer of the second call, as the server named them.
     */
    private String[] secondPeerDevices;

    /**
     * Shared by outgoing and incoming calls and removed on OK, on ACK and in endCall; when it
     * fires it cancels whatever call is current unless that call already talks.
     */
    private final Runnable answerTimeout = new Runnable() {
        @Override
        public void run() {
            // Both talk states count as answered, so a call in a temporary media drop is not cut
            // off by the timeout.
            if (currentCall != null && currentCall.getState() != CallState.TALK
                    && currentCall.getState() != CallState.TALK_TEMPORARY_RTP_FAIL) {
                cancelCurrentCall(CallEndCause.USER_NOT_ANSWER);
            }
        }
    };

    private CallManager(Context context) {
        appContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        voiceEngine = createVoiceEngine();
        // Registers for the BEAcceptCall and BEDeclineCall events handled by the two on methods.
        EventBus.getDefault().register(this);
    }

    /**
     * The first caller's context fixes the application context; contexts passed later are ignored.
     */
    public static synchronized CallManager getInstance(Context context) {
        if (instance == null) {
            instance = new CallManager(context);
        }
        return instance;
    }

    /**
     * Any LinkageError, such as UnsatisfiedLinkError when the native library is missing, yields a
     * null engine instead of a crash.
     */
    private tiVoiceEngine createVoiceEngine() {
        try {
            tiVoiceEngine engine = new tiVoiceEngine(this);
            UserItem mainUser = UserItemRepository.getMainUserItem(appContext);
            // The engine is initialised with the main user's seq, or with null before anyone has
            // signed in.
            engine.engineInit(appContext, mainUser == null ? null : mainUser.getSeq());
            return engine;
        } catch (LinkageError e) {
            Timber.w("Voice engine library not available, calls run without media: %s", e.getMessage());
            return null;
        }
    }

    public void setOnStateListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        // The id is stored even without an engine; the engine receives it only when both exist.
        if (voiceEngine != null && deviceId != null) {
            voiceEngine.setDeviceId(deviceId);
        }
    }

    /**
     * State of the current call, CallState.NONE when there is none.
     */
    public int getState() {
        return currentCall == null ? CallState.NONE : currentCall.getState();
    }

    public CallEntity getCurrentCall() {
        return currentCall;
    }

    public CallEntity getSecondCall() {
        return secondCall;
    }

    /**
     * Result code NetworkService reports when a call message of this type failed: the type
     * times ten (see CallCommand).
     */
    public int getErrorType(int callMessageType) {
        // For example type 7 fails as 70 and succeeds as 7, so the two codes only coincide for
        // type 0.
        return callMessageType * 10;
    }

    /**
     * Result code NetworkService reports when a call message of this type was delivered: the
     * type itself (see CallCommand).
     */
    public int getCompleteType(int callMessageType) {
        return callMessageType;
    }

    /**
     * The engine's check wins when loaded. Otherwise libphonenumber reads a number without a
     * country code as a Russian national number, and the result is true only for a valid number
     * whose region is RU.
     */
    public boolean isRussianNumber(String number) {
        if (voiceEngine != null) {
            return voiceEngine.isRussianNumber(number) == tiVoiceEngine.NUMBER_IS_RUSSIAN;
        }
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber phoneNumber = util.parse(number, "RU");
            return "RU".equals(util.getRegionCodeForNumber(phoneNumber)) && util.isValidNumber(phoneNumber);
        } catch (NumberParseException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------------------------------
    // calls made from this device
    // ---------------------------------------------------------------------------------------

    /**
     * Calls the app user with the given seq. Asks the server for the call (id, TURN server and the
     * callee's devices) and sends the INVITE when it answers. Ignored while a call is going on.
     */
    public void callToPerson(String seq) {
        // A second outgoing call is refused even when no call waits; only incoming calls can
        // become secondCall.
        if (TextUtils.isEmpty(seq) || currentCall != null) {
            Timber.w("callToPerson ignored: %s, %s", seq, currentCall);
            return;
        }
        Timber.d("callToPerson: %s", seq);
        // The call id is known once the server answers; until then the call is connecting.
        CallEntity call = new CallEntity(appContext, null, seq, handler);
        // The entity is built with a null call id, so findCall never matches it and
        // cancelCurrentCall ends it locally without sending BYE.
        call.setType(CALL_TYPE_VOIP);
        call.setIncoming(false);
        call.setState(CallState.PREPARE_STATE_CONNECTING);
        currentCall = call;
        // The listener sees CONNECTING before any network round trip.
        notifyState(CallState.PREPARE_STATE_CONNECTING, stateBundle(call));

        // The receiver holds this connecting entity, so a server reply for a call hung up in the
        // meantime is dropped.
        Intent intent = new Intent(appContext, NetworkService.class)
                .setAction(NetworkService.REQUEST_CALL_ENQUERY_TURN)
                .putExtra("USER_SEQ", seq)
                .putExtra("CALL_TYPE", String.valueOf(CALL_TYPE_VOIP))
                .putExtra("RESULT_RECEIVER", new EnqueryTurnReceiver(call));
        appContext.startService(intent);
        // The timeout starts now, so the server round trip counts towards the 60 seconds.
        handler.postDelayed(answerTimeout, ANSWER_TIMEOUT_MILLIS);
    }

    private class EnqueryTurnReceiver extends ResultReceiver {
        private final CallEntity call;

        EnqueryTurnReceiver(CallEntity call) {
            super(handler);
            this.call = call;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Drops the reply when the connecting entity was already ended or replaced, e.g. the
            // user hung up before the server answered.
            if (call != currentCall) {
                return;
            }
            if (resultCode != getCompleteType(EventTypes.CALL_ENQUERY_TURN) || resultData == null) {
                Timber.e("Call enquery turn failed: %d", resultCode);
                // Data with VOE_ERROR absent or 0 gives SIGNALLING_TO_SERVER_LOST; a nonzero
                // VOE_ERROR, or no data at all, gives INCORRECT_SERVER_RESPONSE.
                endCall(call, resultData != null && resultData.getInt("VOE_ERROR", 0) == 0
                        ? CallEndCause.SIGNALLING_TO_SERVER_LOST : CallEndCause.INCORRECT_SERVER_RESPONSE);
                return;
            }
            String callId = resultData.getString("CALL_ID");
            // A new entity with the server's call id replaces the connecting one; only type and
            // seq carry over, together with the outgoing flag set here.
            CallEntity started = new CallEntity(appContext, callId, call.getSeq(), handler);
            started.setType(call.getType());
            started.setIncoming(false);
            started.setState(CallState.SENT_OFFER);
            currentCall = started;
            // Set before sendSignal, which reads peerDevices for the current call.
            peerDevices = resultData.getStringArray("NOTIFIED");
            // The INVITE's delivery result goes to a SignalResultReceiver; failure ends the call
            // with INVITE_LOST.
            sendSignal(EventTypes.CALL_INVITE, started, CallEndCause.NONE);
            if (voiceEngine != null) {
                UserItem mainUser = UserItemRepository.getMainUserItem(appContext);
                // Posted, so the engine setup runs on the main thread after this callback returns.
                handler.post(new DelayedCallRinging(voiceEngine, started.getSeq(), resultData.getString("TURN_IP"),
                        mainUser == null ? null : mainUser.getSeq(), callId, resultData.getString("TOKEN_TO"),
                        resultData.getString("TOKEN_FROM"), peerDevices, resultData.getString("SSRC_A"),
                        resultData.getString("SSRC_B"), resultData.getString("CRYPTO_A"), resultData.getString("CRYPTO_B")));
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // user actions
    // ---------------------------------------------------------------------------------------

    public void acceptCurrentIncomingCall() {
        CallEntity call = currentCall;
        // Only an incoming call still in HAVE_OFFER can be accepted; taps after the first find
        // HAVE_OFFER_SENT_ANSWER and do nothing.
        if (call == null || !call.isIncoming() || call.getState() != CallState.HAVE_OFFER) {
            Timber.w("acceptCurrentIncomingCall: no offer %s", call);
            return;
        }
        acceptCall(call);
    }

    /**
     * Shared with on(BEAcceptCall). The engine is told first, then OK goes out; TALK starts only
     * when the caller's ACK arrives.
     */
    private void acceptCall(CallEntity call) {
        // HAVE_OFFER_ACCEPTED is set but never reported; listeners only see
        // HAVE_OFFER_SENT_ANSWER.
        call.setState(CallState.HAVE_OFFER_ACCEPTED);
        if (voiceEngine != null) {
            voiceEngine.acceptIncomingCall(call.getSeq(), call.getCallId(), null);
        }
        sendSignal(EventTypes.CALL_OK, call, CallEndCause.NONE);
        call.setState(CallState.HAVE_OFFER_SENT_ANSWER);
        notifyState(CallState.HAVE_OFFER_SENT_ANSWER, stateBundle(call));
    }

    public void declineCurrentIncomingCall() {
        CallEntity call = currentCall;
        if (call == null || !call.isIncoming()) {
            return;
        }
        if (voiceEngine != null) {
            voiceEngine.declineIncomingCall(call.getCallId());
        }
        // The peer is told CALL_DECLINED, while the local history records USER_DECLINED.
        sendSignal(EventTypes.CALL_BYE, call, CallEndCause.CALL_DECLINED);
        endCall(call, CallEndCause.USER_DECLINED);
    }

    /**
     * Hangs up the current call with the given cause (see CallEndCause).
     *
     * @return false when there was no call to hang up
     */
    public boolean cancelCurrentCall(int cause) {
        CallEntity call = currentCall;
        if (call == null) {
            return false;
        }
        // A call without an id is still connecting, so only the local end runs and neither the
        // engine nor the peer is told.
        if (call.getCallId() != null) {
            if (voiceEngine != null) {
                voiceEngine.Bye(call.getCallId(), cause);
            }
            sendSignal(EventTypes.CALL_BYE, call, cause);
        }
        // endCall promotes a waiting second call, so hanging up can leave a call current.
        endCall(call, cause);
        return true;
    }

    /**
     * The speaker flag is stored on the call when there is one; the audio route changes either
     * way.
     */
    public void speakerOn(boolean speakerOn) {
        CallEntity call = currentCall;
        if (call != null) {
            call.setSpeakerOn(speakerOn);
        }
        if (voiceEngine != null) {
            voiceEngine.voeHandsfreeEnable(speakerOn);
        } else {
            getAudioManager().setSpeakerphoneOn(speakerOn);
        }
    }

    public void switchMute() {
        CallEntity call = currentCall;
        if (call == null) {
            return;
        }
        // Each call flips the stored flag and applies it, so the stored flag matches the
        // microphone only while every mute change goes through here.
        boolean muted = !call.isMuted();
        call.setMuted(muted);
        if (voiceEngine != null) {
            voiceEngine.voeMicMute(muted ? 1 : 0, call.getCallId());
        } else {
            getAudioManager().setMicrophoneMute(muted);
        }
    }

    /**
     * Makes the given call (the waiting second call) the current one and puts the other on hold.
     */
    public void switchToCall(CallEntity callAlive) {
        // Only the waiting second call can be switched to; the current call or any other entity is
        // ignored.
        if (callAlive == null || callAlive == currentCall || callAlive != secondCall) {
            return;
        }
        CallEntity held = currentCall;
        // Devices swap together with the calls, because sendSignal uses peerDevices only for the
        // current call.
        String[] aliveDevices = secondPeerDevices;
        secondPeerDevices = peerDevices;
        peerDevices = aliveDevices;
        currentCall = callAlive;
        secondCall = held;
        if (held != null) {
            held.setOnHold(true);
            if (voiceEngine != null) {
                voiceEngine.holdCall(held.getCallId());
            }
        }
        callAlive.setOnHold(false);
        if (voiceEngine != null) {
            voiceEngine.resumeCall(callAlive.getCallId());
        }
        // Reports the resumed call's own stored state rather than a new one.
        notifyState(callAlive.getState(), stateBundle(callAlive));
    }

    /**
     * Sends the user's rating of a finished call to the server as a STAT call message.
     */
    public void sendCallRating(CallRating callRating) {
        // A rating without a call id is dropped.
        if (callRating == null || callRating.getCallId() == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("call_id", callRating.getCallId());
            data.put("rating", callRating.getRating());
        } catch (JSONException e) {
            Timber.e(e);
            return;
        }
        // Sent with no seq, no devices and no result receiver, so its outcome is not reported back
        // here.
        sendCallMessage(EventTypes.CALL_STAT, null, null, data, null);
    }

    @Subscribe
    public void on(BEAcceptCall event) {
        CallEntity waiting = secondCall;
        // The event names the call by id; an event for any other call, or one arriving when none
        // waits, is ignored.
        if (waiting == null || !TextUtils.equals(waiting.getCallId(), event.getCallId())) {
            return;
        }
        CallEntity previous = currentCall;
        if (previous != null) {
            // isHoldCurrent decides between holding the current call and hanging it up before
            // answering.
            if (event.isHoldCurrent()) {
                previous.setOnHold(true);
                if (voiceEngine != null) {
                    voiceEngine.holdCall(previous.getCallId());
                }
            } else {
                if (voiceEngine != null) {
                    voiceEngine.Bye(previous.getCallId(), CallEndCause.NORMAL_HANGUP);
                }
                sendSignal(EventTypes.CALL_BYE, previous, CallEndCause.NORMAL_HANGUP);
                // finishCall rather than endCall, which would promote the waiting call and report
                // its state before it has been accepted.
                finishCall(previous, CallEndCause.NORMAL_HANGUP);
                previous = null;
            }
        }
        String[] waitingDevices = secondPeerDevices;
        // The held call's devices move to the second slot; after a hang-up that slot is cleared.
        secondPeerDevices = previous == null ? null : peerDevices;
        peerDevices = waitingDevices;
        currentCall = waiting;
        secondCall = previous;
        if (listener != null) {
            listener.closeAcceptIncoming(waiting.getSeq());
        }
        // acceptCall sends OK to the new current call's devices, which is why the swap comes
        // first.
        acceptCall(waiting);
    }

    @Subscribe
    public void on(BEDeclineCall event) {
        CallEntity waiting = secondCall;
        if (waiting == null || !TextUtils.equals(waiting.getCallId(), event.getCallId())) {
            return;
        }
        if (voiceEngine != null) {
            voiceEngine.declineIncomingCall(waiting.getCallId());
        }
        // Sent while the waiting call is not current, so it goes without a device list; the peer
        // gets USER_BUSY while the local record says USER_DECLINED.
        sendSignal(EventTypes.CALL_BYE, waiting, CallEndCause.USER_BUSY);
        secondCall = null;
        finishCall(waiting, CallEndCause.USER_DECLINED);
        if (listener != null) {
            listener.closeAcceptIncoming(waiting.getSeq());
        }
    }

    // ---------------------------------------------------------------------------------------
    // signalling from the server
    // ---------------------------------------------------------------------------------------

    @Override
    public void sigMessageReceived(final CallEvent event) {
        // Messages come on the socket's thread; the calls are handled on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleCallEvent(event);
            }
        });
    }

    void handleCallEvent(CallEvent event) {
        // Missing or malformed data gives an empty object, so callId is null and every event type
        // except INVITE finds no call.
        JSONObject data = readData(event.getData());
        String callId = data.optString("call_id", null);
        String from = event.getFrom();
        Timber.d("Call event %s from %s: %s", CallEvent.sigMessageTypeToString(event.getType()), from, data);
        switch (event.getType()) {
            case EventTypes.CALL_INVITE:
                // INVITE is the only event that can create a call; the others must match the
                // current or the second call by id.
                onInvite(from, event.getFromDevice(), callId);
                break;
            case EventTypes.CALL_RINGING:
                CallEntity ringing = findCall(callId);
                // RINGING counts only for the current call still in SENT_OFFER, so duplicates and
                // late ones are dropped.
                if (ringing != null && ringing == currentCall && ringing.getState() == CallState.SENT_OFFER) {
                    ringing.setState(CallState.RINGING);
                    notifyState(CallState.RINGING, stateBundle(ringing));
                }
                break;
            case EventTypes.CALL_OK:
                CallEntity answered = findCall(callId);
                // OK is acted on only for an outgoing call.
                if (answered != null && !answered.isIncoming()) {
                    // The answer stops the timeout, the ACK goes back to the callee, and startTalk
                    // moves the call to TALK.
                    handler.removeCallbacks(answerTimeout);
                    answered.setState(CallState.SENT_OFFER_HAVE_ANSWER);
                    notifyState(CallState.SENT_OFFER_HAVE_ANSWER, stateBundle(answered));
                    sendSignal(EventTypes.CALL_ACK, answered, CallEndCause.NONE);
                    startTalk(answered);
                }
                break;
            case EventTypes.CALL_ACK:
                CallEntity acknowledged = findCall(callId);
                // ACK starts talk only on the answering side, after its OK went out.
                if (acknowledged != null && acknowledged.isIncoming()
                        && acknowledged.getState() == CallState.HAVE_OFFER_SENT_ANSWER) {
                    handler.removeCallbacks(answerTimeout);
                    startTalk(acknowledged);
                }
                break;
            case EventTypes.CALL_BYE:
                CallEntity ended = findCall(callId);
                if (ended != null) {
                    // A BYE without a cause counts as a normal hang-up.
                    int cause = data.optInt("cause", CallEndCause.NORMAL_HANGUP);
                    // A BYE for the waiting call ends only that call; the current call goes on.
                    if (ended == secondCall) {
                        secondCall = null;
                        finishCall(ended, cause);
                        if (listener != null) {
                            listener.closeSecondCall(ended.getSeq());
                        }
                    } else {
                        endCall(ended, cause);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void onInvite(String from, String fromDevice, String callId) {
        // An INVITE with an id already in use is ignored, so a resent INVITE does not ring twice.
        if (TextUtils.isEmpty(callId) || findCall(callId) != null) {
            return;
        }
        CallEntity call = new CallEntity(appContext, callId, from, handler);
        call.setType(CALL_TYPE_VOIP);
        call.setIncoming(true);
        call.setState(CallState.HAVE_OFFER);
        if (currentCall == null) {
            currentCall = call;
            // The inviting device is the only target for this call's replies.
            peerDevices = fromDevice == null ? null : new String[]{fromDevice};
            sendSignal(EventTypes.CALL_RINGING, call, CallEndCause.NONE);
            Bundle bundle = stateBundle(call);
            bundle.putBoolean("IS_INCOMING_OFFER", true);
            notifyState(CallState.HAVE_OFFER, bundle);
            // Only the current incoming call gets the timeout; a waiting second call has none.
            handler.postDelayed(answerTimeout, ANSWER_TIMEOUT_MILLIS);
        } else if (secondCall == null) {
            secondCall = call;
            secondPeerDevices = fromDevice == null ? null : new String[]{fromDevice};
            sendSignal(EventTypes.CALL_RINGING, call, CallEndCause.NONE);
            if (listener != null) {
                listener.waitingAcceptIncoming(call);
            }
        } else {
            // A third call is turned away as busy.
            sendSignal(EventTypes.CALL_BYE, call, CallEndCause.USER_BUSY);
        }
    }

    /**
     * Entered from OK, from ACK and when media recovers in onMedia.
     */
    private void startTalk(CallEntity call) {
        call.setState(CallState.TALK);
        call.startTimerIfNeed();
        notifyState(CallState.TALK, stateBundle(call));
    }

    /**
     * Matches only calls that have an id, so a connecting outgoing call is never found.
     */
    private CallEntity findCall(String callId) {
        if (callId == null) {
            return null;
        }
        if (currentCall != null && callId.equals(currentCall.getCallId())) {
            return currentCall;
        }
        if (secondCall != null && callId.equals(secondCall.getCallId())) {
            return secondCall;
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // ending a call
    // ---------------------------------------------------------------------------------------

    /**
     * Ends the current call: writes it down, then makes a waiting second call current or reports
     * state NONE with the cause.
     */
    private void endCall(CallEntity call, int cause) {
        handler.removeCallbacks(answerTimeout);
        // Read before finishCall resets the state to NONE; an incoming call still in HAVE_OFFER is
        // reported as an unanswered offer.
        boolean incomingOffer = call.isIncoming() && call.getState() == CallState.HAVE_OFFER;
        int lastState = call.getState();
        finishCall(call, cause);
        // The waiting call and its devices move into the current slot.
        if (call == currentCall) {
            currentCall = secondCall;
            secondCall = null;
            peerDevices = secondPeerDevices;
            secondPeerDevices = null;
        }
        if (currentCall != null) {
            // The promoted call may have been held by BEAcceptCall or switchToCall, so it is
            // resumed.
            if (voiceEngine != null && currentCall.isOnHold()) {
                voiceEngine.resumeCall(currentCall.getCallId());
            }
            currentCall.setOnHold(false);
            notifyState(currentCall.getState(), stateBundle(currentCall));
            return;
        }
        // Reached only when no call is left.
        peerDevices = null;
        // Without the engine, speaker and mute were set on AudioManager directly, so both are
        // reset.
        if (voiceEngine == null) {
            AudioManager audioManager = getAudioManager();
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMicrophoneMute(false);
        }
        // E.g. the caller hanging up while this side rings ends as NONE with EXTRA_STATE
        // HAVE_OFFER, IS_INCOMING_OFFER true and the BYE's cause.
        Bundle bundle = stateBundle(call);
        bundle.putInt("EXTRA_CAUSE", cause);
        bundle.putInt("EXTRA_STATE", lastState);
        bundle.putBoolean("IS_INCOMING_OFFER", incomingOffer);
        notifyState(CallState.NONE, bundle);
    }

    /**
     * Stops the call's timer and writes the call into the personal chat with the peer and into the
     * call history.
     */
    private void finishCall(CallEntity call, int cause) {
        // Read before the reset below; it decides call versus missed call, the start date and the
        // duration.
        boolean talked = call.isTimerStarted();
        call.setTimerStarted(false);
        call.setCause(cause);
        call.setState(CallState.NONE);
        // A call that never got an id, such as a failed connect, leaves no chat or history entry.
        if (call.getCallId() == null) {
            return;
        }
        UserItem peer = UserItemRepository.getUserItemForSeq(appContext, call.getSeq());
        UserItem mainUser = UserItemRepository.getMainUserItem(appContext);
        // Nothing is written unless both the peer and the main user are stored.
        if (peer == null || mainUser == null) {
            return;
        }
        ConversationItem conversation = ConversationRepository.getConversationPersonalForUserId(appContext, peer.getId());
        if (conversation == null) {
            // A personal chat is created when the peer has none yet, so the message always has a
            // conversation.
            conversation = ConversationUtils.createConversationForUser(appContext, peer);
        }
        // A talked call is dated from its talk start; any other from the current server time.
        Date startDate = talked ? new Date(call.getCallStartTime()) : new Date(Utils.currentServerTime(appContext));

        MessageItem messageItem = new MessageItem();
        messageItem.setConversationId(conversation.getId());
        messageItem.setType(talked ? MESSAGE_TYPE_CALL : MESSAGE_TYPE_MISSED_CALL);
        // The sender is the peer for incoming calls and the main user for outgoing ones.
        messageItem.setSenderUserId(call.isIncoming() ? peer.getId() : mainUser.getId());
        messageItem.setState(call.isIncoming() ? 5 : 4);
        messageItem.setExtMessageId(UUID.randomUUID().toString());
        messageItem.setDate(startDate);
        // The history row points to the message by the id returned here, so the message is
        // inserted first.
        long messageId = MessageItemRepository.insertWithEvent(appContext, messageItem);

        CallHistoryItem historyItem = new CallHistoryItem();
        historyItem.setStartDate(startDate);
        historyItem.setDuration(talked ? call.getCallTimer() : 0L);
        historyItem.setEndCause(cause);
        historyItem.setType(call.getType());
        historyItem.setIncoming(call.isIncoming());
        historyItem.setUserId(peer.getId());
        historyItem.setMessageId(messageId);
        CallHistoryItemRepository.insert(appContext, historyItem);
    }

    // ---------------------------------------------------------------------------------------
    // sending
    // ---------------------------------------------------------------------------------------

    private void sendSignal(int type, CallEntity call, int cause) {
        JSONObject data = new JSONObject();
        try {
            data.put("call_id", call.getCallId());
            data.put("call_type", call.getType());
            if (cause != CallEndCause.NONE) {
                data.put("cause", cause);
            }
        } catch (JSONException e) {
            Timber.e(e);
        }
        // Only the current call has known devices; a message for any other call is sent with null
        // devices.
        String[] devices = call == currentCall ? peerDevices : null;
        sendCallMessage(type, call.getSeq(), devices, data, new SignalResultReceiver(call, type));
    }

    private void sendCallMessage(int type, String toSeq, String[] toDevices, JSONObject data, ResultReceiver receiver) {
        // Each message gets a new random EXTRA_ID, and the data travels as the UTF-8 bytes of the
        // JSON text, the form readData decodes.
        Intent intent = new Intent(appContext, NetworkService.class)
                .setAction(NetworkService.REQUEST_SEND_CALL_MESSAGE)
                .putExtra("SEND_CALL_MESSAGE_TYPE", type)
                .putExtra("EXTRA_ID", UUID.randomUUID().toString())
                .putExtra("USER_SEQ", toSeq)
                .putExtra("TO_DEVICES", toDevices)
                .putExtra("CALL_MESSAGE_DATA", data.toString().getBytes(UTF_8));
        if (receiver != null) {
            intent.putExtra("RESULT_RECEIVER", receiver);
        }
        appContext.startService(intent);
    }

    /**
     * Ends the call when a message that sets it up could not be delivered.
     */
    private class SignalResultReceiver extends ResultReceiver {
        private final CallEntity call;
        private final int type;

        SignalResultReceiver(CallEntity call, int type) {
            super(handler);
            this.call = call;
            this.type = type;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only failed deliveries of INVITE, OK or ACK for a call still current or waiting end
            // it; INVITE gives INVITE_LOST and the others SIGNALLING_TO_SERVER_LOST.
            if (resultCode == getErrorType(type) && type != EventTypes.CALL_BYE && type != EventTypes.CALL_RINGING
                    && (call == currentCall || call == secondCall)) {
                Timber.e("Call message %s not delivered", CallEvent.sigMessageTypeToString(type));
                int cause = type == EventTypes.CALL_INVITE ? CallEndCause.INVITE_LOST : CallEndCause.SIGNALLING_TO_SERVER_LOST;
                if (call == secondCall) {
                    secondCall = null;
                    finishCall(call, cause);
                    if (listener != null) {
                        listener.closeSecondCall(call.getSeq());
                    }
                } else {
                    endCall(call, cause);
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // native voice engine events (only when its library is loaded)
    // ---------------------------------------------------------------------------------------

    @Override
    public void onRinging(String callID) {
        Timber.d("Engine ringing: %s", callID);
    }

    @Override
    public void onMedia(final String callID_, final int mediaState_, int isTurnRTP_) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                CallEntity call = findCall(callID_);
                // Media changes for any call but the current one are ignored.
                if (call == null || call != currentCall) {
                    return;
                }
                // Stream up restores TALK only from the temporary failure; any other media state
                // turns TALK into that failure.
                if (mediaState_ == tiVoiceEngine.MEDIA_STATE_STREAM_UP) {
                    if (call.getState() == CallState.TALK_TEMPORARY_RTP_FAIL) {
                        startTalk(call);
                    }
                } else if (call.getState() == CallState.TALK) {
                    call.setState(CallState.TALK_TEMPORARY_RTP_FAIL);
                    Bundle bundle = stateBundle(call);
                    // EXTRA_CAUSE here is 0 for a network loss and 1 for any other media drop, not
                    // a CallEndCause.
                    bundle.putInt("EXTRA_CAUSE", mediaState_ == tiVoiceEngine.MEDIA_STATE_STREAM_DOWN_NETWORK_LOST ? 0 : 1);
                    notifyState(CallState.TALK_TEMPORARY_RTP_FAIL, bundle);
                }
            }
        });
    }

    @Override
    public void onBye(final String callID, final int cause) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                CallEntity call = findCall(callID);
                // Skips a call already set to NONE, so an engine BYE for a call already finished
                // locally does not end it twice.
                if (call != null && call.getState() != CallState.NONE) {
                    endCall(call, cause);
                }
            }
        });
    }

    @Override
    public void onIncomingCall(String fromSeq, String callID, String xData) {
        Timber.d("Engine incoming call: %s, %s", fromSeq, callID);
    }

    @Override
    public void onSigMessageSend(String id, String toSEQ, String[] toDeviceID, int type, int order, String content) {
        JSONObject data;
        try {
            // Content that is not JSON goes out as an empty object rather than being dropped.
            data = new JSONObject(content);
        } catch (JSONException e) {
            data = new JSONObject();
        }
        // Engine messages bypass sendSignal, so they use the engine's own device list and have no
        // delivery check.
        sendCallMessage(type, toSEQ, toDeviceID, data, null);
    }

    @Override
    public void onSigStatisticsSend(VoiceStatistics stat) {
        Timber.d("Voice statistics: %s", stat);
    }

    @Override
    public void onVoeWarning(int warn) {
        Timber.w("Voice engine warning %d", warn);
    }

    @Override
    public void onVoeError(int err) {
        Timber.e("Voice engine error %d", err);
    }

    /**
     * Not posted to the handler, so the listener runs on whatever thread the engine calls from.
     */
    @Override
    public void onAudioInterruption(final int enter, final int source) {
        if (listener != null) {
            listener.onHoldCalls(enter, source);
        }
    }

    // ---------------------------------------------------------------------------------------

    private void notifyState(int state, Bundle bundle) {
        // Logs the current call, even when the state belongs to another one.
        Timber.d("Call state %d: %s", state, currentCall);
        if (listener != null) {
            listener.onStateChanged(state, bundle);
        }
    }

    private static Bundle stateBundle(CallEntity call) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_BUTTON_USER", call.getSeq());
        return bundle;
    }

    private static JSONObject readData(byte[] data) {
        // Null, empty or unreadable data all become an empty object, so callers can use the opt
        // getters without null checks.
        if (data == null || data.length == 0) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(data, UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private AudioManager getAudioManager() {
        return (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
    }
}
