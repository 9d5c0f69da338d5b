package com.solrevik.button.stories.call;

/**
 * The user's rating (1 to 5 stars, 0 while none is chosen) of the call with the given id.
 */
public class CallRating {
    private final String callId;
    private int rating;

    public CallRating(String callId, int rating) {
        this.callId = callId;
        this.rating = rating;
    }

    public String getCallId() {
        return callId;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    @Override
    public String toString() {
        return "CallRating[callId=" + callId + ", rating=" + rating + "]";
    }
}
