/*
 * Holds a call signalling event in two forms. The builder turns a sender, a recipient, device ids,
 * an id, an order and optional binary data into a JSON payload, while the type constructor and the
 * setters let other code fill the same fields on an instance directly. sigMessageTypeToString maps
 * the numeric types used here to readable names for logging, and the builder's toString uses it.
 * The builder refuses to build unless both a sender seq and a recipient seq are present.
 */
package com.solrevik.button.websocket.events.call;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;
import com.jaldatro.common.timber.Timber;

import java.util.Arrays;

public class CallEvent extends ButtonEvent {

    /**
     * These fields mirror the payload keys but are filled only through the setters; build does not
     * set them.
     */
    private String from;
    private long time;
    private String fromDevice;
    private String[] toDevices;
    private String toPath;
    private byte[] data;
    private String id;
    private String order;

    /**
     * Used by the builder, which carries the event type in the header it builds; the superclass
     * receives 0 here.
     */
    private CallEvent(ObjectNode header, ObjectNode payload) {
        super(header, payload, 0);
    }

    public CallEvent(int type) {
        super(type);
    }

    /**
     * Maps a signalling type number to a name for log output. Any number not listed, for example
     * 99, yields "UNKNOWN (99)".
     */
    public static String sigMessageTypeToString(int type) {
        String typeStr;

        switch (type) {
            case 10:
                typeStr = "INVITE";
                break;
            case 11:
                typeStr = "RINGING";
                break;
            case 12:
                typeStr = "OK";
                break;
            case 13:
                typeStr = "ACK";
                break;
            case 14:
                typeStr = "BYE";
                break;
            case 28:
                typeStr = "ICE_CANDIDATE";
                break;
            case 31:
                typeStr = "REPLY";
                break;
            case 48:
                typeStr = "STAT";
                break;
            case 44:
                typeStr = "SESSION_CHANGE";
                break;
            default:
                typeStr = "UNKNOWN (" + type + ")";
        }

        return typeStr;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFromDevice() {
        return fromDevice;
    }

    public void setFromDevice(String fromDevice) {
        this.fromDevice = fromDevice;
    }

    public String[] getToDevices() {
        return toDevices;
    }

    public void setToDevices(String[] toDevices) {
        this.toDevices = toDevices;
    }

    public void setToPath(String toPath) {
        this.toPath = toPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    //region Builder
    public static class Builder {

        /**
         * Only the seq of the sending user is kept, not the UserItem itself.
         */
        private String fromUserSeq;

        private String fromDevice;
        private String[] toDevices;

        private final int type;
        private byte[] data;
        private String toUser;

        private String id;
        private String order;

        public Builder(int type) {
            this.type = type;
        }

        /**
         * A null user clears the sender, which later makes build return null.
         */
        public Builder withFromUser(final UserItem fromUser) {
            if (fromUser == null) {
                this.fromUserSeq = null;
            } else {
                this.fromUserSeq = fromUser.getSeq();
            }

            return this;
        }

        /**
         * Both branches store the given value, so passing null simply clears the recipient.
         */
        public Builder withToSeq(final String toUser) {
            if (toUser == null) {
                this.toUser = null;
            } else {
                this.toUser = toUser;
            }

            return this;
        }

        public Builder withData(byte[] data) {
            this.data = data;

            return this;
        }

        public Builder withToDevices(String[] toDevices) {
            this.toDevices = toDevices;

            return this;
        }

        /**
         * Arrays.toString prints a null toDevices as "null" instead of throwing.
         */
        @Override
        public String toString() {
            return "Type: " + sigMessageTypeToString(type) + " From: " + fromUserSeq + " FromDevice: " +
                    fromDevice + " ToDevice: " + Arrays.toString(toDevices) + " ToUser: " + toUser +
                    " Id: " + id + " Order: " + order;
        }

        public Builder withFromDevice(String deviceId) {
            this.fromDevice = deviceId;

            return this;
        }

        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        public Builder withOrder(String order) {
            this.order = order;
            return this;
        }

        /**
         * Logs and returns null when either seq is null or empty. Otherwise, optional fields are
         * added only when they are non-null, so an unset field is absent from the payload rather
         * than a JSON null.
         */
        @Nullable
        public CallEvent build(int buttonId) {

            CallEvent result = null;

            if (TextUtils.isEmpty(fromUserSeq) || TextUtils.isEmpty(toUser)) {
                Timber.i("No from or to in call event from: %s to %s", fromUserSeq, toUser);
                return result;
            }

            //HEADER PART
            ObjectNode header = ButtonEventHelper.generateHeader(type, buttonId);

            //MESSAGEBOX PART
            ObjectNode messageBox = new ObjectNode(JsonNodeFactory.instance);

            // from and to are written without a check, because the guard above ensures both are
            // non-empty.
            messageBox.put("from", fromUserSeq);
            if (fromDevice != null) {
                messageBox.put("from_device", fromDevice);
            }
            if (order != null) {
                messageBox.put("order", order);
            }

            // Each device id is copied into a JSON array in the same order; an empty input array
            // still yields an empty "to_devices" list.
            if (toDevices != null) {
                ArrayNode toDevicesNode = new ArrayNode(JsonNodeFactory.instance);
                for (String toDevice : toDevices) {
                    toDevicesNode.add(toDevice);
                }
                messageBox.set("to_devices", toDevicesNode);
            }

            messageBox.put("to", toUser);
            if (id != null) {
                messageBox.put("id", id);
            }

            // Jackson stores the bytes as a binary node, which it writes out as Base64 text.
            if (data != null) {
                messageBox.put("bin_data", data);
            }

            result = new CallEvent(header, messageBox);

            return result;
        }

    }
    //endregion
}
