/*
 * Step-one reply body: the salt, the iteration count and the key length in bytes that
 * HashGenerator needs, with any extra fields ignored.
 */
package com.solvarel.network.socket.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
final class LoginStepOneResponse {
    @JsonProperty("salt")
    String salt;

    @JsonProperty("iterations")
    int iterations;

    @JsonProperty("length")
    public int length;
}
