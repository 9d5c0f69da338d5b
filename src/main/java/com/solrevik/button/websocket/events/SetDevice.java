/*
 * Builds the event that reports a device's properties and settings. Callers set any subset of
 * fields on the nested Builder, then call build with a request id. build writes each set field
 * under its wire key, nesting some under device, pref or ip, and hands header and body to
 * ButtonEvent, which packs them with MessagePack. Fields that are not set are left out of the body
 * rather than sent as null, and ready reports whether any field has been set. The constructor is
 * private, so build is the only way to create an instance.
 */
package com.solrevik.button.websocket.events;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.Serializable;

/**
 * SetDevice allow to change device properties, like language, model, ptype, corrections for tz,
 * push id and other.
 */
public class SetDevice extends ButtonEvent {
    private static final int TYPE = EventTypes.SET_DEVICE;

    /**
     * build always passes a non-null header and body, so ButtonEvent's null check passes and it
     * always asks ButtonEventHelper.getPack for the packed bytes.
     */
    private SetDevice(ObjectNode header, ObjectNode body) {
        super(header, body, TYPE);
    }

    /**
     * Builder for SetDevice events
     */
    public static class Builder {
        private String country;
        private String lang;
        private String model;
        private String osVer;
        /**
         * disabled is typed Serializable so that a caller can pass either a Boolean or a String.
         * build writes it only for those two types, so any other Serializable value is left out of
         * the body.
         */
        private Serializable disabled;
        private String os;
        private String ptype;
        private String pushId;
        private String id;
        private String devId;
        /**
         * timezone, muteAll and vip are wrapper types so that null can mean "not set". With
         * primitives, build could not tell a missing value from 0 or false, and it would always
         * send tz, pref and msisdn_is_vip.
         */
        private Integer timezone;
        private String appVer;
        private String appBuild;
        private String signInType;
        private Boolean muteAll;
        private Boolean vip;
        private String applicationId;
        private String mcc;
        private String mnc;
        private String cc;
        private String ipCell;
        private String ipWifi;
        private String zone;
        private String imei;
        private String imsi;

        /**
         * Country of device
         */
        public Builder withCountry(String country) {
            this.country = country;
            return this;
        }

        /**
         * Language of device
         */
        public Builder withLang(String lang) {
            this.lang = lang;
            return this;
        }

        /**
         * Device Model
         */
        public Builder withModel(String model) {
            this.model = model;
            return this;
        }

        /**
         * Version of OS
         */
        public Builder withOsVer(String osVer) {
            this.osVer = osVer;
            return this;
        }

        /**
         * Disabled flag, sent as Boolean or String
         */
        public Builder withDisabled(Serializable disabled) {
            this.disabled = disabled;
            return this;
        }

        /**
         * Operating System name which is used by user
         */
        public Builder withOs(String os) {
            this.os = os;
            return this;
        }

        /**
         * Type of the current application
         */
        public Builder withPtype(String ptype) {
            this.ptype = ptype;
            return this;
        }

        /**
         * Mobile country code of sim
         */
        public Builder withMcc(String mcc) {
            this.mcc = mcc;
            return this;
        }

        /**
         * Mobile network code of sim
         */
        public Builder withMnc(String mnc) {
            this.mnc = mnc;
            return this;
        }

        /**
         * Country code of sim
         */
        public Builder withCc(String cc) {
            this.cc = cc;
            return this;
        }

        /**
         * Push id of device, sent as push_id and push_fid
         */
        public Builder withPushId(String pushId) {
            this.pushId = pushId;
            return this;
        }

        /**
         * Timezone of device
         */
        public Builder withTimezone(int timezone) {
            // The int argument is boxed into the Integer field, so once this is called tz is
            // always sent, even when the value is 0.
            this.timezone = timezone;
            return this;
        }

        /**
         * Device ID
         */
        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        /**
         * Device ID, sent as dev_id
         */
        public Builder withDevId(String devId) {
            this.devId = devId;
            return this;
        }

        /**
         * Version of application
         */
        public Builder withAppVer(String appVer) {
            this.appVer = appVer;
            return this;
        }

        /**
         * Build of application
         */
        public Builder withAppBuild(String appBuild) {
            this.appBuild = appBuild;
            return this;
        }

        /**
         * Type of device log in
         */
        public Builder withSigninType(String signinType) {
            this.signInType = signinType;
            return this;
        }

        /**
         * A true muteAll is written as notify.message = false under pref, so the flag is inverted
         * on the wire.
         */
        public Builder withMuteAll(boolean result) {
            muteAll = result;
            return this;
        }

        public Builder withVip(boolean result) {
            vip = result;
            return this;
        }

        public Builder withApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder withCellIp(String ip) {
            ipCell = ip;
            return this;
        }

        public Builder withWifiIp(String ip) {
            ipWifi = ip;
            return this;
        }

        public Builder withZone(String zone) {
            this.zone = zone;
            return this;
        }

        public Builder withImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder withImsi(String imsi) {
            this.imsi = imsi;
            return this;
        }

