/*
 * Builds string constants that each join the shared detector prefix, a colon and an endpoint name,
 * so every value is a detector-marked header naming one WAYF onboarding operation; the class holds
 * only constants and cannot be instantiated.
 */
package com.jaldatro.veon.sdk.onboarding;

/**
 * Constants for register custom headers representing dynamic endpoints for WAYF OnBoarding API
 * to {@see NamedHeaders}.
 */
public final class NamedWayfOnBoardingEndpoints {

    /**
     * Separator between the detector prefix and the endpoint name in every constant below.
     */
    private static final char COLON = ':';

    /**
     * Common prefix shared by every endpoint constant, kept private so callers only see the
     * combined values.
     */
    private static final String HEADER_DETECTOR = "veon_dynamic_url";

    /**
     * For example this resolves to veon_dynamic_url:emailVerificationProof; the other constants
     * follow the same pattern.
     */
    public static final String EMAIL_VERIFICATION_PROOF = HEADER_DETECTOR + COLON + "emailVerificationProof";

    public static final String DEVICE_VERIFICATION_CHALLENGE = HEADER_DETECTOR + COLON + "deviceVerificationChallenge";

    public static final String DEVICE_VERIFICATION_PROOF = HEADER_DETECTOR + COLON + "deviceVerificationProof";

    public static final String PASSWORD_AUTHENTICATE = HEADER_DETECTOR + COLON + "passwordAuthenticate";

    public static final String ASSOCIATE = HEADER_DETECTOR + COLON + "associate";

    /**
     * The constant name and its endpoint part differ here: the value ends in getConsents.
     */
    public static final String CONSENTS = HEADER_DETECTOR + COLON + "getConsents";

    public static final String REFRESH_TOKEN = HEADER_DETECTOR + COLON + "refreshToken";

    public static final String RETRIEVE_USER_INFO = HEADER_DETECTOR + COLON + "retrieveUserInfo";

    public static final String UPDATE_CONSENTS = HEADER_DETECTOR + COLON + "updateConsents";

    public static final String UPDATE_USER_INFO = HEADER_DETECTOR + COLON + "updateUserInfo";

    public static final String LOGOUT = HEADER_DETECTOR + COLON + "logout";

    public static final String REVOKE_TOKEN = HEADER_DETECTOR + COLON + "revokeToken";

    public static final String ASSOCIATION_STATUS = HEADER_DETECTOR + COLON + "associationStatus";

    public static final String REMOVE_ASSOCIATION = HEADER_DETECTOR + COLON + "removeAssociation";

    public static final String PASSWORD_SET = HEADER_DETECTOR + COLON + "passwordSet";

    public static final String MIGRATION = HEADER_DETECTOR + COLON + "migration";

    public static final String PASSWORD_RESET_INITIALIZE = HEADER_DETECTOR  + COLON + "passwordResetInitialize";

    public static final String CREATE_USER_PROFILE = HEADER_DETECTOR + COLON + "createUserProfile";

    public static final String DEACTIVATE_USER_PROFILE = HEADER_DETECTOR + COLON + "deactivateUserProfile";

    /**
     * Ends in getConsentsForSettings, a different endpoint from CONSENTS even though both concern
     * consents.
     */
    public static final String GET_USER_CONSENTS = HEADER_DETECTOR + COLON + "getConsentsForSettings";

    public static final String UPDATE_USER_CONSENTS = HEADER_DETECTOR + COLON + "updateConsentsForSettings";

    public static final String ONBOARDING_STATE = HEADER_DETECTOR + COLON + "onboardingState";

    /**
     * Private constructor prevents instances, since only the static constants are meant to be
     * used.
     */
    private NamedWayfOnBoardingEndpoints() {
    }
}
