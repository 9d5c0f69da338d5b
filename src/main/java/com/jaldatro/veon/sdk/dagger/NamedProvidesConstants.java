/*
 * String keys for @Named qualifiers; a binding reaches an injection point only when both use the
 * identical string, so renaming a value here affects each side that shares it.
 */
package com.jaldatro.veon.sdk.dagger;

public final class NamedProvidesConstants {
    public static final String SCHEDULER_IO = "io_scheduler";

    public static final String DYNAMIC_URL_INTERCEPTOR = "dynamic_url_interceptor";

    public static final String TOKEN_INTERCEPTOR = "http_token_interceptor";

    public static final String LANGUAGE_INTERCEPTOR = "language_interceptor";

    public static final String USER_AGENT_INTERCEPTOR = "user_agent_interceptor";

    /**
     * CmsServiceApiModule reads this value as a timeout in seconds.
     */
    public static final String HTTP_CONNECT_TIMEOUT = "http_connect_time_out";

    public static final String HTTP_READ_TIMEOUT = "http_read_time_out";

    public static final String HTTP_SERVER_BASE_URL = "httpServerBaseUrl";

    public static final String HTTPS_SERVER_BASE_URL = "httpsServerBaseUrl";

    /**
     * Key for the base URL given to Retrofit in CmsServiceApiModule.
     */
    public static final String VEON_CMS_API_URL = "httpVeonCmsBaseUrl";

    public static final String RETROFIT_TOKEN_INTERCEPTOR = "retrofit_token_interceptor";

    public static final String HTTP_RETROFIT_NO_TOKEN_INTERCEPTOR = "http_retrofit_no_token_interceptor";

    public static final String OKHTTP_TOKEN_INTERCEPTOR = "okhttp_token_interceptor";

    /**
     * Private so the class cannot be instantiated.
     */
    private NamedProvidesConstants() {
        // Constants
    }

}
