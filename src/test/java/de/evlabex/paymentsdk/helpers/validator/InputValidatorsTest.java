/*
 * Checks the card and SEPA input validators and the shared payment validator, using fixed inputs
 * and expiry dates built from the current calendar. The static validators are called directly. The
 * two whole-form checks report through one recording listener, Events, whose list keeps every
 * error and focus call in order, so the tests can assert both which fields failed and which field
 * got focus. The payment test reuses one payment object, changes one field at a time and validates
 * again.
 */
package de.evlabex.paymentsdk.helpers.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.evlabex.paymentsdk.EvlabexTransactionType;
import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.models.EvlabexCardPayment;
import de.evlabex.paymentsdk.models.PaymentPageStyle;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InputValidatorsTest {

    @Test
    public void expiryDateMustNotBeInThePast() {
        // Expiry dates are built from the live clock so the current month stays valid and the
        // month before stays in the past whenever the test runs; a fixed string would go stale.
        Calendar now = Calendar.getInstance();
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);

        assertTrue(CardInputValidator.validateExpDate(shortDate(now)));
        assertFalse(CardInputValidator.validateExpDate(shortDate(lastMonth)));
        // Month 13 must fail, a dash instead of a slash must fail, and a one-digit month with a
        // four-digit year must pass.
        assertFalse(CardInputValidator.validateExpDate("13/99"));
        assertFalse(CardInputValidator.validateExpDate("12-99"));
        assertTrue(CardInputValidator.validateExpDate("1/2099"));
    }

    @Test
    public void expiryDateWithFourDigitYearMustNotBeInThePast() {
        // A four-digit year already gone fails just as a two-digit one does, and month 13 fails
        // even with a far-off year.
        assertFalse(CardInputValidator.validateExpDate("12/2020"));
        assertFalse(CardInputValidator.validateExpDate("13/2099"));
    }

    @Test
    public void securityCodeLengthFollowsBrand() {
        // AMEX takes four digits and rejects three, and an UNKNOWN brand rejects three digits too.
        // The length-only check rejects any non-digit character and accepts four digits.
        assertTrue(CardInputValidator.validateCardSecurityCode(CardType.AMEX, "1234"));
        assertFalse(CardInputValidator.validateCardSecurityCode(CardType.AMEX, "123"));
        assertFalse(CardInputValidator.validateCardSecurityCode(CardType.UNKNOWN, "123"));
        assertFalse(CardInputValidator.validateSecurityCodeLength("12a"));
        assertTrue(CardInputValidator.validateSecurityCodeLength("1234"));
    }

    @Test
    public void cardInputErrorsAreReportedAndFocusGoesToFirstBadField() {
        PaymentPageStyle style = new PaymentPageStyle();
        Events events = new Events();

        // The holder is blank, the card number differs from the accepted one below only in its
        // last digit, and the date is valid. Focus is passed as EXP_DATE, yet the last recorded
        // call must be the holder focus, so the validator moves focus to the first bad field in
        // form order rather than keeping the current one.
        boolean valid = CardInputValidator.validateCardUserInput("  ", style, "4111111111111112", "12/99", "123",
                false, events, false, CardInputValidator.CURRENT_FOCUS_HOLDER.EXP_DATE);

        assertFalse(valid);
        // A blank holder is reported with the last-name error id.
        assertTrue(events.list.contains("holder:" + style.errorInvalidLastName));
        assertTrue(events.list.contains("number:" + style.errorInvalidCardNumber));
        assertFalse(events.list.contains("date:" + style.errorInvalidCardDate));
        assertEquals("focus:holder", events.list.get(events.list.size() - 1));

        Events none = new Events();
        assertTrue(CardInputValidator.validateCardUserInput("JANE DOE", style, "4111111111111111", "12/99", "123",
                false, none, false, CardInputValidator.CURRENT_FOCUS_HOLDER.CARD_NUMBER));
        // With every field valid, no listener method is called at all.
        assertTrue(none.list.isEmpty());
    }

    @Test
    public void ibanLengthMustMatchCountry() {
        // Spaces and lower case are accepted. The German IBAN needs 22 characters, so the
        // 21-character one fails, as do an unknown country code and a one-character input.
        assertTrue(SepaInputValidator.isIbanComplete("DE89 3704 0044 0532 0130 00"));
        assertTrue(SepaInputValidator.isIbanComplete("de89370400440532013000"));
        assertFalse(SepaInputValidator.isIbanComplete("DE8937040044053201300"));
        assertFalse(SepaInputValidator.isIbanComplete("XX89370400440532013000"));
        assertFalse(SepaInputValidator.isIbanComplete("D"));
    }

    @Test
    public void sepaInputReportsEveryBadFieldAndFocusesTheFirst() {
        PaymentPageStyle style = new PaymentPageStyle();
        Events events = new Events();

        assertFalse(SepaInputValidator.validateSepaUserInput(events, " ", "", "DE89", style));

        // Every bad field gets its error, but there is only one focus call, placed straight after
        // the first field's error: first name, focus, last name, IBAN.
        assertEquals(java.util.Arrays.asList("first:" + style.errorInvalidFirstName, "focus:first",
                "last:" + style.errorInvalidLastName, "iban:" + style.errorInvalidIban), events.list);
        assertTrue(SepaInputValidator.validateSepaUserInput(new Events(), "JANE", "DOE",
                "DE89370400440532013000", style));
    }

    @Test
    public void commonPaymentValuesAreChecked() {
        InputValidator validator = new InputValidator();
        EvlabexCardPayment payment = new EvlabexCardPayment("signature-1", "req-1", "merchant-1",
                EvlabexTransactionType.PURCHASE, new BigDecimal("-1"), "EUR");
        // The timestamp is set up front so that, once amount and currency are fixed, the payment
        // validates cleanly and each later failure comes from the one field just changed.
        payment.setRequestTimeStamp("20261215101010");

        assertEquals(R.string.paymentsdk_msg_amount_invalid,
                validator.validate("creditcard", payment).getErrorMessageId());
        payment.setAmount(new BigDecimal("10"));
        payment.setCurrency("EU");
        // A two-letter currency makes the result name "Currency" as the exceeded parameter.
        assertEquals("Currency", validator.validate("creditcard", payment).getExceededParameterName());
        payment.setCurrency("EUR");
        assertTrue(validator.validate("creditcard", payment).isValid());
        // Removing the request id after a clean pass shows that a null id alone makes the payment
        // fail.
        payment.setRequestID(null);
        assertEquals("RequestID", validator.validate("creditcard", payment).getExceededParameterName());
    }

    private static String shortDate(Calendar calendar) {
        // Calendar months count from zero, hence the +1, and year % 100 keeps two digits. For
        // January of a year ending in 07 this gives "01/07".
        return String.format("%02d/%02d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR) % 100);
    }

    /**
     * One recorder serves both listener interfaces. Each call appends "kind:id" or "focus:field",
     * so list order equals call order.
     */
    private static class Events implements CardInputValidatorResponseListener, SepaInputValidatorResponseListener {
        final List<String> list = new ArrayList<>();

        @Override public void onErrorCardHolder(int id) { list.add("holder:" + id); }
        @Override public void onErrorCardNumber(int id) { list.add("number:" + id); }
        @Override public void onErrorExpDate(int id) { list.add("date:" + id); }
        @Override public void onErrorSecurityCode(int id) { list.add("code:" + id); }
        @Override public void requestFocusCardNumber() { list.add("focus:number"); }
        @Override public void requestFocusCardHolder() { list.add("focus:holder"); }
        @Override public void requestFocusExpDate() { list.add("focus:date"); }
        @Override public void requestFocusSecurityCode() { list.add("focus:code"); }
        @Override public void onErrorFirstName(int id) { list.add("first:" + id); }
        @Override public void onErrorLastName(int id) { list.add("last:" + id); }
        @Override public void onErrorIban(int id) { list.add("iban:" + id); }
        @Override public void requestFocusFirstName() { list.add("focus:first"); }
        @Override public void requestFocusLastName() { list.add("focus:last"); }
        @Override public void requestFocusIban() { list.add("focus:iban"); }
    }
}
