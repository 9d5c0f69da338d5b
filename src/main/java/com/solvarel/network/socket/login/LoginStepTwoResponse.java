/*
 * Jackson target for the "config" object inside the step-two login reply, which
 * SocketInteractor.parseAndStoreParameters copies into shared preferences. Numbers use boxed
 * types, so a key missing from the JSON stays null and is skipped instead of being stored as 0.
 * Extra keys in the config are ignored rather than failing the mapping.
 */
package com.solvarel.network.socket.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginStepTwoResponse {
    @JsonProperty("cver")
    public Integer cver;
    /**
     * parseAndStoreParameters multiplies this by 1000 and replaces a non-positive result with
     * 10000 before saving it as PING.
     */
    @JsonProperty("ping")
    public Integer ping;
    @JsonProperty("offers_timeout")
    public Long offersTimeout;
    @JsonProperty("email_verification_timeout")
    public Long emailVerificationTimeout;
    @JsonProperty("sms_tagline_timeout")
    public Long smsTaglineTimeout;

    @JsonProperty("acr_url")
    public String acrUrl;
    @JsonProperty("ott_cback_url")
    public String ottCallbackUrl;
    @JsonProperty("wind_cws_subject")
    public String windCwsSubject;
    @JsonProperty("wind_cws_url")
    public String windCwsUrl;
    @JsonProperty("media_bucket")
    public String mediaBucket;
    @JsonProperty("wind_cws_history_url")
    public String cwsHistoryUrlWind;
    @JsonProperty("wind_cws_history_user")
    public String cwsHistoryUserWind;
    @JsonProperty("wind_cws_history_pass")
    public String cwsHistoryPassWind;
    /**
     * This value is kept as text: it is mapped and stored as a string, not as a number.
     */
    @JsonProperty("wind_cws_typing_timeout")
    public String cwsTypingTimeout;
    @JsonProperty("offers_access_token")
    public String offersAccessToken;
    @JsonProperty("offers_api_url")
    public String offersApiUrl;
    @JsonProperty("offers_auth_token")
    public String offersAuthToken;
    @JsonProperty("offers_space_id")
    public String offersSpaceId;

    @JsonProperty("wind_faq_url")
    public String windFaqUrl;
    /**
     * The public_* URLs below are stored under preference keys identical to their JSON keys, and
     * only when they are non-empty.
     */
    @JsonProperty("public_beeline-ge_faq_url")
    public String publicFaqUrlBeeGe;
    @JsonProperty("public_beeline-kz_faq_url")
    public String publicFaqUrlBeeKz;
    @JsonProperty("public_beeline-ru_faq_url")
    public String publicFaqUrlBeeRu;
    @JsonProperty("public_beeline-uz_faq_url")
    public String publicFaqUrlBeeUz;
    @JsonProperty("public_jazz-pk_faq_url")
    public String publicFaqUrlJazzPk;
    @JsonProperty("public_kyivstar_faq_url")
    public String publicFaqUrlKyivstar;
    @JsonProperty("public_wind-it_faq_url")
    public String publicFaqUrlWind;
}
