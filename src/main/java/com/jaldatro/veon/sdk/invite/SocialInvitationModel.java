package com.jaldatro.veon.sdk.invite;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

/**
 * Immutable share content; both values are checked non-null here, so the getters never return
 * null.
 */
final class SocialInvitationModel {

    private final String mLink;
    private final String mMessage;

    /**
     * The message comes before the link in this signature.
     */
    SocialInvitationModel(@NotNull String message, @NotNull String link) {
        mLink = Preconditions.checkNotNull(link, "link");
        mMessage = Preconditions.checkNotNull(message, "message");
    }

    /**
     * Getter for property 'link'.
     *
     * @return Value for property 'link'.
     */
    @NotNull
    public String getLink() {
        return mLink;
    }

    /**
     * Getter for property 'message'.
     *
     * @return Value for property 'message'.
     */
    @NotNull
    public String getMessage() {
        return mMessage;
    }

}
