/*
 * Holds the integer message types that identify each event, and turns them into readable names for
 * logs. ButtonEventHelper.generateHeader writes one of these values as the header's msg_type, and
 * generateEventByTypeAndRequestId switches on it to pick an event class. ButtonEvent calls
 * typeToCommand when it logs and in toString. The values are what the other side receives, so
 * changing one changes the protocol. Every constant used as a case label must keep a distinct
 * value, because a duplicate case value in a switch does not compile.
 */
package com.solrevik.button.websocket.events;

/**
 * A class with event types
 */
public class EventTypes {
    /**
     * LOGIN and REPLY are among the types that generateEventByTypeAndRequestId turns into event
     * objects, built from the request id alone.
     */
    public static final int LOGIN = 1;
    public static final int REPLY = 4;
    public static final int SEND_MESSAGE = 5;
    public static final int SET_CHAT = 6;
    public static final int ADD_USERS_TO_CHAT = 7;
    public static final int LEAVE_CHAT = 8;
    public static final int UPDATE_MESSAGE_STATUS = 9;
    /**
     * CALL_INVITE through CALL_BYE, together with CALL_ICE_CANDIDATE, CALL_REPLY,
     * CALL_SESSION_CHANGE and CALL_STAT, all map to one CallEvent class in
     * generateEventByTypeAndRequestId, which passes it the type rather than the request id.
     * CALL_ENQUERY_TURN is not in that group, so that method returns null for 32.
     */
    public static final int CALL_INVITE = 10;
    public static final int CALL_RINGING = 11;
    public static final int CALL_OK = 12;
    public static final int CALL_ACK = 13;
    public static final int CALL_BYE = 14;
    /**
     * SET_DEVICE has no case in generateEventByTypeAndRequestId, so that method returns null for
     * 16. SetDevice has a private constructor, so its events come only from
     * SetDevice.Builder.build.
     */
    public static final int SET_USER = 15;
    public static final int SET_DEVICE = 16;
    /**
     * GET_USERS through SEARCH_USER, GET_FRIENDS, NOTIFY_MEDIA_UPLOADED, GET_CHATS and the
     * numbered SCAN_, GET_ and PIN types below have names in typeToCommand. They have no case in
     * generateEventByTypeAndRequestId, so asking that method for them yields null.
     */
    public static final int GET_USERS = 17;
    public static final int GET_AWS = 18;
    public static final int UPDATE_MESSAGE = 19;
    public static final int SCAN_ADDRESS_BOOK = 20;
    public static final int SEARCH_USER = 21;
    /**
     * ANNOUNCE_FRIEND is built with a no-argument constructor, so the request id passed to
     * generateEventByTypeAndRequestId is not used for it, and the same holds for ANNOUNCE_USER.
     * The other friend types go through builders that take the request id.
     */
    public static final int ANNOUNCE_FRIEND = 22;
    public static final int INVITE_FRIEND = 23;
    public static final int ACCEPT_FRIEND = 24;
    public static final int DELETE_FRIEND = 25;
    public static final int UNDELETE_FRIEND = 26;
    public static final int GET_FRIENDS = 27;
    public static final int CALL_ICE_CANDIDATE = 28;
    public static final int NOTIFY_MEDIA_UPLOADED = 29;
    public static final int TYPING = 30;
    public static final int CALL_REPLY = 31;
    public static final int CALL_ENQUERY_TURN = 32;
    public static final int MUTE_CHAT = 33;
    public static final int GET_CHATS = 34;
    /**
     * The values jump from 34 to 51 here. The block after the blank line fills numbers between and
     * beyond in no sorted order, so check both blocks before choosing a new value.
     */
    public static final int SCAN_ADDRESS_BOOK_2 = 51;
    public static final int CHANGE_MSISDN_PIN = 62;
    public static final int GET_MESSAGES = 64;
    public static final int GET_UPDATED_USERS = 65;
    public static final int GET_MSISDN = 67;
    public static final int SCAN_ADDRESS_BOOK_3 = 68;
    public static final int VERIFY_EMAIL_PIN = 71;

