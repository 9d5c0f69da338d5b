package de.evlabex.paymentsdk;

import android.content.Context;

/**
 * Builds an EvlabexClient for a context and a gateway environment (EvlabexEnvironment value).
 */
public class EvlabexClientBuilder {

    /**
     * Seconds to wait for the gateway when no timeout is set.
     */
    private static final int DEFAULT_TIMEOUT = 30;

    private Context context;
    private String environment;
    private int timeout = DEFAULT_TIMEOUT;

    private EvlabexClientBuilder(Context context, String environment) {
        this.context = context;
        this.environment = environment;
    }

    public static EvlabexClientBuilder newInstance(Context context, String environment) {
        return new EvlabexClientBuilder(context, environment);
    }

    public EvlabexClient build() throws EvlabexException {
        return new EvlabexClientImpl(context, environment, timeout);
    }
}
