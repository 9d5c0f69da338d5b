package com.jaldatro.veon.sdk.onboarding;

/**
 * Constants for register custom headers used in onboarding module to {@see NamedHeaders}.
 */
public final class NamedOnboardingHeaders {

    /**
     * This header is used for header manager, it indicates, that header with value not should be sent.
     */
    public static final String HEADER_NO_TOKEN_REQUIRED = "no_token_required";

    /**
     * Header marking a request that needs no token.
     *
     * @see NamedOnboardingHeaders#HEADER_NO_TOKEN_REQUIRED
     */
    public static final String NO_TOKEN_REQUIRED = HEADER_NO_TOKEN_REQUIRED + ':' + HEADER_NO_TOKEN_REQUIRED;

    /**
     * Holds constants only, so the private constructor keeps the class from being instantiated.
     */
    private NamedOnboardingHeaders() {
    }

}
