/*
 * Turns free-form phone strings into digit-only forms and compares them. getMsisdn, isSameNumber
 * and getOnlyDigitsWithPlus all start with getOnlyDigits. After that, getMsisdn removes the
 * leading 00 from long 0039 numbers, isSameNumber compares only the last MSISDN_DIGIT_COUNT
 * digits, and getOnlyDigitsWithPlus puts back a leading plus.
 */
package com.solrevik.button.preferencehelper.com.solrevik.button.utils;

public final class PhoneNumberUtils {

    public static final int MSISDN_DIGIT_COUNT = 9;
    private static final char PLUS = '+';
    private static final String EMPTY_STRING = "";
    private static final String ITALY_NUMBER_PREFIX = "0039";
    private static final int ITALY_ZEROS_LENGTH = 2;
    /**
     * The 4 prefix digits plus 9 subscriber digits give 13, the shortest digit string that
     * getMsisdn will shorten.
     */
    private static final int ITALY_LONG_NUMBER_LENGTH = ITALY_NUMBER_PREFIX.length() + MSISDN_DIGIT_COUNT;

    private PhoneNumberUtils() {
        // no instance
    }

    public static String getMsisdn(String phone) {
        String msisdn = getOnlyDigits(phone);

        // For "0039 123 456 789" the digits are "0039123456789", 13 long, so "39123456789" is
        // returned; "0039123" is too short and comes back unchanged.
        if(msisdn.length() >= ITALY_LONG_NUMBER_LENGTH && msisdn.startsWith(ITALY_NUMBER_PREFIX)) {
            //long Italian numbers with the 0039 prefix are stored without the leading 00
            return msisdn.substring(ITALY_ZEROS_LENGTH);
        }

        return msisdn;
    }

    /**
     *
     * @param phoneNumber1 full phone number
     * @param phoneNumber2 full phone number
     * @return true if last MSISDN_DIGIT_COUNT digits from each number are equal, false otherwise
     */
    public static boolean isSameNumber(String phoneNumber1, String phoneNumber2) {
        // "+39 123456789" and "123456789" both reduce to "123456789" and match; two null inputs
        // both become empty and also match, and numbers under nine digits are compared whole.
        String shortPhoneNumber1 = getShortNumber(getOnlyDigits(phoneNumber1));
        String shortPhoneNumber2 = getShortNumber(getOnlyDigits(phoneNumber2));
        return shortPhoneNumber1.equals(shortPhoneNumber2);
    }

    private static String getShortNumber(String phone) {
        int length = phone.length();
        if(length > MSISDN_DIGIT_COUNT) {
            return phone.substring(length - MSISDN_DIGIT_COUNT);
        } else {
            return phone;
        }
    }

    public static String getOnlyDigits(String phone) {

        if(phone == null) {
            return EMPTY_STRING;
        }

        int length = phone.length();
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < length; i++) {
            char c = phone.charAt(i);
            if(Character.isDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String getOnlyDigitsWithPlus(String phone) {

        if(phone == null || phone.trim().length() == 0) {
            return EMPTY_STRING;
        }

        String result = getOnlyDigits(phone);
        // The plus is looked for on the trimmed input, so "  +1 555" gives "+1555", while a plus
        // anywhere but first is dropped.
        char firstChar = phone.trim().charAt(0);
        if(firstChar == PLUS) {
            result = PLUS + result;
        }
        return result;
    }
}
