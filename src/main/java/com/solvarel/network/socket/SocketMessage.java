/*
 * Encodes one outgoing socket request as two MessagePack values written back to back: a header map
 * with keys p, request_id and msg_type, then the body. SocketProcessor reads incoming frames in
 * the same header-then-body order. The packed bytes and a debug string are built once in the
 * constructor and exposed read-only.
 */
package com.solvarel.network.socket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solrevik.button.websocket.Config;
import com.solrevik.button.websocket.events.EventTypes;
import com.jaldatro.common.base.Preconditions;

import okio.ByteString;

import org.msgpack.jackson.dataformat.MessagePackFactory;

public class SocketMessage {

    private final String debugMessage;
    private final int requestId;
    private final ByteString byteString;

    /**
     * Both ids must be positive. A serialization failure is rethrown as IllegalStateException, so
     * a constructed message always holds its bytes.
     */
    public SocketMessage(int requestId, int type, Object body) {
        Preconditions.checkArgument(requestId > 0, "requestId");
        Preconditions.checkArgument(type > 0, "type");
        this.requestId = requestId;

        final ObjectMapper mapper = new ObjectMapper(new MessagePackFactory());

        final Header header = new Header(requestId, type);

        try {
            final byte[] headerArray = mapper.writeValueAsBytes(header);
            final byte[] bodyArray = mapper.writeValueAsBytes(body);
            if (headerArray == null || bodyArray == null) {
                throw new IllegalStateException("Unable to create request");
            }
            final int hLen = headerArray.length;
            final int pLen = bodyArray.length;
            // Concatenates the two values with no separator, since each MessagePack value is
            // self-delimiting; for example, a 10-byte header and a 25-byte body give 35 bytes,
            // with the body starting at offset 10.
            final byte[] pack = new byte[hLen + pLen];
            System.arraycopy(headerArray, 0, pack, 0, hLen);
            System.arraycopy(bodyArray, 0, pack, hLen, pLen);
            byteString = ByteString.of(pack);

            // The debug text decodes the raw pack with the platform charset, so its binary parts
            // print as unreadable characters.
            debugMessage = "Request Id = " + requestId +
                            " type = " + EventTypes.typeToCommand(type) +
                            " pack = " + new String(pack);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Unable to create request", e);
        }
    }

    public int getRequestId() {
        return requestId;
    }

    public ByteString getByteString() {
        return byteString;
    }

    @Override
    public String toString() {
        return debugMessage;
    }

    private static class Header {

        /**
         * The protocol version is not a constructor argument; every header carries
         * Config.PROTOCOL_VERSION.
         */
        @JsonProperty("p")
        final int protocolVersion = Config.PROTOCOL_VERSION;

        @JsonProperty("request_id")
        final int requestId;
        @JsonProperty("msg_type")
        final int type;

        @JsonCreator
        Header(int requestId, int type) {
            this.requestId = requestId;
            this.type = type;
        }
    }
}
