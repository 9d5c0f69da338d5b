package com.solrevik.button.websocket.events;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.Config;
import com.solrevik.button.websocket.events.call.CallEvent;
import com.solrevik.button.websocket.events.chat.AddNewUsersToChat;
import com.solrevik.button.websocket.events.chat.DeleteChat;
import com.solrevik.button.websocket.events.chat.DeleteMessage;
import com.solrevik.button.websocket.events.chat.LeaveChat;
import com.solrevik.button.websocket.events.chat.MuteChat;
import com.solrevik.button.websocket.events.chat.SendMessage;
import com.solrevik.button.websocket.events.chat.SetChat;
import com.solrevik.button.websocket.events.chat.UpdateMessageStatus;
import com.solrevik.button.websocket.events.friends.AcceptFriend;
import com.solrevik.button.websocket.events.friends.AnnounceFriend;
import com.solrevik.button.websocket.events.friends.AnnounceUser;
import com.solrevik.button.websocket.events.friends.CancelInviteFriend;
import com.solrevik.button.websocket.events.friends.DeleteFriend;
import com.solrevik.button.websocket.events.friends.InviteFriend;
import com.solrevik.button.websocket.events.friends.UndeleteFriend;
import com.solrevik.button.websocket.events.sign.ChangeMsisdn;
import com.solrevik.button.websocket.events.sign.Login;
import com.solrevik.button.websocket.events.sign.Logout;
import com.jaldatro.common.timber.Timber;

import org.msgpack.jackson.dataformat.MessagePackFactory;

/**
 * Helper static class for generating events
 */
public class ButtonEventHelper {
    /**
     * Create an event (with empty body by default) of corresponding type. Do not fill the body.
     *
     * @param type      Event type. Integer number
     * @param requestId Request Id is a just number. Change it to 0 if you don't know or don't need it
     * @return Returns type of ButtonEvent or null of corresponding type was not found
     */
    @Nullable
    public static ButtonEvent generateEventByTypeAndRequestId(int type, int requestId) {
        // Stays null for any type without a case below, including GET_STATE and SET_DEVICE, so
        // callers must check the result.
        ButtonEvent event = null;
        switch (type) {
            case EventTypes.LOGIN:
                event = new Login(requestId);
                break;

            case EventTypes.REPLY:
                event = new Reply(requestId);
                break;

            case EventTypes.SEND_MESSAGE:
                event = new SendMessage.Builder().buildEmpty(requestId);
                break;

            case EventTypes.SET_CHAT:
                event = new SetChat.Builder().buildEmpty(requestId);
                break;

            case EventTypes.ADD_USERS_TO_CHAT:
                event = new AddNewUsersToChat.Builder().buildEmpty(requestId);
                break;

            case EventTypes.LEAVE_CHAT:
                event = new LeaveChat.Builder().buildEmpty(requestId);
                break;

            case EventTypes.UPDATE_MESSAGE_STATUS:
                event = new UpdateMessageStatus.Builder().buildEmpty(requestId);
                break;
            // All call types share one CallEvent that keeps the given type. requestId is not
            // passed to it and is dropped.
            case EventTypes.CALL_INVITE:
            case EventTypes.CALL_RINGING:
            case EventTypes.CALL_OK:
            case EventTypes.CALL_BYE:
            case EventTypes.CALL_ACK:
            case EventTypes.CALL_ICE_CANDIDATE:
            case EventTypes.CALL_REPLY:
            case EventTypes.CALL_SESSION_CHANGE:
            case EventTypes.CALL_STAT:
                event = new CallEvent(type);
                break;

            case EventTypes.SET_USER:
                event = new SetUser.Builder().buildEmpty(requestId);
                break;

            // Announce events are built without requestId, so the value given is ignored for them.
            case EventTypes.ANNOUNCE_FRIEND:
                event = new AnnounceFriend();
                break;

            case EventTypes.INVITE_FRIEND:
                event = new InviteFriend.Builder().buildEmpty(requestId);
                break;

            case EventTypes.ACCEPT_FRIEND:
                event = new AcceptFriend.Builder().buildEmpty(requestId);
                break;

            case EventTypes.DELETE_FRIEND:
                event = new DeleteFriend.Builder().buildEmpty(requestId);
                break;

            case EventTypes.UNDELETE_FRIEND:
                event = new UndeleteFriend.Builder().buildEmpty(requestId);
                break;

            case EventTypes.TYPING:
                event = new Typing.Builder().buildEmpty(requestId);
                break;

            case EventTypes.MUTE_CHAT:
                event = new MuteChat.Builder().buildEmpty(requestId);
                break;

            case EventTypes.CANCEL_INVITE_FRIEND:
                event = new CancelInviteFriend.Builder().buildEmpty(requestId);
                break;

            // Logout is the only case here that uses build rather than buildEmpty.
            case EventTypes.LOGOUT:
                event = new Logout.Builder().build(requestId);
                break;

            case EventTypes.CHANGE_MSISDN:
                event = new ChangeMsisdn.Builder().buildEmpty(requestId);
                break;

            case EventTypes.DELETE_MESSAGE:
                event = new DeleteMessage.Builder().buildEmpty(requestId);
                break;

            case EventTypes.DELETE_CHAT:
                event = new DeleteChat.Builder().buildEmpty(requestId);
                break;

            case EventTypes.ANNOUNCE_USER:
                event = new AnnounceUser();
                break;

            case EventTypes.VERIFY_EMAIL:
                event = new VerifyEmail.Builder().buildEmpty(requestId);
                break;
            default:
                break;
        }

        return event;
    }