    /**
     * SIGN_S3_URL and the ACC_ types have display names in typeToCommand but no event class in
     * generateEventByTypeAndRequestId.
     */
    public static final int SIGN_S3_URL = 52;
    public static final int CALL_SESSION_CHANGE = 44;
    /**
     * GET_STATE is sent through GetState.Builder, which uses it both in the header and as the
     * event's stored type.
     */
    public static final int GET_STATE = 66;
    public static final int ACC_CHECK_MSISDN = 38;
    public static final int ACC_CHECK_PIN = 39;
    public static final int ACC_GET_LINE_DATA = 40;
    public static final int ACC_RECHARGE_CONFIG = 42;
    public static final int ACC_RECHARGE_CC = 43;
    public static final int ACC_RECHARGE_PPAL_START = 45;
    public static final int ACC_RECHARGE_PPAL_END = 46;
    public static final int ANNOUNCE_USER = 69;
    public static final int CALL_STAT = 48;
    public static final int VEON_OUT = 83;
    public static final int GET_SMS_LIMIT = 86;
    public static final int SEND_SMS = 85;
    public static final int ONB_SDK = 72;
    public static final int CANCEL_ACCOUNT = 63;
    /**
     * DELETE_MESSAGE through VERIFY_EMAIL each map to their own builder in
     * generateEventByTypeAndRequestId. That method calls buildEmpty for each of them except
     * LOGOUT, which calls build directly.
     */
    public static final int DELETE_MESSAGE = 49;
    public static final int DELETE_CHAT = 50;
    public static final int LOGOUT = 60;
    public static final int CHANGE_MSISDN = 61;
    public static final int CANCEL_INVITE_FRIEND = 53;
    public static final int VERIFY_EMAIL = 70;

