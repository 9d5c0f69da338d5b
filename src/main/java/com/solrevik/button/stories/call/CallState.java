package com.solrevik.button.stories.call;

/**
 * Int constants from 0 to 10 for a call's progress, from NONE through offer, ringing and answer
 * stages to TALK; CallEntity counts time only in TALK and TALK_TEMPORARY_RTP_FAIL.
 */
public class CallState {
    public final static int NONE = 0;
    public final static int HAVE_OFFER = 1;
    public final static int HAVE_OFFER_ACCEPTED = 2;
    public final static int HAVE_OFFER_SENT_ANSWER = 3;
    public final static int SENT_OFFER = 4;
    public final static int RINGING = 5;
    public final static int SENT_OFFER_HAVE_ANSWER = 6;
    public final static int TALK = 7;
    public final static int TALK_TEMPORARY_RTP_FAIL = 8;
    public final static int INTERRUPTION = 9;
    public final static int PREPARE_STATE_CONNECTING = 10;

    public CallState() {
    }
}
