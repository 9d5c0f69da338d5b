package com.ralnevan.sdk.util;

import java.util.Properties;

/**
 * The SDK settings of the app, as written in its ralnevan.properties: which push channels to use
 * (support.gcm, support.adm; both on unless set to false) and their keys (gcm.appkey,
 * gcm.projectnum, adm.appkey).
 */
public class RalnevanProperties {

    static final String SUPPORT_GCM = "support.gcm";
    static final String SUPPORT_ADM = "support.adm";
    static final String GCM_APP_KEY = "gcm.appkey";
    static final String GCM_PROJECT_NUM = "gcm.projectnum";
    static final String ADM_APP_KEY = "adm.appkey";

    private final Properties mProperties;

    public RalnevanProperties(Properties properties) {
        if (properties == null) {
            throw new IllegalArgumentException("properties must not be null");
        }
        mProperties = properties;
    }

    public boolean isEnableGcm() {
        return !"false".equalsIgnoreCase(trimmed(SUPPORT_GCM));
    }

    public boolean isEnableAdm() {
        return !"false".equalsIgnoreCase(trimmed(SUPPORT_ADM));
    }

    /**
     * Null when not set or blank.
     */
    public String getGcmAppKey() {
        return trimmed(GCM_APP_KEY);
    }

    public String getGcmProjectNum() {
        return trimmed(GCM_PROJECT_NUM);
    }

    public String getAdmAppKey() {
        return trimmed(ADM_APP_KEY);
    }

    private String trimmed(String key) {
        String value = mProperties.getProperty(key);
        if (value == null) {
            return null;
        }
        value = value.trim();
        return value.isEmpty() ? null : value;
    }
}
