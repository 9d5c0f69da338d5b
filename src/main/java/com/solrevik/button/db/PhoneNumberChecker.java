/*
 * Decides whether an MSISDN counts as a national number for a given country code. Only the RU and
 * UA codes have rules. Any other code returns false, as does an empty number or an empty code.
 */
package com.solrevik.button.db;

import android.text.TextUtils;

import com.jaldatro.common.timber.Timber;

public class PhoneNumberChecker {

    private static final String CC_RU = "RU";
    private static final String PREFIX_RU = "7";
    private static final String PREFIX_RU_2 = "8";
    private static final int LENGTH_RU = 11;

    private static final String CC_UA = "UA";
    private static final String PREFIX_UA = "380";
    private static final String PREFIX_UA_2 = "00380";
    private static final String PREFIX_UA_3 = "0";
    private static final int LENGTH_UA = 10;

    private static final String CC_IT = "IT";
    private static final String PREFIX_IT = "39";
    private static final String PREFIX_IT_2 = "0039";
    private static final int LENGTH_IT = 11;

    public static boolean isNationalMsisdn(String msisdn, String cc) {
        boolean result = false;
        if (TextUtils.isEmpty(cc) || TextUtils.isEmpty(msisdn)) {
            Timber.w("getStateByMsisdn: empty: %s, %s", msisdn, cc);
            return result;
        }

        String correctCCPhone = msisdn;
        switch (cc) {
            case CC_RU:
                // For RU, the number must be exactly 11 characters and start with 7 or 8, so
                // 79161234567 counts as national.
                if (correctCCPhone.length() == LENGTH_RU
                        && (correctCCPhone.startsWith(PREFIX_RU) || correctCCPhone.startsWith(PREFIX_RU_2))) {
                    result = true;
                }
                break;
            case CC_UA:
                // For UA, a leading 380 or 00380 is first rewritten to a single 0, and the result
                // must then start with 0 and be 10 characters long. For example, both 380441234567
                // and 00380441234567 become 0441234567 and pass.
                if (msisdn.startsWith(PREFIX_UA)) {
                    correctCCPhone = msisdn.replaceFirst(PREFIX_UA, PREFIX_UA_3);
                } else if (msisdn.startsWith(PREFIX_UA_2)) {
                    correctCCPhone = msisdn.replaceFirst(PREFIX_UA_2, PREFIX_UA_3);
                }

                if (correctCCPhone.startsWith(PREFIX_UA_3) && correctCCPhone.length() == LENGTH_UA) {
                    result = true;
                }
                break;
        }
        Timber.w("getStateByMsisdn: %s, %s, %b", msisdn, cc, result);
        return result;
    }
}
