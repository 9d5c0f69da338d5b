/*
 * Holds the fixed codes, status strings and labels shared by the mobile top-up card and payment
 * code. The confirmation-mode numbers drive the branching in MtopupCreditCardStoreService, and
 * PLATFORM and DEEP_LINK_URL are placed into the requests and verification states it builds. The
 * private constructor leaves the class as a pure constant holder.
 */
package com.jaldatro.veon.sdk.finance.psp.russia;

public final class MtopupConstants {

    public static final int CARD_REG_SUCCESS = 0;
    public static final int CARD_REG_FAILED = -1;
    public static final int CARD_REG_RETRY_MIN_VALUE = -1000;

    /**
     * Confirmation modes the gateway returns after card registration. The store service switches
     * on exactly these four values, and any other number becomes an error state carrying
     * ERROR_UNKNOWN_CONFIRMATION_MODE.
     */
    public static final int NO_VERIFICATION = 0;
    public static final int TEST_PAYMENT_VERIFICATION = 1;
    public static final int HOLD_PAYMENT_VERIFICATION = 2;
    public static final int THREE_D_SECURE_VERIFICATION = 3;

    public static final String CARD_HOLDER_NAME = "ACME";
    public static final String PAYMENT_POINT_ID = "Veon";

    /**
     * Payment status names kept as exact text. String comparison is case-sensitive, so any code
     * matching them must use the same spelling and case.
     */
    public static final String PAYMENT_CREATED = "Created";
    public static final String PAYMENT_STATUS_PENDING = "SentToBankAdapter";
    public static final String PAYMENT_STATUS_ERROR = "Error";
    public static final String PAYMENT_STATUS_TRANSFERED = "Transfered";
    public static final String PAYMENT_VERIFICATION_3DS = "Card3dSecChecking";
    public static final String PAYMENT_SEND_TO_MPI = "SentToMpi";

    /**
     * Query parameter names and values for the 3-D Secure return address. DEEP_LINK_URL already
     * ends with a question mark, so parameters can be appended to it directly.
     */
    public static final String THREEDS_URL_PARAM_ID = "Id";
    public static final String THREEDS_URL_PARAM_STATUS = "status";
    public static final String THREEDS_STATUS_SUCCESS = "success";
    public static final String THREEDS_STATUS_HOLD = "hold";
    public static final String THREEDS_STATUS_ERROR = "error";
    public static final String THREEDS_STATUS_HOLD_ATTEMPTS = "MaxAttempts";
    public static final String DEEP_LINK_URL = "https://card-verified.example/mtopup/android_deeplink?";

    public static final int STATUS_SUCCESSFUL = 0;
    public static final int VERIFICATION_FAILED_TRY_AGAIN = 1;
    public static final int VERIFICATION_FAILED = 1;
    public static final int VERIFICATION_MAX_ATTEMPT_REACHED = 2;
    public static final int RETRY_DURATION = 10;

    public static final String ERROR_UNKNOWN_CONFIRMATION_MODE = "Unknown Confirmation Mode";
    public static final String ERROR_UNKNOWN_RESPONSE = "Unknown Response Server";
    /**
     * Sent as the platform field of every card registration request built in
     * MtopupCreditCardStoreService.
     */
    public static final String PLATFORM = "android";

    private MtopupConstants(){

    }
}