    /**
     * Pack json into byte array using MessagePack
     *
     * @param body Json object for sending
     * @return MessagePack array
     */
    private static byte[] asBytesArray(ObjectNode body) {
        byte[] result = null;

        if (body != null) {
            // With the MessagePack factory, writeValueAsBytes emits MessagePack binary, not JSON
            // text. A new mapper is created on every call.
            ObjectMapper mapper = new ObjectMapper(new MessagePackFactory());

            try {
                result = mapper.writeValueAsBytes(body);
            }
            catch (JsonProcessingException e) {
                // A serialization failure is logged and null is returned, which makes getPack
                // return null too.
                Timber.e(e);
            }
        }

        return result;
    }

    /**
     * Prepare a pack for sending to server, merge header and body via MessagePack
     *
     * @param header Header object for sending via MessagePack
     * @param body   Json object for sending via MessagePack
     * @return A byte array ready to send to server
     */
    static byte[] getPack(ObjectNode header, ObjectNode body) {
        // Header and body are encoded as two separate MessagePack maps and concatenated, so the
        // receiver reads two consecutive values, header first. A 12-byte header and a 30-byte body
        // give a 42-byte pack, with the body starting at offset 12.
        byte[] headerBytes = asBytesArray(header);
        byte[] bodyBytes = asBytesArray(body);

        byte[] pack = null;
        // If either part is null or failed to encode, no partial pack is produced and the result
        // is null.
        if (headerBytes != null && bodyBytes != null) {
            int headerLength = headerBytes.length;
            int bodyLength = bodyBytes.length;
            pack = new byte[headerLength + bodyLength];
            System.arraycopy(headerBytes, 0, pack, 0, headerLength);
            System.arraycopy(bodyBytes, 0, pack, headerLength, bodyLength);
        }

        return pack;
    }

    /**
     * Generate header for event
     *
     * @param type      Event type. Integer number, e.g. EventTypes.LOGIN
     * @param requestId Request Id is a just number. Change it to 0 if you don't know or don't need it
     * @return An header json structure (serialized as MessagePack)
     */
    public static ObjectNode generateHeader(int type, int requestId) {
        // Every outgoing event gets this same header shape: request_id, msg_type and p, the
        // protocol version from Config.
        ObjectNode header = new ObjectNode(JsonNodeFactory.instance);
        header.put("request_id", requestId);
        header.put("msg_type", type);
        header.put("p", Config.PROTOCOL_VERSION);
        return header;
    }
}
