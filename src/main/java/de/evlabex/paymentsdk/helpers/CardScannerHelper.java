package de.evlabex.paymentsdk.helpers;

import android.app.Activity;
import android.content.Intent;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.Serializable;

/**
 * Starts the card scanner (card.io) and reads its result.
 */
public class CardScannerHelper {

    /**
     * True when the device cannot scan cards, so no scan button should be offered. A scanner
     * library that cannot be loaded on this runtime (LinkageError) counts as no scanner.
     */
    public static boolean hideScanButton() {
        try {
            return !CardIOActivity.canReadCardWithCamera();
        } catch (LinkageError e) {
            return true;
        }
    }

    /**
     * Intent for a scan that asks for expiry date and security code, in the given language.
     */
    public static Intent createCardScannerIntent(Activity activity, String locale) {
        Intent scanIntent = new Intent(activity, CardIOActivity.class);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        if (locale != null) {
            scanIntent.putExtra(CardIOActivity.EXTRA_LANGUAGE_OR_LOCALE, locale);
        }
        return scanIntent;
    }

    public static boolean isCardScannerResult(Intent data) {
        return data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT);
    }

    public static CardScannerDataBundle getCardScannerData(Intent data) {
        CreditCard card = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
        return new CardScannerDataBundle(card.cardNumber, card.expiryMonth, card.expiryYear, card.cvv);
    }

    /**
     * Scanned card. Month and year are 0 when the scan found no expiry date.
     */
    public static class CardScannerDataBundle implements Serializable {

        private String cardNumber;
        private int expMonth;
        private int expYear;
        private String cvc;

        public CardScannerDataBundle(String cardNumber, int expMonth, int expYear, String cvc) {
            this.cardNumber = cardNumber;
            this.expMonth = expMonth;
            this.expYear = expYear;
            this.cvc = cvc;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public int getExpMonth() {
            return expMonth;
        }

        public int getExpYear() {
            return expYear;
        }

        public String getCvc() {
            return cvc;
        }
    }
}
