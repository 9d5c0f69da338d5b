package com.solrevik.button.websocket.events;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jaldatro.common.timber.Timber;

/**
 * Implements abstract event. Store common properties like request id, command type, pack.
 */
public abstract class ButtonEvent {
    private int type;
    protected int requestId;
    private byte[] pack;

    /**
     * Used for events without a header. requestId stays 0 and pack stays null.
     */
    public ButtonEvent(int type) {
        Timber.d("Event: %s", EventTypes.typeToCommand(type));
        this.type = type;
    }

    public ButtonEvent(ObjectNode header, ObjectNode body, int type) {
        Timber.d("Event: %s: %s, %s", EventTypes.typeToCommand(type), header, body);
        this.type = type;
        // request_id may be missing or not a number
        if (header != null && header.has("request_id")) {
            JsonNode requestIdNode = header.get("request_id");
            // Only a numeric node is read. A textual id such as "7" leaves requestId at 0.
            if (requestIdNode.getNodeType() == JsonNodeType.NUMBER) {
                requestId = requestIdNode.asInt();
            }
        }
        // Without both parts there is nothing to send, so pack stays null and callers of getPack
        // must handle that.
        if (header != null && body != null) {
            this.pack = ButtonEventHelper.getPack(header, body);
        }
    }

    public int getRequestId() {
        return requestId;
    }

    public int getType() {
        return type;
    }

    public byte[] getPack() {
        return pack;
    }

    public String toString() {
        // pack holds MessagePack binary decoded with the platform charset, so this text is only
        // useful for logging.
        return "Request Id = " + requestId + " type = " + EventTypes.typeToCommand(type) + " pack = " + (pack == null ? null : new String(pack));
    }

    /**
     * Serialize java array of strings
     *
     * @param body  Object to be sent to server
     * @param key   Name of parameter
     * @param array Values of parameter
     */
    public static void setStringArray(ObjectNode body, String key, String[] array) {
        // A null array throws here. An existing key of the same name is replaced, not merged.
        ArrayNode arrayNode = new ArrayNode(JsonNodeFactory.instance);
        for (String string : array) {
            arrayNode.add(string);
        }
        body.set(key, arrayNode);
    }
}
