/*
 * Lists the usage categories; each JsonProperty fixes the exact JSON text that Jackson reads and
 * writes for its constant.
 */
package com.solvarel.selfcare.usage.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum UsageType {
    @JsonProperty("DATA")
    DATA,
    @JsonProperty("AIRTIME")
    AIRTIME,
    @JsonProperty("SMS")
    SMS,
    @JsonProperty("MMS")
    MMS,
    @JsonProperty("ADDITIONAL")
    ADDITIONAL,
    @JsonProperty("TOPUP")
    TOPUP
}
