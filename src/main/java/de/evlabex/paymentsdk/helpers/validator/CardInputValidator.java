/*
 * Validates the fields of the card payment form, reports each failing field to a
 * CardInputValidatorResponseListener with a message from PaymentPageStyle, and then asks the
 * listener to focus one invalid field. validateCardUserInput runs in one of two modes. When
 * updateStatusFlag is false, it checks the holder name, the card number, the expiry date and the
 * security code against the detected card type. When updateStatusFlag is true, it checks only that
 * the security code has three or four digits. Expiry checks compare against a month and year read
 * once when the class loads. moveFocusToInvalidField picks the field to focus from the field that
 * currently has focus and from reverseFlag.
 */
package de.evlabex.paymentsdk.helpers.validator;

import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.helpers.card.CardTypeUtil;
import de.evlabex.paymentsdk.models.PaymentPageStyle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class for card inputs validation
 *
 */
public class CardInputValidator {

    /**
     * Read once at class load; expiry checks compare against this month and two- or four-digit
     * year, not the date of each call.
     */
    private static int currentMonth = Integer.valueOf(new SimpleDateFormat("MM", Locale.GERMANY).format(new Date()));
    /**
     * Four-digit current year Y; the two-digit expiry form is compared with Y % 100.
     */
    private static int currentFullYear = Integer.valueOf(new SimpleDateFormat("yyyy", Locale.GERMANY).format(new Date()));

    /**
     * Validates card number.
     *
     * @param cardNumber string containing the card number
     */
    public static boolean validateCardNumber(String cardNumber) {
        // An empty number fails here, but the two checks below still run; a failure in any of the
        // three checks gives false.
        boolean result = !cardNumber.isEmpty();
        CardType cardType = null;
            cardType = CardTypeUtil.detectCard(cardNumber, null);
            if (cardType == CardType.UNKNOWN || cardType == CardType.INCOMPLETE) {
                result = false;
            }
        if (!CardTypeUtil.isValid(cardNumber)) {
            result = false;
        }
        return result;
    }

    /**
     * Validates input data from card input fields. Function moves focus to the first invalid field.
     * @param cardHolder card holder name
     * @param paymentPageStyle page style object, contains error messages
     * @param cardNumber card number
     * @param expDate card expiration date
     * @param securityCode security code
     * @param updateStatusFlag flag determines if update status should be used while validation input data
     * @param validatorResponseListener validator input response listener
     * @return true -> validation success / false -> validation error
     */
    public static boolean validateCardUserInput(String cardHolder, PaymentPageStyle paymentPageStyle, String cardNumber, String expDate, String securityCode, boolean updateStatusFlag, CardInputValidatorResponseListener validatorResponseListener, boolean reverseFlag, CURRENT_FOCUS_HOLDER currentFocusHolder) {
        // retVal starts true and only failing checks clear it; the direct assignment in the holder
        // branch cannot hide an earlier failure because the holder is checked first.
        boolean retVal = true;
        boolean expDateInvalid = false;
        boolean cardHolderInvalid = false;
        boolean cardNumberInvalid = false;
        boolean secCodeInvalid = false;

        CardType cardType = null;
        // In update mode cardType stays null and all of this block is skipped, so only the
        // security code is checked.
        if (!updateStatusFlag) {
            cardHolder = cardHolder.trim();
            if(cardHolder.isEmpty()){
                // The holder error uses the page style's last-name message.
                validatorResponseListener.onErrorCardHolder(paymentPageStyle.errorInvalidLastName);
                cardHolderInvalid = true;
                retVal = false;
            } else {
                retVal = InputValidator.isWithinMaxLength(cardHolder);
                if (!retVal) {
                    validatorResponseListener.onErrorCardHolder(paymentPageStyle.errorInvalidLastName);
                    cardHolderInvalid = true;
                }
            }
            // These three number checks are independent, so one bad number can call
            // onErrorCardNumber up to three times in one call.
            if (cardNumber.isEmpty()) {
                validatorResponseListener.onErrorCardNumber(paymentPageStyle.errorInvalidCardNumber);
                cardNumberInvalid = true;
                retVal = false;
            }
            cardType = CardTypeUtil.detectCard(cardNumber, null);
            if (cardType == CardType.UNKNOWN || cardType == CardType.INCOMPLETE) {
                validatorResponseListener.onErrorCardNumber(paymentPageStyle.errorInvalidCardNumber);
                cardNumberInvalid = true;
                retVal = false;
            }
            if (!CardTypeUtil.isValid(cardNumber)) {
                validatorResponseListener.onErrorCardNumber(paymentPageStyle.errorInvalidCardNumber);
                cardNumberInvalid = true;
                retVal = false;
            }
            // An empty date fails without reaching validateExpDate.
            if (expDate.isEmpty() || !validateExpDate(expDate)) {
                validatorResponseListener.onErrorExpDate(paymentPageStyle.errorInvalidCardDate);
                retVal = false;
                expDateInvalid = true;
            }

        }
        // The security code is checked in both modes, using cardType in full mode.
        if (!validateSecurityCodeInput(cardType, securityCode, paymentPageStyle, updateStatusFlag, validatorResponseListener)) {
            retVal = false;
            secCodeInvalid = true;
        }

        // The listener gets a focus request only when at least one field failed.
        if (secCodeInvalid || cardNumberInvalid || expDateInvalid || cardHolderInvalid) {
            moveFocusToInvalidField(cardHolderInvalid, cardNumberInvalid, expDateInvalid, secCodeInvalid, reverseFlag, validatorResponseListener, currentFocusHolder);
        }

        return retVal;
    }

