/*
 * Exercises the payment SDK's single-line card form under Robolectric in two ways. First it is a
 * fragment in an activity container, with a state manager recording each input-state code it
 * sends. Then it is a plain view built from a context. Text is typed field by field, and the main
 * looper is drained after each change before codes or visibility are read. The expiry and
 * security-code fields are checked for visibility only after the field before them has been
 * accepted, so the input order matters.
 */
package de.evlabex.paymentsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import de.evlabex.paymentsdk.api.models.CardBundle;
import de.evlabex.paymentsdk.helpers.card.CardTypeUtil;
import de.evlabex.paymentsdk.models.EvlabexExtendedCardPayment;
import de.evlabex.paymentsdk.ui.widgets.cardform.singleline.CardFormComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EvlabexCardFormFragmentTest {

    @Before
    public void setUp() {
        // Long Visa mode is process-wide state of the SDK; start from a plain Visa.
        CardTypeUtil.setLongVisa(false);
    }

    /**
     * The embedded card form announces a bad number, then a valid number, expiry date and
     * security code, and hands the entered card back with the detected brand.
     */
    @Test
    public void singleLineFormReportsInputStateAndEnteredCard() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container id must match the one the fragment is placed into below.
        container.setId(R.id.paymentsdk_fragment_wrapper);
        activity.setContentView(container);
        // Every code the listener receives, in order; the last one is compared at the end.
        final List<Integer> codes = new ArrayList<>();
        EvlabexInputFormsStateManager stateManager = new EvlabexInputFormsStateManager(activity,
                new EvlabexInputFormsStateChangedListener() {
                    @Override
                    public void onStateChanged(int code) {
                        codes.add(code);
                    }
                });
        // Only the form is under test, so every payment value except the transaction type is empty
        // or zero.
        EvlabexExtendedCardPayment payment = new EvlabexExtendedCardPayment("", "", "",
                EvlabexTransactionType.AUTHORIZATION, new BigDecimal("0.00"), "", "");
        EvlabexCardFormFragment fragment = new EvlabexCardFormFragment.Builder(payment)
                .setLocale("en").setTextSize(14).setRequestFocus(true).build();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.paymentsdk_fragment_wrapper, fragment).commitNow();
        // Registered only now, so the list holds the codes from the typing below.
        stateManager.startReceivingEvents();
        // The fragment's root view is the form component, hence the cast.
        CardFormComponent form = (CardFormComponent) fragment.getView();

        // This number and the next differ only in the last digit; this one must produce the
        // invalid code.
        form.getCardForm().getCardNumberView().setText("4111111111111112");
        idle();
        // The list's text is the failure message, so a failed run shows every code received.
        assertTrue(codes.toString(), codes.contains(EvlabexInputFormsStateManager.CARD_NUMBER_INVALID));

        form.getCardForm().getCardNumberView().setText("4111111111111111");
        idle();
        assertTrue(codes.toString(), codes.contains(EvlabexInputFormsStateManager.CARD_NUMBER_VALID));
        assertTrue(form.isExpirationDateWrapperVisible());

        // Month and year are separate fields in this form.
        form.getExpirationDateForm().getCardExpirationMonthView().setText("12");
        form.getExpirationDateForm().getCardExpirationYearView().setText("35");
        idle();
        assertTrue(codes.toString(), codes.contains(EvlabexInputFormsStateManager.EXPIRATION_DATE_VALID));
        assertTrue(form.isCardSecurityCodeVisible());

        form.getSecurityCodeForm().getCardSecurityCodeView().setText("123");
        idle();
        // After the security code, the last code sent must be the all-data-valid one.
        assertEquals(EvlabexInputFormsStateManager.CARD_DATA_VALID, (int) codes.get(codes.size() - 1));

        CardBundle card = fragment.getEvlabexExtendedCardPayment().getCardBundle();
        assertEquals("4111111111111111", card.getCardNumber());
        // The bundle joins month and year with a slash.
        assertEquals("12/35", card.getCardDate());
        assertEquals("123", card.getCardSecurityCode());
        // The brand is detected from the number and stored as a lowercase string.
        assertEquals("visa", card.getCardBrand());
        stateManager.stopReceivingEvents();
    }

    /**
     * A form built from a context alone, as a layout inflates it, takes a card number too.
     */
    @Test
    public void formBuiltWithTheViewConstructorTakesACardNumber() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The same form, made with the one-argument view constructor and no fragment or builder.
        CardFormComponent form = new CardFormComponent(activity);
        activity.setContentView(form);

        form.getCardForm().getCardNumberView().setText("4111111111111111");
        idle();
        assertTrue(form.isExpirationDateWrapperVisible());
    }

    private static void idle() {
        // Runs every task queued on the main looper before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
