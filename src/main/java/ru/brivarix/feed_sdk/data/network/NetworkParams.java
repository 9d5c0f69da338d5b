/*
 * Shared constants for the network layer: fixed header values, paging defaults, and the names of
 * query parameters and headers. NetworkDataSource's interceptors use the header names and the user
 * id parameter name.
 */
package ru.brivarix.feed_sdk.data.network;

public class NetworkParams {
    // Константы
    public static final String SDK = "SDK";
    public static final String ANDROID_PLATFORM = "android";
    /**
     * Used both as an argument for the registration offer and as the substring that stops the
     * interceptor from appending userId.
     */
    public static final String REGISTRATION = "registration";

    // Параметры страниц
    public static final int DEFAULT_PAGE = 1;
    public static final int DEFAULT_PAGE_SIZE_CHANNEL_ITEM = 5;
    public static final int DEFAULT_PAGE_SIZE_OFFERS_LIST = 20;
    public static final int DEFAULT_PAGE_SIZE_CHANNEL_LIST = 100;

    public static final int DEFAULT_MAX_PAGE_SIZE = 100;

    // Query параметры
    public static final String PARAM_USER_ID = "userId";
    public static final String OFFER_ID = "offerID";
    public static final String MSISDN = "msisdn";

    // Параметры заголовков
    public static final String HEADER_SOURCE = "source";
    public static final String HEADER_DOMAIN_CODE = "domainCode";
    public static final String HEADER_LONGITUDE = "longitude";
    public static final String HEADER_LATITUDE = "latitude";
    public static final String HEADER_DEVICE_PLATFORM = "Device-Platform";
    public static final String HEADER_DEVICE_VENDOR = "Device-Vendor";
    public static final String HEADER_DEVICE_MODEL = "Device-Model";
    public static final String HEADER_DEVICE_TIMEZONE = "Device-Timezone";
    /**
     * Its value is epoch seconds, set by the header interceptor.
     */
    public static final String HEADER_DEVICE_TIMESTAMP = "Device-Timestamp";
    public static final String HEADER_ACCESS_TOKEN = "Access-Token";
    public static final String HEADER_SDK_VERSION = "SDK-Version";
}
