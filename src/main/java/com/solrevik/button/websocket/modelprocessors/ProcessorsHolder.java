/*
 * Sends each server event payload to a handler chosen by the event's numeric type. Handlers are
 * created on first use and cached, one per type, in a static map for the life of the process.
 * Per-instance state, such as MessageProcessor's cached main user, persists across events.
 * Handlers always receive the application context and no extra arguments.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.EventTypes;
import com.jaldatro.common.timber.Timber;

public class ProcessorsHolder {
    /**
     * Keyed by event type; only non-null processors are stored.
     */
    private static ArrayMap<Integer, Processor> processors;

    static {
        processors = new ArrayMap<>();
    }

    public static void processEventUsingServerData(Context context, @Nullable ButtonEvent currentEvent, JsonNode node) {
        Timber.d("processEventUsingServerData: %s, %s", currentEvent, node);
        // A null event, node or context drops the event without logging a reason beyond the first
        // debug line.
        if(currentEvent == null || node == null || context == null)
            return;
        final int type = currentEvent.getType();
        Processor processor = processors.get(type);
        // Unknown types produce null, which is not cached, so createProcessor runs and logs again
        // for each such event.
        if(processor == null) {
            processor = createProcessor(type);
            if(processor != null) {
                processors.put(type, processor);
            }
        }
        Timber.d("processEventUsingServerData: %s, %s", currentEvent, processor);
        if(processor != null) {
            // The handler gets the application context rather than the caller's, and no additional
            // arguments.
            processor.process(context.getApplicationContext(), currentEvent, node);
        }
    }

    /**
     * Maps an event type to a new handler instance, or null with a debug log for types not listed.
     */
    private static Processor createProcessor(int type) {
        Processor processor;

        switch (type) {
            case EventTypes.REPLY:
                processor = new ReplyProcessor();
                break;
            case EventTypes.SEND_MESSAGE:
                processor = new MessageProcessor();
                break;
            case EventTypes.SET_CHAT:
                processor = new SetChatProcessor();
                break;
            case EventTypes.ADD_USERS_TO_CHAT:
                processor = new AddUsersToChatProcessor();
                break;
            case EventTypes.LEAVE_CHAT:
                processor = new LeaveChatProcessor();
                break;
            case EventTypes.UPDATE_MESSAGE_STATUS:
                processor = new UpdateMessageStatusProcessor();
                break;
            case EventTypes.DELETE_CHAT:
                processor = new DeleteChatProcessor();
                break;
            case EventTypes.DELETE_MESSAGE:
                processor = new DeleteMessageProcessor();
                break;
            case EventTypes.INVITE_FRIEND:
                processor = new InviteFriendProcessor();
                break;
            case EventTypes.ACCEPT_FRIEND:
                processor = new AcceptFriendProcessor();
                break;
            case EventTypes.CANCEL_INVITE_FRIEND:
                processor = new CancelInviteProcessor();
                break;
            case EventTypes.DELETE_FRIEND:
                processor = new DeleteFriendProcessor();
                break;
            case EventTypes.UNDELETE_FRIEND:
                processor = new UndeleteFriendProcessor();
                break;
            // Both announce types use the same class, but each type gets its own cached instance
            // because the map is keyed by type.
            case EventTypes.ANNOUNCE_FRIEND:
            case EventTypes.ANNOUNCE_USER:
                processor = new AnnounceFriendProcessor();
                break;
            case EventTypes.SET_USER:
                // SET_USER builds UserItemProcessor in its USER_SET_PROCESSOR mode rather than
                // with a no-argument constructor.
                processor = new UserItemProcessor(UserItemProcessor.USER_SET_PROCESSOR);
                break;
            case EventTypes.TYPING:
                processor = new TypingProcessor();
                break;
            case EventTypes.CHANGE_MSISDN:
                processor = new MsisdnProcessor();
                break;
            case EventTypes.LOGOUT:
                processor = new LogoutProcessor();
                break;
            default:
                processor = null;

                Timber.d("No processor for event %d", type);
        }
        return processor;
    }
}
