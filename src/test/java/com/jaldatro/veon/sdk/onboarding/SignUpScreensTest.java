/*
 * Signs a new user up through VeonSdkActivity's screens under Robolectric, against the servers
 * LocalServers starts. The tests build on a chain of helpers: openDiscovery, openVerification,
 * openCreateAccount, openConsents and acceptConsents, each calling the one before it and ending
 * with a wait for its own screen. The activity lives in mActivity, which every helper and wait
 * reads, so openDiscovery must run first in each test. The verification code is read from the
 * servers' settings. Assertions cover the screens reached, button enablement, error views, the
 * identity the SDK stored, and the bridge emissions that hand over to the host app.
 */
package com.jaldatro.veon.sdk.onboarding;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.bridge.SdkBridge;
import com.jaldatro.veon.sdk.onboarding.account.CreateAccountLayout;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsLayout;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryLayout;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.proposition.unknown.UnknownUserOpcoPropositionOneLayout;
import com.jaldatro.veon.sdk.onboarding.proposition.unknown.UnknownUserOpcoPropositionTwoLayout;
import com.jaldatro.veon.sdk.onboarding.proposition.unknown.UnknownUserPropositionDecisionLayout;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationLayout;
import com.solvarel.servers.LocalServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sign-up of a new user through the real screens VeonSdkActivity opens, from the proposition's
 * "create" choice to the end of the consents, against the stand-in of the SDK's identity backend
 * (stubs/servers: the WAYF, identity and account calls).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignUpScreensTest {

    private Application mApp;
    private VeonSdkActivity mActivity;
    /** The code the stand-in sends to every number. */
    private String mCode;

    @Before
    public void setUp() throws Exception {
        LocalServers.start();
        // Read from the servers' settings rather than written here, so the right code always
        // matches what the servers expect.
        mCode = LocalServers.settings().getProperty("backend.verification.code");
        mApp = RuntimeEnvironment.getApplication();
        LocalComponentFactory.startSdk(mApp, HttpUrl.parse("http://int.backend.example/"));
    }

    /**
     * Polls the current screen of mActivity, so it works only after openDiscovery has built the
     * activity.
     */
    private void waitFor(final Class<?> screen) throws Exception {
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(SdkScreens.current(mActivity));
            }
        });
    }

    /**
     * isShown is true only when the view and every ancestor are visible and it is attached to a
     * window.
     */
    private void waitUntilShown(final View view) throws Exception {
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.isShown();
            }
        });
    }

    /**
     * Waits for either state, which lets acceptConsents check that confirm starts disabled and
     * then becomes enabled.
     */
    private void waitUntilEnabled(final View view, final boolean enabled) throws Exception {
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.isEnabled() == enabled;
            }
        });
    }

    private void type(int id, String text) {
        ((EditText) mActivity.findViewById(id)).setText(text);
        SdkScreens.current(mActivity);
    }

    private void click(int id) throws Exception {
        mActivity.findViewById(id).performClick();
        SdkScreens.current(mActivity);
    }

    /**
     * A new repository on each call, so every read sees what the SDK has stored by then.
     */
    private Identity identity() {
        return new IdentityRepositoryImpl(OnboardingTestBackend.dataStore(mApp)).getIdentity();
    }

    /** From the splash to the discovery screen, through the proposition's "create" choice. */
    private void openDiscovery() throws Exception {
        mActivity = Robolectric.buildActivity(VeonSdkActivity.class, new Intent(mApp, VeonSdkActivity.class)).setup().get();
        waitFor(UnknownUserPropositionDecisionLayout.class);
        click(R.id.onboarding_unknown_prop_decision_create);
        waitFor(DiscoveryLayout.class);
    }

    /** Picks the country in the sheet the single selector opens, scrolling down to it. */
    private void pickCountry(final String name) throws Exception {
        // The single selector opens a bottom sheet dialog; the list inside it is reached through
        // ShadowDialog.getLatestDialog.
        click(R.id.onboarding_discovery_country_code_single);
        final View list = ShadowDialog.getLatestDialog().findViewById(R.id.onboarding_discovery_country_code_bottom_sheet_list);
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll scrolls down by 50 pixels until a view with the name exists, then
                // stops scrolling; for example, a country three rows down appears after a few
                // polls.
                list.scrollBy(0, SdkScreens.withText(list, name) == null ? 50 : 0);
                return SdkScreens.withText(list, name) != null;
            }
        });
        ((View) SdkScreens.withText(list, name).getParent().getParent()).performClick();
        SdkScreens.current(mActivity);
    }

    private void openVerification(String msisdn) throws Exception {
        openDiscovery();
        // Georgia sets the +995 prefix, as the discovery test asserts.
        pickCountry("Georgia");
        type(R.id.onboarding_discovery_msisdn, msisdn);
        click(R.id.onboarding_discovery_submit);
        waitFor(VerificationLayout.class);
    }

    private void openCreateAccount(String msisdn) throws Exception {
        openVerification(msisdn);
        type(R.id.onboarding_verification_pin_entry, mCode);
        click(R.id.onboarding_verification_confirm);
        waitFor(CreateAccountLayout.class);
    }

    private void enterNames() {
        ((TextInputLayout) mActivity.findViewById(R.id.onboarding_first_name)).getEditText().setText("Nino");
        ((TextInputLayout) mActivity.findViewById(R.id.onboarding_last_name)).getEditText().setText("Beridze");
    }

    private void openConsents(String msisdn) throws Exception {
        openCreateAccount(msisdn);
        enterNames();
        type(R.id.onboarding_password_edit_text, "Secret123");
        click(R.id.onboarding_next);
        waitFor(ConsentsLayout.class);
    }

    @Test
    public void discoveryPicksCountryAndOperatorAndRejectsABadNumber() throws Exception {
        openDiscovery();
        View submit = mActivity.findViewById(R.id.onboarding_discovery_submit);
        // The number inputs stay hidden until a country is picked.
        assertFalse(mActivity.findViewById(R.id.onboarding_discovery_inputs).isShown());

        pickCountry("Georgia");
        assertEquals("+995", ((TextView) mActivity.findViewById(R.id.onboarding_discovery_country_code)).getText().toString());
        // A number the screen refuses leaves submit disabled; the next one enables it.
        type(R.id.onboarding_discovery_msisdn, "555555555");
        assertFalse(submit.isEnabled());
        type(R.id.onboarding_discovery_msisdn, "555123456");
        assertTrue(submit.isEnabled());
        click(R.id.onboarding_discovery_submit);
        waitFor(VerificationLayout.class);
        // Submitting stores the prefix, the number and the operator derived from them before the
        // verification screen opens.
        assertEquals("+995", identity().getCountryPrefix().toString());
        assertEquals("555123456", identity().getMsisdn().toString());
        assertEquals(Opco.BEELINE_GEORGIA, identity().getAssociatedOpCo());
    }

    @Test
    public void verificationShowsTheErrorForAWrongCodeAndGoesOnWithTheRightOne() throws Exception {
        openVerification("555123456");
        View error = mActivity.findViewById(R.id.onboarding_verification_error);
        // A code other than mCode brings up the error while the screen stays, so the right code
        // can then be entered on the same screen.
        type(R.id.onboarding_verification_pin_entry, "654321");
        click(R.id.onboarding_verification_confirm);
        waitUntilShown(error);

        type(R.id.onboarding_verification_pin_entry, mCode);
        click(R.id.onboarding_verification_confirm);
        waitFor(CreateAccountLayout.class);
    }

    @Test
    public void createAccountRejectsAShortPassword() throws Exception {
        openCreateAccount("555123456");
        enterNames();
        // Seven characters is refused with the length label and next disabled; the nine-character
        // password below clears both.
        type(R.id.onboarding_password_edit_text, "Secret1");
        TextView passwordError = (TextView) mActivity.findViewById(R.id.onboarding_password_error);
        assertTrue(passwordError.getVisibility() == View.VISIBLE);
        assertEquals(mApp.getString(R.string.widget_password_label_length), passwordError.getText().toString());
        assertFalse(mActivity.findViewById(R.id.onboarding_next).isEnabled());

        type(R.id.onboarding_password_edit_text, "Secret123");
        assertTrue(passwordError.getVisibility() != View.VISIBLE);
        assertTrue(mActivity.findViewById(R.id.onboarding_next).isEnabled());
    }

    /** Accepts the VEON consent and confirms: the account is created and the first proposition shows. */
    private void acceptConsents(String msisdn) throws Exception {
        openConsents(msisdn);
        // The consents list is filled asynchronously, so the wait is for the terms consent row to
        // appear.
        final View list = mActivity.findViewById(R.id.onboarding_consents_additional_agreement_recycler);
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SdkScreens.withText(list, "I accept the VEON terms of use and privacy policy") != null;
            }
        });
        View confirm = mActivity.findViewById(R.id.onboarding_consents_confirm);
        // Confirm must start disabled; ticking the terms consent enables it.
        waitUntilEnabled(confirm, false);
        // The text's parent is the row holding that consent's checkbox.
        ViewGroup veonRow = (ViewGroup) SdkScreens.withText(list, "I accept the VEON terms of use and privacy policy").getParent();
        ((CheckBox) veonRow.findViewById(R.id.onboarding_consents_list_item_checkbox)).performClick();
        waitUntilEnabled(confirm, true);

        confirm.performClick();
        waitFor(UnknownUserOpcoPropositionOneLayout.class);
    }

    @Test
    public void acceptingTheConsentsCreatesTheAccount() throws Exception {
        // Each test that creates an account passes its own number.
        acceptConsents("555123457");
        assertFalse(identity().getVeonId().isEmpty());
        assertEquals("Nino", identity().getFirstName());
        assertTrue(identity().isNewUser());
    }

    @Test
    public void thePropositionsHandOverToTheAppsPhotoScreenAndItsEndOpensTheChat() throws Exception {
        acceptConsents("555123458");
        // The host app listens to the bridge: it opens its photo screen, then its main screen.
        OnBoardingBridge.getInstance().initialise(new IdentityRepositoryImpl(OnboardingTestBackend.dataStore(mApp)));
        SdkBridge.getInstance().initialise(OnBoardingBridge.getInstance());
        final List<Identity> gallery = new ArrayList<>();
        final List<Identity> chat = new ArrayList<>();
        SdkBridge.getInstance().openGallery().subscribe(new Action1<Identity>() {
            @Override
            public void call(Identity identity) {
                gallery.add(identity);
            }
        });
        SdkBridge.getInstance().openChat().subscribe(new Action1<Identity>() {
            @Override
            public void call(Identity identity) {
                chat.add(identity);
            }
        });
        click(R.id.onboarding_unknown_opco_prop_one_next);
        waitFor(UnknownUserOpcoPropositionTwoLayout.class);
        click(R.id.onboarding_unknown_opco_prop_two_next);
        // The second proposition's next asks the host app for its photo screen once, and chat is
        // not opened yet.
        assertEquals(1, gallery.size());
        assertTrue(chat.isEmpty());

        // the app's photo screen ends (Continue without a photo)
        OnBoardingBridge.getInstance().userPickupPhotoObserver().call(false);
        // Calling the photo observer with false, meaning no photo was picked, opens chat once with
        // the new identity.
        assertEquals(1, chat.size());
        assertEquals("Nino", chat.get(0).getFirstName());
    }
}
