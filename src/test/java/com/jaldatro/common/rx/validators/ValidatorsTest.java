/*
 * Tests EmailValidator and PhoneValidator, each checked through both forms it offers: an
 * Observable that emits the result, and a Func1 that returns it directly. Email validity accepts
 * plus tags, subdomains and a non-ASCII local part. It rejects a domain with no dot, consecutive
 * dots in the local part, an empty local part, and null.
 */
package com.jaldatro.common.rx.validators;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ValidatorsTest {

    @Test
    public void emailValidatorAcceptsAddressesAndRejectsOthers() {
        assertTrue(EmailValidator.getEmailValidity("john.doe+news@mail.example.com").toBlocking().single());
        assertTrue(EmailValidator.getEmailValidityFunc().call("ünal@beispiel.de"));
        assertFalse(EmailValidator.getEmailValidity("john@localhost").toBlocking().single());
        assertFalse(EmailValidator.getEmailValidityFunc().call("john..doe@example.com"));
        assertFalse(EmailValidator.getEmailValidityFunc().call("@example.com"));
        assertFalse(EmailValidator.getEmailValidityFunc().call(null));
    }

    @Test
    public void phoneValidatorAcceptsAnyNonEmptyText() {
        assertTrue(PhoneValidator.getPhoneValidity("+39 333 1234567").toBlocking().single());
        // Phone validity only checks for non-empty text, so a single space passes while "" and
        // null fail.
        assertTrue(PhoneValidator.getPhoneValidityFunc().call(" "));
        assertFalse(PhoneValidator.getPhoneValidity("").toBlocking().single());
        assertFalse(PhoneValidator.getPhoneValidityFunc().call(null));
    }
}