    /**
     * Returns a readable name for a message type, used by ButtonEvent in its debug log lines and
     * in toString. It never returns null. Any int without a case, for example 99, reaches the
     * default branch and gives "Unknown command: 99", so the number still shows in logs. The
     * labels follow no single pattern, with some prefixed by Command and some not, so they serve
     * only for display.
     */
    public static String typeToCommand(int type) {
        String command;
        // Each case needs its own break. Without it, control runs into the next case and command
        // is overwritten by that case's label.
        switch (type) {
            case EventTypes.LOGIN:
                command = "Login";
                break;

            case EventTypes.REPLY:
                command = "Reply";
                break;

            case EventTypes.SEND_MESSAGE:
                command = "Send Message";
                break;

            case EventTypes.SET_CHAT:
                command = "Set Chat";
                break;

            case EventTypes.ADD_USERS_TO_CHAT:
                command = "Add users to chat";
                break;

            case EventTypes.LEAVE_CHAT:
                command = "Leave chat";
                break;

            case EventTypes.UPDATE_MESSAGE_STATUS:
                command = "Update Message Status";
                break;
            case EventTypes.CALL_INVITE:
                command = "Call Invite";
                break;

            case EventTypes.CALL_RINGING:
                command = "Call Ringing";
                break;

            case EventTypes.CALL_OK:
                command = "Call Ok";
                break;

            case EventTypes.CALL_ACK:
                command = "Call Ack";
                break;

            case EventTypes.CALL_BYE:
                command = "Call Bye";
                break;

            case EventTypes.SET_USER:
                command = "Set User";
                break;

            case EventTypes.SET_DEVICE:
                command = "Set Device";
                break;

            case EventTypes.GET_USERS:
                command = "Get Users";
                break;

            case EventTypes.GET_AWS:
                command = "Get Aws";
                break;

            case EventTypes.UPDATE_MESSAGE:
                command = "Update Message";
                break;

            case EventTypes.SCAN_ADDRESS_BOOK:
                command = "Scan Address Book";
                break;

            case EventTypes.SEARCH_USER:
                command = "Search User";
                break;

            case EventTypes.ANNOUNCE_FRIEND:
                command = "Announce Friend";
                break;

            // The text for INVITE_FRIEND reads Invite User and the one for GET_FRIENDS reads Get
            // Friend, so log lines do not always echo the constant name.
            case EventTypes.INVITE_FRIEND:
                command = "Invite User";
                break;

            case EventTypes.ACCEPT_FRIEND:
                command = "Accept Friend";
                break;

            case EventTypes.DELETE_FRIEND:
                command = "Delete Friend";
                break;

            case EventTypes.UNDELETE_FRIEND:
                command = "Undelete Friend";
                break;

            case EventTypes.GET_FRIENDS:
                command = "Get Friend";
                break;

            case EventTypes.CALL_ICE_CANDIDATE:
                command = "Call Ice Candidate";
                break;

            case EventTypes.NOTIFY_MEDIA_UPLOADED:
                command = "Notify media upload";
                break;

            case EventTypes.TYPING:
                command = "Typing";
                break;

            case EventTypes.CALL_REPLY:
                command = "Command call reply";
                break;

            case EventTypes.CALL_ENQUERY_TURN:
                command = "Command call enquery turn";
                break;

            case EventTypes.MUTE_CHAT:
                command = "Command mute chat";
                break;

            case EventTypes.GET_CHATS:
                command = "Command get chats";
                break;

            case EventTypes.ACC_CHECK_MSISDN:
                command = "Command acc check msisdn";
                break;

            case EventTypes.ACC_CHECK_PIN:
                command = "Command acc check pin";
                break;

            case EventTypes.ACC_GET_LINE_DATA:
                command = "Command acc get line data";
                break;

            case EventTypes.ACC_RECHARGE_CONFIG:
                command = "Command acc recharge config";
                break;

            case EventTypes.ACC_RECHARGE_CC:
                command = "Command acc recharge cc";
                break;

            case EventTypes.ACC_RECHARGE_PPAL_START:
                command = "Command acc recharge ppal start";
                break;

            case EventTypes.ACC_RECHARGE_PPAL_END:
                command = "Command acc recharge ppal end";
                break;

            case EventTypes.SIGN_S3_URL:
                command = "Command sign s3 url";
                break;

            case EventTypes.SCAN_ADDRESS_BOOK_2:
                command = "Command scan address book 2";
                break;

            case EventTypes.GET_STATE:
                command = "Command get state";
                break;

            case EventTypes.ANNOUNCE_USER:
                command = "Announce User";
                break;

            case EventTypes.SEND_SMS:
                command = "Send SMS";
                break;

            case EventTypes.SCAN_ADDRESS_BOOK_3:
                command = "Scan Address Book 3";
                break;

            case EventTypes.DELETE_MESSAGE:
                command = "Command delete messages";
                break;

            case EventTypes.DELETE_CHAT:
                command = "Command delete chat";
                break;

            case EventTypes.GET_MESSAGES:
                command = "Command get messages";
                break;

            case EventTypes.GET_UPDATED_USERS:
                command = "Command get updated users";
                break;

            case EventTypes.VEON_OUT:
                command = "Veon out";
                break;

            case EventTypes.GET_SMS_LIMIT:
                command = "Get SMS limit";
                break;

            case EventTypes.ONB_SDK:
                command = "Onb sdk";
                break;

            case EventTypes.CANCEL_ACCOUNT:
                command = "Command cancel account";
                break;

            case EventTypes.LOGOUT:
                command = "Command logout";
                break;

            case EventTypes.CHANGE_MSISDN_PIN:
                command = "Command change msisdn pin";
                break;

            case EventTypes.GET_MSISDN:
                command = "Command get msisdn";
                break;

            case EventTypes.CHANGE_MSISDN:
                command = "Command change msisdn";
                break;

            case EventTypes.CANCEL_INVITE_FRIEND:
                command = "Command cancel invite";
                break;

            case EventTypes.VERIFY_EMAIL:
                command = "Verify email";
                break;

            case EventTypes.VERIFY_EMAIL_PIN:
                command = "Verify email pin";
                break;

            default:
                command = "Unknown command: " + type;
                break;
        }
        return command;
    }
}
