package com.solrevik.button.websocket.events;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Type-4 event: the server's answer to a request, matched by request id. ReplyProcessor fills in
 * the result flag, the error text and code, and the response node from the body.
 */
public class Reply extends ButtonEvent {

    private static final int TYPE = 4;

    private boolean result;
    private String error;
    private int errorCode;
    private JsonNode response;

    public Reply(int requestId) {
        super(TYPE);
        this.requestId = requestId;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public JsonNode getResponse() {
        return response;
    }

    public void setResponse(JsonNode response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "Reply: request id = " + requestId + ", result = " + result + ", error = " + error
                + ", code = " + errorCode + ", response = " + response;
    }
}
