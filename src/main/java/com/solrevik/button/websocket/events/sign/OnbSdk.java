/*
 * Builds the type-72 event. Its JSON payload gathers string fields such as dev_id, idm_token,
 * msisdn and email, plus the is_new and is_migration flags, all set through the nested Builder's
 * chained with-calls. build(sequence) copies each value that was set into a snake_case key and
 * pairs the payload with a header generated for that sequence.
 */
package com.solrevik.button.websocket.events.sign;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class OnbSdk extends ButtonEvent {
    private static final int TYPE = 72;

    private OnbSdk(ObjectNode header, ObjectNode payload) {
        super(header, payload, TYPE);
    }

    public static class Builder {
        /**
         * This is a primitive flag, so it defaults to false and is written to the payload only
         * when it is true.
         */
        private boolean isMigration;
        private String devId,
                idmId,
                idmToken,
                idmCc,
                msisdn,
                email,
                fname,
                lname,
                opcoStatus,
                opco,
                cc,
                zone;

        /**
         * Boxed so that an unset value (null) can be told apart from false; is_new is written only
         * once withIsNew has been called.
         */
        private Boolean isNew;

        public Builder withIsMigration(boolean isMigration) {
            this.isMigration = isMigration;
            return this;
        }

        public Builder withDevId(String devId) {
            this.devId = devId;
            return this;
        }

        public Builder withIdmId(String idmId) {
            this.idmId = idmId;
            return this;
        }

        public Builder withIdmToken(String idmToken) {
            this.idmToken = idmToken;
            return this;
        }

        public Builder withIdmCc(String idmCc) {
            this.idmCc = idmCc;
            return this;
        }

        public Builder withMsisdn(String msisdn) {
            this.msisdn = msisdn;
            return this;
        }

        public Builder withEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder withFirstName(String fname) {
            this.fname = fname;
            return this;
        }

        public Builder withLastName(String lname) {
            this.lname = lname;
            return this;
        }

        public Builder withIsNew(boolean isNew) {
            this.isNew = isNew;
            return this;
        }

        public Builder withOpcoStatus(String opcoStatus) {
            this.opcoStatus = opcoStatus;
            return this;
        }

        public Builder withOpco(String opco) {
            this.opco = opco;
            return this;
        }

        public Builder withCc(String cc) {
            this.cc = cc;
            return this;
        }

        public Builder withZone(String zone) {
            this.zone = zone;
            return this;
        }

        /**
         * Every key is optional. Null strings and an unset isNew are skipped, so the payload holds
         * only what the caller supplied; for example, setting only devId and msisdn yields a
         * payload with just dev_id and msisdn.
         */
        public OnbSdk build(int sequence) {
            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, sequence);
            ObjectNode message = new ObjectNode(JsonNodeFactory.instance);
            if (devId != null) message.put("dev_id", devId);
            if (idmId != null) message.put("idm_id", idmId);
            if (idmToken != null) message.put("idm_token", idmToken);
            if (idmCc != null) message.put("idm_cc", idmCc);
            if (msisdn != null) message.put("msisdn", msisdn);
            if (email != null) message.put("email", email);
            if (fname != null) message.put("fname", fname);
            if (lname != null) message.put("lname", lname);
            // Written as a JSON boolean, so an explicit false is sent as false rather than
            // omitted.
            if (isNew != null) message.put("is_new", isNew);
            if (opcoStatus != null) message.put("opco_status", opcoStatus);
            if (opco != null) message.put("opco", opco);
            if (cc != null) message.put("cc", cc);
            if (zone != null) message.put("zone", zone);
            // is_migration is sent as the number 1 rather than a boolean, and it is absent, not 0,
            // when the flag is false.
            if (isMigration) message.put("is_migration", 1);
            return new OnbSdk(header, message);
        }
    }
}
