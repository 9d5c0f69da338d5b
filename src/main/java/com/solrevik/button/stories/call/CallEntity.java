/*
 * Holds the state of one call, identified by callId and seq, and measures how long it has spent in
 * a talking state. startTimerIfNeed starts the count once; the first start also records a
 * server-time start and bumps a stored call counter. The count then advances through tickRunnable,
 * which reposts itself on the supplied Handler every second and pushes the formatted time to
 * CallPresenter. The remaining fields are plain flags and values that other classes set and read.
 */
package com.solrevik.button.stories.call;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;

import com.solrevik.button.db.Utils;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.call.presenters.CallPresenter;
import com.solrevik.button.utils.TimeHelper;
import com.jaldatro.common.timber.Timber;

public class CallEntity {
    private final Context context;
    private final String callId;
    private final String seq;
    private final Handler handler;
    private int state;
    private int cause;
    private int type;
    private boolean onHold;
    private boolean incoming;
    private boolean startCallTimerInited;
    /**
     * Guards startTimerIfNeed; it stays true after ticking stops, so the count resumes only after
     * setTimerStarted(false).
     */
    private boolean timerStarted;
    /**
     * Milliseconds spent in TALK or TALK_TEMPORARY_RTP_FAIL, summed tick by tick.
     */
    private long callTimer;
    private long lastTick;
    private long callStartTime;
    private boolean muted;
    private boolean speakerOn;
    private Runnable tickRunnable = new Runnable() {
        public void run() {
            // Once CallManager reports no call, the runnable logs and does not repost, which ends
            // the chain.
            if (CallManager.getInstance(context).getState() == CallState.NONE) {
                Timber.d("Call timer cleanup: %s, %s", seq, callId);
            } else {
                // In any other call state the tick also stops without reposting.
                if (state == CallState.TALK || state == CallState.TALK_TEMPORARY_RTP_FAIL) {
                    long now = SystemClock.elapsedRealtime();
                    // Adds the real elapsed time since the last tick rather than a fixed second,
                    // so a tick that fires after 1,050 ms adds 1,050.
                    callTimer += now - lastTick;
                    lastTick = now;
                    String timeText = TimeHelper.formatTimeText(callTimer);
                    CallPresenter.getInstance(context).showTime(seq, callId, timeText);
                    handler.postDelayed(tickRunnable, 1000);
                }
            }
        }
    };

    /**
     * The handler passed here decides which thread runs the ticks.
     */
    CallEntity(Context context, String callId, String seq, Handler handler) {
        this.context = context;
        this.callId = callId;
        this.seq = seq;
        this.handler = handler;
    }

    void setTimerStarted(boolean timerStarted) {
        this.timerStarted = timerStarted;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCallId() {
        return callId;
    }

    boolean isOnHold() {
        return onHold;
    }

    void setOnHold(boolean onHold) {
        this.onHold = onHold;
    }

    public int getCause() {
        return cause;
    }

    public void setCause(int cause) {
        this.cause = cause;
    }

    long getCallTimer() {
        return callTimer;
    }

    public String getSeq() {
        return seq;
    }

    private void startCallTimer() {
        // Only the first start stamps callStartTime and increments CALLS_NUM; restarts after a
        // pause skip both.
        if (!startCallTimerInited) {
            startCallTimerInited = true;
            callStartTime = Utils.currentServerTime(context);
            SharedPreferences prefs = PreferencesHelper.getPreferences(context);
            int callsNum = prefs.getInt("CALLS_NUM", 0) + 1;
            prefs.edit().putInt("CALLS_NUM", callsNum).apply();
        }
        // Resetting lastTick here keeps the time between ticking stopping and restarting out of
        // callTimer.
        lastTick = SystemClock.elapsedRealtime();
        handler.postDelayed(tickRunnable, 1000);
    }

    public boolean isIncoming() {
        return incoming;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    void startTimerIfNeed() {
        if (!timerStarted) {
            timerStarted = true;
            startCallTimer();
        }
    }

    long getCallStartTime() {
        return callStartTime;
    }

    void setCallStartTime(long callStartTime) {
        this.callStartTime = callStartTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    boolean isTimerStarted() {
        return timerStarted;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    @Override
    public String toString() {
        return "CallEntity[ state=" + state +
                ", cause=" + cause +
                ", callId=" + callId +
                ", seq=" + seq +
                ", type=" + type +
                ", onHold=" + onHold +
                ", incoming=" + incoming +
                ", timerStarted=" + timerStarted +
                ", callTimer=" + callTimer +
                ", callStartTime=" + callStartTime +
                ", muted=" + muted +
                ", speakerOn=" + speakerOn + "]";
    }
}
