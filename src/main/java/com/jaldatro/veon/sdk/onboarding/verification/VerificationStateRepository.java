/*
 * Holds whether a verification code has been sent, read and set by callers.
 */
package com.jaldatro.veon.sdk.onboarding.verification;

public interface VerificationStateRepository {

    boolean isCodeSent();

    void setCodeSent(boolean codeSent);

}