        /**
         * Create an event with given requestId and optional parameters
         *
         * @param requestId Number used for joining request with response. If you don't need it -
         *                  set field to 0.
         * @return A new SetDevice instance
         */
        public SetDevice build(int requestId) {
            ObjectNode header = ButtonEventHelper.generateHeader(EventTypes.SET_DEVICE, requestId);
            ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
            ObjectNode device = new ObjectNode(JsonNodeFactory.instance);
            if (country != null) {
                device.put("country", country);
            }
            if (lang != null) {
                device.put("lang", lang);
            }
            if (model != null) {
                device.put("model", model);
            }
            if (osVer != null) {
                device.put("os_ver", osVer);
            }
            if (mcc != null) {
                device.put("mcc", mcc);
            }
            if (mnc != null) {
                device.put("mnc", mnc);
            }
            if (cc != null) {
                device.put("cc", cc);
            }
            if (imei != null) {
                device.put("imei", imei);
            }
            if (imsi != null) {
                device.put("imsi", imsi);
            }
            // device.size() counts the keys put above. When none of country, lang, model, os_ver,
            // mcc, mnc, cc, imei or imsi is set, the device object is left out entirely.
            if (device.size() > 0) {
                // Fill device field only if it is not empty
                body.set("device", device);
            }
            if (muteAll != null) {
                // Example: withMuteAll(true) yields pref = {notify = {message = false}}, and
                // withMuteAll(false) yields message = true.
                ObjectNode pref = new ObjectNode(JsonNodeFactory.instance);
                ObjectNode notify = new ObjectNode(JsonNodeFactory.instance);
                notify.put("message", !muteAll);
                pref.set("notify", notify);
                body.set("pref", pref);
            }
            if (vip != null) {
                body.put("msisdn_is_vip", vip);
            }
            if (disabled != null) {
                // Example: withDisabled(Boolean.TRUE) sends disabled as a boolean, and
                // withDisabled("1") sends it as the string "1". An Integer matches neither branch,
                // so no disabled key is written.
                if (disabled instanceof Boolean) {
                    body.put("disabled", (Boolean) disabled);
                }
                else if (disabled instanceof String) {
                    body.put("disabled", (String) disabled);
                }
            }
            if (os != null) {
                body.put("os", os);
            }
            if (ptype != null) {
                body.put("ptype", ptype);
            }
            // pushId, applicationId, devId and id are checked with TextUtils.isEmpty, so an empty
            // string is omitted as well as null. The other string fields are only null-checked, so
            // an empty string is still sent for them.
            if (!TextUtils.isEmpty(pushId)) {
                // Both keys always carry the same value, because there is no separate setter for
                // push_fid.
                body.put("push_id", pushId);
                body.put("push_fid", pushId);
            }
            if (!TextUtils.isEmpty(applicationId)) {
                body.put("app_id", applicationId);
            }
            if (timezone != null) {
                // intValue unboxes the value, so the null check above must stay first. Unboxing
                // null would throw a NullPointerException.
                body.put("tz", timezone.intValue());
            }
            if (!TextUtils.isEmpty(devId)) {
                body.put("dev_id", devId);
            }
            if (signInType != null) {
                body.put("signin_type", signInType);
            }
            if (!TextUtils.isEmpty(id)) {
                body.put("id", id);
            }
            if (appVer != null) {
                body.put("app_ver", appVer);
            }
            if (appBuild != null) {
                body.put("app_build", appBuild);
            }
            if (zone != null) {
                body.put("zone", zone);
            }
            // The ip object is created only when at least one address is set, and it holds only
            // the keys that are set. For example, withWifiIp alone gives ip = {wifi = ...} with no
            // cell key.
            if (ipWifi != null || ipCell != null) {
                ObjectNode ip = new ObjectNode(JsonNodeFactory.instance);
                if (ipWifi != null) {
                    ip.put("wifi", ipWifi);
                }
                if (ipCell != null) {
                    ip.put("cell", ipCell);
                }
                body.set("ip", ip);
            }
            // Header and body are new objects on each call, so build can be called again on the
            // same Builder to get another event with the same fields.
            return new SetDevice(header, body);
        }

        public String getCountry() {
            return country;
        }

        public String getLang() {
            return lang;
        }

        public String getModel() {
            return model;
        }

        public String getOsVer() {
            return osVer;
        }

        public Serializable getDisabled() {
            return disabled;
        }

        public String getOs() {
            return os;
        }

        public String getPtype() {
            return ptype;
        }

        public String getPushId() {
            return pushId;
        }

        public String getId() {
            return id;
        }

        public String getDevId() {
            return devId;
        }

        public Integer getTimezone() {
            return timezone;
        }

        public String getAppVer() {
            return appVer;
        }

        public String getAppBuild() {
            return appBuild;
        }

        public String getApplicationId() {
            return applicationId;
        }

        public String getSignInType() {
            return signInType;
        }

        /**
         * Returns true when at least one field is non-null. It checks for null only, so a pushId
         * of "" counts as set even though build leaves it out. id and devId are not part of this
         * check, so a builder with only those set returns false.
         */
        public boolean ready() {
            return country != null || lang != null || model != null || osVer != null || disabled != null
                    || os != null || ptype != null || pushId != null || timezone != null || mcc != null || mnc != null
                    || cc != null || appVer != null || signInType != null || appBuild != null || muteAll != null
                    || vip != null || applicationId != null || ipCell != null || ipWifi != null || zone != null
                    || imei != null || imsi != null;
        }

        public String getMnc() {
            return mnc;
        }

        public String getMcc() {
            return mcc;
        }

        public String getCc() {
            return cc;
        }

        /**
         * Returns the Boolean wrapper, which is null when withMuteAll was never called.
         */
        public Boolean isMuteAll() {
            return muteAll;
        }

        public Boolean getVip() {
            return vip;
        }

        public String getIpCell() {
            return ipCell;
        }

        public String getIpWifi() {
            return ipWifi;
        }

        public String getZone() {
            return zone;
        }

        public String getImei() {
            return imei;
        }

        public String getImsi() {
            return imsi;
        }
    }
}