    /**
     * In full mode the length must match the card type exactly; in update mode only three or four
     * digits are required. Either way, a failure is reported to the listener.
     */
    private static boolean validateSecurityCodeInput(CardType cardType, String securityCode, PaymentPageStyle paymentPageStyle, boolean updateStatusFlag, CardInputValidatorResponseListener validatorResponseListener) {
        boolean isValidSecurityCode = false;
        if (!updateStatusFlag) {
            isValidSecurityCode = validateCardSecurityCode(cardType, securityCode);
            if (!isValidSecurityCode) {
                validatorResponseListener.onErrorSecurityCode(paymentPageStyle.errorInvalidCardSecurityCode);
            }
        } else {
            isValidSecurityCode = validateSecurityCodeLengthInput(securityCode, paymentPageStyle, validatorResponseListener);
        }
        return isValidSecurityCode;
    }

    private static boolean validateSecurityCodeLengthInput(String securityCode, PaymentPageStyle paymentPageStyle, CardInputValidatorResponseListener validatorResponseListener) {
        boolean isValidSecurityCode = false;
        isValidSecurityCode = validateSecurityCodeLength(securityCode);
        if (!isValidSecurityCode) {
            validatorResponseListener.onErrorSecurityCode(paymentPageStyle.errorInvalidCardSecurityCode);
        }
        return isValidSecurityCode;
    }

    /**
     * Validates card expiration date.
     *
     * @param dateString string containing the date (format MM/yy)
     * @return true -> card exp date is valid / false -> card exp date is invalid
     */
    public static boolean validateExpDate(String dateString) {
        // M/yyyy, MM/yyyy and MM/yy pass only if the month is 1 to 12 and not before the current
        // month. Everything else fails.
        boolean isValidDate = true;
        // One- or two-digit month with a four-digit year is compared with the full year; two-digit
        // month with a two-digit year is compared with the year modulo 100.
        if (dateString.matches("\\d{1,2}/\\d{4}")) {
            isValidDate = isExpDateNotPast(dateString, currentFullYear);
        } else if (dateString.matches("\\d{2}/\\d{2}")) {
            isValidDate = isExpDateNotPast(dateString, currentFullYear % 100);
        } else {
            isValidDate = false;
        }
        return isValidDate;
    }

    /**
     * Validates credit card security code
     *
     * @param cardType     card type IDENTIFIER
     * @param securityCode security code
     * @return true -> security code is valid / false -> security code is invalid
     */
    public static boolean validateCardSecurityCode(CardType cardType, String securityCode) {
        // A null, unknown or incomplete type always fails; otherwise only the length must match
        // the type, and the characters are not checked.
        boolean retVal = true;
        if (cardType == null || cardType == CardType.UNKNOWN || cardType == CardType.INCOMPLETE) {
            retVal = false;
        } else if (cardType.getSecurityCodeLength() != securityCode.length()) {
            retVal = false;
        }
        return retVal;
    }

    /**
     * @param thisYear the current year in the date's own form: two digits for MM/yy, four for
     *                 M/yyyy and MM/yyyy
     */
    private static boolean isExpDateNotPast(String dateString, int thisYear) {
        boolean isValidDate = true;

        // validateExpDate's patterns ensure digits on both sides of the slash, so parseInt cannot
        // fail when called from there.
        final int slash = dateString.indexOf('/');
        final int month = Integer.parseInt(dateString.substring(0, slash));
        final int year = Integer.parseInt(dateString.substring(slash + 1));

        if (month > 12 || month <= 0) {
            isValidDate = false;
        } else if (year > thisYear) {
            isValidDate = true;
        } else if (year == thisYear) {
            if (month < currentMonth) {
                isValidDate = false;
            } else {
                isValidDate = true;
            }
        } else {
            isValidDate = false;
        }

        return isValidDate;
    }

    public static boolean validateSecurityCodeLength(String securityCode) {
        boolean result = true;
        try
        {
            // parseInt rejects anything that is not an integer, e.g. "12a" fails here, and "12345"
            // fails the length check below.
            Integer.parseInt(securityCode);
        } catch (NumberFormatException e) {
            result = false;
        }
        if(securityCode.length() < 3 || securityCode.length() > 4){
            result = false;
        }
        return result;
    }

