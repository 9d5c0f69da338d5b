package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.jaldatro.common.timber.Timber;

/**
 * Sends each server event to one processor per event type, created on first use and kept for the
 * life of the process.
 */
public class ProcessorsHolder {
    private static ArrayMap<Integer, Processor> processors;

    static {
        processors = new ArrayMap<>();
    }

    public static void processEventUsingServerData(Context context, @Nullable ButtonEvent currentEvent, JsonNode node) {
        Timber.d("processEventUsingServerData: %s, %s", currentEvent, node);
        // A null event, node or context is ignored.
        if(currentEvent == null || node == null || context == null)
            return;
        final int type = currentEvent.getType();
        Processor processor = processors.get(type);
        if(processor == null) {
            // Unknown types are not cached, so every later event of that type tries again and logs
            // again.
            processor = createProcessor(type);
            if(processor != null) {
                processors.put(type, processor);
            }
        }
        Timber.d("processEventUsingServerData: %s, %s", currentEvent, processor);
        if(processor != null) {
            // Processors always receive the application context, whatever the caller passed in.
            processor.process(context.getApplicationContext(), currentEvent, node);
        }
    }

    private static Processor createProcessor(int type) {
        Processor processor;

        switch (type) {
            case 4:
                processor = new ReplyProcessor();
                break;
            case 5:
                processor = new MessageProcessor();
                break;
            case 6:
                processor = new SetChatProcessor();
                break;
            case 7:
                processor = new AddUsersToChatProcessor();
                break;
            case 8:
                processor = new LeaveChatProcessor();
                break;
            case 9:
                processor = new UpdateMessageStatusProcessor();
                break;
            case 50:
                processor = new DeleteChatProcessor();
                break;
            case 49:
                processor = new DeleteMessageProcessor();
                break;
            case 23:
                processor = new InviteFriendProcessor();
                break;
            case 24:
                processor = new AcceptFriendProcessor();
                break;
            case 53:
                processor = new CancelInviteProcessor();
                break;
            case 25:
                processor = new DeleteFriendProcessor();
                break;
            case 26:
                processor = new UndeleteFriendProcessor();
                break;
            // Types 22 and 69 use the same class, but each gets its own cached instance.
            case 22:
            case 69:
                processor = new AnnounceFriendProcessor();
                break;
            case 15:
                processor = new UserItemProcessor(1);
                break;
            case 30:
                processor = new TypingProcessor();
                break;
            case 61:
                processor = new MsisdnProcessor();
                break;
            case 60:
                processor = new LogoutProcessor();
                break;
            default:
                processor = null;

                Timber.d("No processor for event %d", type);
        }
        return processor;
    }
}
