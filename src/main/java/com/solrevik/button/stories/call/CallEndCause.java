package com.solrevik.button.stories.call;

/**
 * Int codes for why a call ended, with NONE as 0 for no cause.
 */
public class CallEndCause {
    public final static int NONE  = 0;

    /**
     * Codes from 200 upward name ordinary outcomes such as hang-up, answer, decline, busy or no
     * answer.
     */
    public final static int NORMAL_HANGUP = 200;
    public final static int CALL_ANSWERED = 201;
    public final static int CALL_DECLINED = 202;
    public final static int USER_NOT_ANSWER = 203;
    public final static int USER_BUSY = 204;
    public final static int USER_DECLINED = 205;
    public final static int CROSS_CALL = 206;
    public final static int AUDIO_INTERRUPTED_TOO_LONG = 207;

    /**
     * Codes from 400 upward name failures: internal errors, timers, bad packets or server replies,
     * a blocked audio channel, an unknown call, and lost connections or signalling.
     */
    public final static int INTERNAL_ERROR = 400;
    public final static int CONNECTION_LOST = 401;
    public final static int MALFORMED_PACKET = 402;
    public final static int INTERNAL_TIMER = 403;
    public final static int INCORRECT_SERVER_RESPONSE = 404;
    public final static int AUDIO_CHANNEL_BLOCKED = 405;
    public final static int THERE_IS_NO_SUCH_CALL = 406;
    public final static int SIGNALLING_TO_SERVER_LOST = 407;
    public final static int SIGNALLING_TO_PARTICIPANT_LOST = 408;
    public final static int INVITE_LOST = 409;

}
