/*
 * JSON body of the second login message: step 2 with sign-in type "sdk", plus the login sequence,
 * the derived hash as "secret", a device id, a version and a timestamp. SocketInteractor builds it
 * from the step-one reply and from stored preferences.
 */
package com.solvarel.network.socket.login;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

class LoginStepTwoRequest {
    private final static String SIGN_IN_SDK = "sdk";
    private static final int STEP_TWO = 2;

    @JsonProperty("step")
    final int step = STEP_TWO;

    @JsonProperty("signin_type")
    final String signingType = SIGN_IN_SDK;

    @JsonProperty("seq")
    final String userSequence;

    @JsonProperty("ts")
    final long timestamp;

    @JsonProperty("secret")
    final String secret;

    @JsonProperty("dev_id")
    final String deviceId;

    @JsonProperty("cver")
    final int version;

    /**
     * The three strings go through checkNotNull, while version and timestamp are taken as given,
     * so preference defaults of 0 are sent as 0.
     */
    LoginStepTwoRequest(@NotNull String userSequence, @NotNull String secret, @NotNull String deviceId, int version, long timestamp) {
        this.userSequence = Preconditions.checkNotNull(userSequence, "userSequence");
        this.timestamp = timestamp;
        this.secret = Preconditions.checkNotNull(secret, "secret");
        this.deviceId = Preconditions.checkNotNull(deviceId, "deviceId");
        this.version = version;
    }
}
