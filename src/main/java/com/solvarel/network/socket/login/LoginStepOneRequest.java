/*
 * JSON body of the first login message: a fixed step 1, with the login sent under "seq".
 */
package com.solvarel.network.socket.login;

import com.fasterxml.jackson.annotation.JsonProperty;

final class LoginStepOneRequest {
    @JsonProperty("step")
    final int step = 1;

    @JsonProperty("seq")
    final String sequence;

    LoginStepOneRequest(final String seq) {
        sequence = seq;
    }
}
