/*
 * Builds an outgoing request event that carries a file name and a bucket in a JSON payload, next
 * to a header made from TYPE and the caller's button id. Callers set both values through the
 * builder before calling build. If either value is missing, build returns null instead of an
 * event.
 */
package com.solrevik.button.websocket.events.amazon;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class SignS3Url extends ButtonEvent {

    private static final int TYPE = 52;

    private SignS3Url(ObjectNode header, ObjectNode payload) {
        super(header, payload, TYPE);
    }

    //region Builder
    public static class Builder {

        private String fileName;
        private String bucket;

        public Builder withFileName(String fileName) {
            this.fileName = fileName;

            return this;
        }

        public Builder withBucket(String bucket) {
            this.bucket = bucket;

            return this;
        }

        public SignS3Url build(int buttonId) {

            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, buttonId);

            ObjectNode messageBox = new ObjectNode(JsonNodeFactory.instance);

            // A null result tells the caller that no event was built, and the header created above
            // is discarded.
            SignS3Url result = null;
            if (fileName != null && bucket != null) {

                messageBox.put("file_name", fileName);
                messageBox.put("bucket", bucket);

                result = new SignS3Url(header, messageBox);
            }

            return result;
        }

    }
    //endregion
}
