/*
 * Builds an SMS send event. The Builder collects the sender and recipient numbers, the text and
 * optional extras. build(seqNo) then turns them into a generated header plus a flat JSON body, or
 * returns null when a required value is missing.
 */
package com.solrevik.button.websocket.events.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;
import com.jaldatro.common.timber.Timber;

/**
* Send the SMS message.
*/


public class SendSms extends ButtonEvent {
    /**
     * Event type code, given to the superclass and to the generated header.
     */
    private static final int TYPE = 85;

    /**
     * Private, so instances come only from the Builder.
     */
    private SendSms(@NonNull ObjectNode header, @NonNull ObjectNode body) {
        super(header, body, TYPE);
    }

    public static class Builder {
        /**
         * Every field starts null and each with* call simply overwrites it; nothing is checked
         * until build.
         */
        private String opco;
        private String tagline;
        private String text;
        private String msisdn;
        private String msisdnOut;
        private Integer timezone;

        public Builder withOpco(String opcoStr) {
            opco = opcoStr;
            return this;
        }

        public Builder withTagline(String taglineStr) {
            tagline = taglineStr;
            return this;
        }

        public Builder withText(String textStr) {
            text = textStr;
            return this;
        }

        public Builder withMsisdn(String msisdnStr) {
            msisdn = msisdnStr;
            return this;
        }

        public Builder withMsisdnOut(String msisdnOutStr) {
            msisdnOut = msisdnOutStr;
            return this;
        }

        public Builder withTimezone(Integer timezoneInt) {
            timezone = timezoneInt;
            return this;
        }

        @Nullable
        public SendSms build(int seqNo) {
            SendSms sendSms = null;
            // Text, msisdn and msisdnOut must all be non-empty; otherwise a warning with the three
            // values is logged and null is returned.
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(msisdn) && !TextUtils.isEmpty(msisdnOut)) {
                ObjectNode header = ButtonEventHelper.generateHeader(TYPE, seqNo);
                ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
                body.put("msisdn", msisdn);
                body.put("text", text);
                body.put("msisdn_out", msisdnOut);

                // Optional keys are added whenever the value is non-null, so an empty tagline or
                // opco string is still sent, unlike the required fields.
                if (timezone != null) {
                    body.put("tz", timezone);
                }

                if (tagline != null) {
                    body.put("tagline", tagline);
                }

                if (opco != null) {
                    body.put("opco", opco);
                }

                sendSms = new SendSms(header, body);
            } else {
                Timber.w("Incomplete SMS sedn: %s, %s, %s", text, msisdn, msisdnOut);
            }

            return sendSms;
        }
    }
}
