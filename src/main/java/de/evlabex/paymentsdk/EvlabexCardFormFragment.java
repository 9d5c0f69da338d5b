/*
 * Hosts the card input component in a fragment whose options travel in its arguments bundle.
 * Builder writes the payment and display options under fixed keys. onCreateView reads them back to
 * configure a new CardFormComponent, skipping each option left at its unset sentinel.
 * getEvlabexExtendedCardPayment copies the component's current fields into a card bundle on the
 * stored payment, so it gives the entered card only after the view was created.
 */
package de.evlabex.paymentsdk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.evlabex.paymentsdk.api.models.CardBundle;
import de.evlabex.paymentsdk.models.EvlabexExtendedCardPayment;
import de.evlabex.paymentsdk.ui.widgets.cardform.singleline.CardFormComponent;

/**
 * Single-line card form the app embeds in its own screen. The entered card is read back with
 * getEvlabexExtendedCardPayment; the input state is announced to an EvlabexInputFormsStateManager.
 * Build it with {@link Builder}.
 */
public class EvlabexCardFormFragment extends Fragment {

    /**
     * Keys shared by Builder.build and the reads in this class; changing a key on one side only
     * makes that option silently fall back to its default.
     */
    private static final String TAG_PAYMENT = "TAG_PAYMENT";
    private static final String TAG_LOCALE = "TAG_LOCALE";
    private static final String TAG_TEXT_SIZE = "TAG_TEXT_SIZE";
    private static final String TAG_TEXT_COLOR_ID = "TAG_TEXT_COLOR_ID";
    private static final String TAG_REQUEST_FOCUS = "TAG_REQUEST_FOCUS";

    /**
     * Null until onCreateView runs, and replaced by a new component each time the view is created.
     */
    private CardFormComponent cardFormComponent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assumes the fragment was made by Builder.build, which always sets arguments; the reads
        // below dereference the bundle directly.
        Bundle arguments = getArguments();
        cardFormComponent = new CardFormComponent(getContext(), null, true, null, null, null, null, false);

        String locale = arguments.getString(TAG_LOCALE);
        if (locale != null) {
            cardFormComponent.setLocale(locale);
        }
        // -1 is the Builder's unset default. Only sizes above zero are applied, so 0 and negative
        // sizes are ignored as well.
        int textSize = arguments.getInt(TAG_TEXT_SIZE, -1);
        if (textSize > 0) {
            cardFormComponent.setCustomTextSize(textSize);
        }
        // -999 marks an unset colour, matching the Builder default; any other value, including 0,
        // is passed on as a colour resource.
        int textColorId = arguments.getInt(TAG_TEXT_COLOR_ID, -999);
        if (textColorId != -999) {
            cardFormComponent.setCustomTextColor(textColorId);
        }
        if (arguments.getBoolean(TAG_REQUEST_FOCUS, false)) {
            cardFormComponent.getFocus();
        }
        return cardFormComponent;
    }

    /**
     * The payment given to the builder with the entered card as its card bundle: number without
     * spaces, date "MM/yy", security code and brand name.
     */
    public EvlabexExtendedCardPayment getEvlabexExtendedCardPayment() {
        // Reads the payment back from the arguments under the same key build used.
        EvlabexExtendedCardPayment payment = (EvlabexExtendedCardPayment) getArguments().getSerializable(TAG_PAYMENT);
        CardBundle cardBundle = new CardBundle();
        // Before the view exists, the card bundle stays empty but is still set on the payment.
        // Otherwise month "07" and year "26" become the date "07/26".
        if (cardFormComponent != null) {
            cardBundle.setCardNumber(cardFormComponent.getCardNumber());
            cardBundle.setCardDate(cardFormComponent.getCardExpirationMonth() + "/"
                    + cardFormComponent.getCardExpirationYear());
            cardBundle.setCardSecurityCode(cardFormComponent.getCardSecurityCode());
            cardBundle.setCardBrand(cardFormComponent.getCardBrand());
        }
        payment.setCardBundle(cardBundle);
        return payment;
    }

    /**
     * Options of the card form.
     */
    public static class Builder {

        private final EvlabexExtendedCardPayment payment;
        private String locale;
        /**
         * -1 and -999 are the sentinels onCreateView treats as not set, so the two sides must keep
         * the same values.
         */
        private int textSize = -1;
        private int textColorID = -999;
        private boolean requestFocus;

        public Builder(EvlabexExtendedCardPayment payment) {
            this.payment = payment;
        }

        /**
         * Language of the form's hints, e.g. "en".
         */
        public Builder setLocale(String locale) {
            this.locale = locale;
            return this;
        }

        /**
         * Text size in sp.
         */
        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /**
         * Text colour resource.
         */
        public Builder setTextColorID(int textColorID) {
            this.textColorID = textColorID;
            return this;
        }

        /**
         * Focus the form when it is shown.
         */
        public Builder setRequestFocus(boolean requestFocus) {
            this.requestFocus = requestFocus;
            return this;
        }

        /**
         * Every option is written even when unset, so the sentinels and a null locale reach
         * onCreateView, which skips them.
         */
        public EvlabexCardFormFragment build() {
            Bundle arguments = new Bundle();
            arguments.putSerializable(TAG_PAYMENT, payment);
            arguments.putString(TAG_LOCALE, locale);
            arguments.putInt(TAG_TEXT_SIZE, textSize);
            arguments.putInt(TAG_TEXT_COLOR_ID, textColorID);
            arguments.putBoolean(TAG_REQUEST_FOCUS, requestFocus);
            EvlabexCardFormFragment fragment = new EvlabexCardFormFragment();
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
