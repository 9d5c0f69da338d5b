/*
 * Looks up dialing codes and checks and formats phone numbers. One shared instance holds a map
 * from upper-case country codes to dialing codes, filled on the first getInstance call from two
 * string-array resources; the two observables and getCodeString read that map, so the instance
 * should be obtained through getInstance. getPhoneCodeObservable guesses the user's dialing code
 * from the SIM or the locale, and getCheckNumberObservable joins a code and a number and validates
 * them with libphonenumber. The static methods don't use the map.
 */
package com.solrevik.button.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.solrevik.button.R;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.stories.call.DialerTransitionActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;

public class PhoneNumberHelper {

    public static final int ITALIAN_COUNTRY_CODE = 39;
    private static final int IT_NATIONAL_NUMBER_DIGIT_COUNT = 9;
    private static final String MSISDN_PREFIX_CODE_REGEX = "[\\+]?";
    private static final PhoneNumberHelper instance = new PhoneNumberHelper();
    private HashMap<String, String> countriesAndPhoneCodes;

    public static PhoneNumberHelper getInstance(Context context) {
        // Built once, after which the context is ignored. The arrays are paired by index, so
        // phone_codes needs at least as many entries as country_codes.
        if (instance.countriesAndPhoneCodes == null) {

            Resources res = context.getResources();
            String[] countryCodes = res.getStringArray(R.array.country_codes);
            String[] phoneCodes = res.getStringArray(R.array.phone_codes);

            instance.countriesAndPhoneCodes = new HashMap<>();

            for (int i = 0; i < countryCodes.length; i++) {
                instance.countriesAndPhoneCodes.put(countryCodes[i], phoneCodes[i]);
            }
        }

        return instance;
    }

    /**
     * Runs on subscribe and emits one pair of dialing code and upper-case country code, then
     * completes; with no telephony service, no country or no mapped code it emits an error.
     */
    public Observable<Pair<String, String>> getPhoneCodeObservable(final Context context) {
        return Observable.create(new Observable.OnSubscribe<Pair<String, String>>() {
            @Override
            public void call(Subscriber<? super Pair<String, String>> subscriber) {
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    try {
                        final TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (tel != null) {
                            String country = tel.getSimCountryIso();
                            // An empty SIM country falls back to the default locale's country.
                            if (TextUtils.isEmpty(country)) {
                                country = Locale.getDefault().getCountry();
                            }
                            if (!TextUtils.isEmpty(country)) {
                                country = country.toUpperCase(Locale.US);
                                String phoneCode = countriesAndPhoneCodes.get(country);
                                if (!TextUtils.isEmpty(phoneCode)) {
                                    Pair<String, String> result = new Pair<>(phoneCode, country);
                                    subscriber.onNext(result);
                                    subscriber.onCompleted();
                                    return;
                                }
                            }
                        }
                        subscriber.onError(new Exception("Can't get phone code"));
                    } catch (Throwable throwable) {
                        subscriber.onError(throwable);
                    }
                }
            }
        });
    }

    /**
     * Emits one CheckNumberResult and completes; input that libphonenumber can't parse ends in
     * onError.
     */
    public Observable<CheckNumberResult> getCheckNumberObservable(final String countryCode, final String phoneNumber) {
        return Observable.create(new Observable.OnSubscribe<CheckNumberResult>() {
            @Override
            public void call(Subscriber<? super CheckNumberResult> subscriber) {
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    try {
                        String code = getCodeString(countryCode);
                        // parse gets no default region below, so the number needs a leading plus,
                        // e.g. code "39" and number "3331234567" become "+393331234567".
                        if (!code.startsWith("+")) {
                            code = "+" + code;
                        }

                        String msisdn = code + phoneNumber;
                        Phonenumber.PhoneNumber phone = phoneUtil.parse(msisdn, null);

                        boolean valid = phoneUtil.isValidNumber(phone);

                        //WR: fix check valid phone number in Italy.
                        if (!valid && phoneUtil.isPossibleNumber(phone)) {
                            if (phone.getCountryCode() == ITALIAN_COUNTRY_CODE) {
                                valid = String.valueOf(phone.getNationalNumber()).length() == IT_NATIONAL_NUMBER_DIGIT_COUNT;
                            }
                        }

                        // Invalid numbers are still emitted, with a null msisdn and isValid false.
                        if (!valid) {
                            msisdn = null;
                        }

                        subscriber.onNext(new CheckNumberResult(msisdn, valid));
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    @NonNull
    public String getCodeString(String code) {
        if (TextUtils.isEmpty(code)) {
            String country = Locale.getDefault().getCountry();
            if (!TextUtils.isEmpty(country)) {
                country = country.toUpperCase();
                code = countriesAndPhoneCodes.get(country);
            }

            if (TextUtils.isEmpty(code)) {
                code = "";
            }
        }
        return code;
    }

    /**
     * Returns null when the context is null or the user has no phone number; otherwise the
     * verified-number label paired with the number, plus-prefixed and formatted.
     */
    public static Pair<String, String> getVerifiedNumber(final Context context, final UserItem localMeUser) {
        Pair<String, String> phoneNumber = null;
        String myPhoneNumber = localMeUser == null ? null : localMeUser.getPhoneNumber();
        if (context != null && !TextUtils.isEmpty(myPhoneNumber)) {
            String label = context.getString(R.string.verified_number, UserUtils.getPhoneLabel(context, 2, null));

            if (myPhoneNumber.charAt(0) != '+') {
                myPhoneNumber = "+" + myPhoneNumber.toString();
            }

            String number = formatNumber(myPhoneNumber);
            phoneNumber = new Pair<>(label, number);
        }
        return phoneNumber;
    }

    @SuppressLint("NewApi")
    public static String formatNumber(String value) {

        String result;

        // From API 21 "IT" is passed as the default country, used for numbers without an
        // international prefix; older versions use the one-argument formatter.
        if (Build.VERSION.SDK_INT < 21) {
            result = PhoneNumberUtils.formatNumber(value);
        } else {
            result = PhoneNumberUtils.formatNumber(value, Locale.ITALY.getCountry());
        }

        return result;
    }

    /**
     * Strips a leading dialing code with or without plus, e.g. code 39 turns both "+393331234567"
     * and "393331234567" into "3331234567". The first match must start the string, so for
     * "00393331234567" the match at index 2 leaves it unchanged.
     */
    public static String removePrefixCode(int countryCode, String phoneStrWithPrefix) {

        String prefixCodeRegex = MSISDN_PREFIX_CODE_REGEX + String.valueOf(countryCode);
        Pattern prefixCodePattern = Pattern.compile(prefixCodeRegex);
        Matcher m = prefixCodePattern.matcher(phoneStrWithPrefix);

        if (m.find() && (m.start() == 0)) {//we also check that it's found from the very beginning
            phoneStrWithPrefix = phoneStrWithPrefix.replaceFirst(prefixCodeRegex, "");
        }

        return phoneStrWithPrefix;
    }

    public static Intent newCallIntent(String msisdn, String name, Context appContext) {
        Intent intent = new Intent(appContext, DialerTransitionActivity.class);
        intent.putExtra("EXTRA_MSISDN", msisdn);
        intent.putExtra("CALL_NAME", name);
        // Needed to start the activity from a non-activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static class CheckNumberResult {
        /**
         * Null whenever isValid is false.
         */
        public final String msisdn;
        public final boolean isValid;

        CheckNumberResult(String msisdn, boolean isValid) {
            this.msisdn = msisdn;
            this.isValid = isValid;
        }
    }
}