    /**
     * Requests focus for at most one field. The currently focused field wins if it is invalid.
     * Otherwise, with reverseFlag set, the card number is checked next and the holder comes last
     * unless it has focus. Without reverseFlag, the holder is checked next and the security code
     * comes last unless it has focus. A null focus holder requests nothing.
     */
    private static void moveFocusToInvalidField(boolean cardHolderInvalid, boolean cardNumberInvalid, boolean expDateInvalid, boolean secCodeInvalid, boolean reverseFlag, CardInputValidatorResponseListener validatorResponseListener, CURRENT_FOCUS_HOLDER currentFocusHolder) {
        if (reverseFlag) {
            if (currentFocusHolder == CURRENT_FOCUS_HOLDER.CARD_NUMBER) {
                if (cardNumberInvalid) {
                    validatorResponseListener.requestFocusCardNumber();
                } else if (expDateInvalid) {
                    validatorResponseListener.requestFocusExpDate();
                } else if (secCodeInvalid) {
                    validatorResponseListener.requestFocusSecurityCode();
                } else if (cardHolderInvalid) {
                    validatorResponseListener.requestFocusCardHolder();
                }
            } else if (currentFocusHolder == CURRENT_FOCUS_HOLDER.EXP_DATE) {
                if (expDateInvalid) {
                    validatorResponseListener.requestFocusExpDate();
                } else if (cardNumberInvalid) {
                    validatorResponseListener.requestFocusCardNumber();
                } else if (secCodeInvalid) {
                    validatorResponseListener.requestFocusSecurityCode();
                } else if (cardHolderInvalid) {
                    validatorResponseListener.requestFocusCardHolder();
                }
            } else if (currentFocusHolder == CURRENT_FOCUS_HOLDER.SEC_CODE) {
                if (secCodeInvalid) {
                    validatorResponseListener.requestFocusSecurityCode();
                } else if (cardNumberInvalid) {
                    validatorResponseListener.requestFocusCardNumber();
                } else if (expDateInvalid) {
                    validatorResponseListener.requestFocusExpDate();
                } else if (cardHolderInvalid) {
                    validatorResponseListener.requestFocusCardHolder();
                }
            } else if (currentFocusHolder == CURRENT_FOCUS_HOLDER.CARD_HOLDER) {
                if (cardHolderInvalid) {
                    validatorResponseListener.requestFocusCardHolder();
                } else if (cardNumberInvalid) {
                    validatorResponseListener.requestFocusCardNumber();
                } else if (expDateInvalid) {
                    validatorResponseListener.requestFocusExpDate();
                } else if (secCodeInvalid) {
                    validatorResponseListener.requestFocusSecurityCode();
                }
            }
        } else {
            // Forward order from the holder runs holder, number, date, code; from any other field,
            // that field comes first and the rest follow in this order.
            if (currentFocusHolder == CURRENT_FOCUS_HOLDER.CARD_HOLDER) {
                if (cardHolderInvalid) {
                    validatorResponseListener.requestFocusCardHolder();
                } else if (cardNumberInvalid) {
                    validatorResponseListener.requestFocusCardNumber();
                } else if (expDateInvalid) {
                    validatorResponseListener.requestFocusExpDate();
                } else if (secCodeInvalid) {
                    validatorResponseListener.requestFocusSecurityCode();
                }
            } else if (currentFocusHolder == CURRENT_FOCUS_HOLDER.CARD_NUMBER) {
                if (cardNumberInvalid) {
                    validatorResponseListener.requestFocusCardNumber();
                } else if (cardHolderInvalid) {
                    validatorResponseListener.requestFocusCardHolder();
                } else if (expDateInvalid) {
                    validatorResponseListener.requestFocusExpDate();
                } else if (secCodeInvalid) {
                    validatorResponseListener.requestFocusSecurityCode();
                }
            } else if (currentFocusHolder == CURRENT_FOCUS_HOLDER.EXP_DATE) {
                if (expDateInvalid) {
                    validatorResponseListener.requestFocusExpDate();
                } else if (cardHolderInvalid) {
                    validatorResponseListener.requestFocusCardHolder();
                } else if (cardNumberInvalid) {
                    validatorResponseListener.requestFocusCardNumber();
                } else if (secCodeInvalid) {
                    validatorResponseListener.requestFocusSecurityCode();
                }
            } else if (currentFocusHolder == CURRENT_FOCUS_HOLDER.SEC_CODE) {
                if (secCodeInvalid) {
                    validatorResponseListener.requestFocusSecurityCode();
                } else if (cardHolderInvalid) {
                    validatorResponseListener.requestFocusCardHolder();
                } else if (cardNumberInvalid) {
                    validatorResponseListener.requestFocusCardNumber();
                } else if (expDateInvalid) {
                    validatorResponseListener.requestFocusExpDate();
                }
            }
        }
    }

    /**
     * Identifies the field that has focus, which sets the order moveFocusToInvalidField tries.
     */
    public enum CURRENT_FOCUS_HOLDER {
        CARD_NUMBER, CARD_HOLDER, EXP_DATE, SEC_CODE
    }

}
