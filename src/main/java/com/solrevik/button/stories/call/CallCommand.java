/*
 * Int codes grouped by command in DONE and ERROR pairs; in every pair the ERROR value is ten times
 * the DONE value, for example INVITE_DONE 10 and INVITE_ERROR 100, or STAT_DONE 48 and STAT_ERROR
 * 480.
 */
package com.solrevik.button.stories.call;

class CallCommand {
    static final int INVITE_ERROR = 100;
    static final int INVITE_DONE = 10;
    static final int RINGING_ERROR = 110;
    static final int RINGING_DONE = 11;
    static final int OK_ERROR = 120;
    static final int OK_DONE = 12;
    static final int ACK_ERROR = 130;
    static final int ACK_DONE = 13;
    static final int BYE_ERROR = 140;
    static final int BYE_DONE = 14;
    static final int STAT_ERROR = 480;
    static final int STAT_DONE = 48;
    static final int ICE_CANDIDATE_ERROR = 280;
    static final int ICE_CANDIDATE_DONE = 28;
    static final int SESSION_CHANGE_ERROR = 440;
    static final int SESSION_CHANGE_DONE = 44;
    static final int REPLY_DONE = 31;
    static final int REPLY_ERROR = 310;
    static final int ENQUERY_TURN_ERROR = 320;
    static final int ENQUERY_TURN_DONE = 32;
}
