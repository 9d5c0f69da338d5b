/*
 * Checks the dialogs that propose linking or unlinking an operator account, and the coach note,
 * for a stored identity whose association is possible. setUp starts a local server, stores that
 * identity and builds the home activity from the intent goToHomeDemo records, so each dialog has a
 * live activity to attach to. Dialogs are shown through AlertDialogGenerator, and the main looper
 * is idled before their views are read. The unlinking tests install a dispatcher that answers the
 * remove call with a chosen status code, then build a second activity from a recorded
 * unassociation intent and wait for its success or error screen.
 */
package com.jaldatro.veon.sdk.association;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.widget.AlertDialogGenerator;
import com.jaldatro.veon.sdk.widget.error.ErrorUnassociationLayout;
import com.jaldatro.veon.sdk.widget.success.SuccessUnassociationLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The associate / unassociate alerts and the coach note, on an identity linked to Kyivstar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssociationAlertsTest {

    private MockWebServer mServer;
    private Application mApp;
    /**
     * The home activity that the dialogs are shown over and that records the intents their buttons
     * start.
     */
    private VeonSdkActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.start();
        mApp = RuntimeEnvironment.getApplication();
        LocalComponentFactory.startSdk(mApp, mServer.url("/"));
        // The stored identity supplies the first name and the operator that the dialog texts are
        // checked against; it is stored before the activity is built.
        VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository()
                .storeIdentity(new Identity.Builder()
                        .withFirstName("Olena")
                        .withAssociatedOpCo(Opco.KYIVSTAR.getValue())
                        .withAssociationStatus("AssociationIsPossible")
                        .build());
        VeonSdkActivity.goToHomeDemo(mApp);
        mActivity = Robolectric.buildActivity(VeonSdkActivity.class, shadowOf(mApp).getNextStartedActivity())
                .setup().get();
    }

    /**
     * Counts DELETE requests to the remove path; it is incremented on the server's dispatch thread
     * and read on the test thread, hence atomic.
     */
    private final AtomicInteger mRemovals = new AtomicInteger();

    /**
     * The server removes the association with the given status code and then reports that an
     * association is possible; other requests find nothing.
     */
    private void answerUnlinking(final int removalCode) {
        // Replaces answering from a queue: each request is matched by method and path prefix
        // instead.
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // A prefix match, so a remove path carrying a query string still counts; only
                // DELETE requests count.
                if ("DELETE".equals(request.getMethod()) && path.startsWith("/idm/v02/associate/remove")) {
                    mRemovals.incrementAndGet();
                    return new MockResponse().setResponseCode(removalCode);
                }
                // Any method on the status path gets the same JSON, with status
                // AssociationIsPossible.
                if (path.startsWith("/idm/v02/associate/status")) {
                    return new MockResponse().setHeader("Content-Type", "application/json")
                            .setBody("{\"status\":\"AssociationIsPossible\",\"identityProviderId\":\"kyivstar-ua\"}");
                }
                // Every other request gets 404.
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        try {
            mServer.shutdown();
        } catch (IOException ignored) {
            // a request the unlinking screen left open
        }
    }

    @Test
    public void associateAlertNamesTheOperatorAndItsLinkStartsAssociationBeforeTopUp() {
        // With the stored status allowing association, asking for top-up shows the association
        // proposal dialog; idling the main looper lets it appear so getLatestDialog finds it.
        VeonDagger.getInstance().get(ApplicationComponent.class).provideUserStatusRedirections().goToTopup(mActivity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        String text = ((TextView) alert.findViewById(R.id.association_proposal_alert_text)).getText().toString();
        assertTrue(text, text.contains(mApp.getString(R.string.localization_kyivstar_partner)));

        // The proposal's link button is the action under test.
        alert.findViewById(R.id.association_proposal_link_button).performClick();

        Intent started = shadowOf(mActivity).getNextStartedActivity();
        // The link starts the association layout; getIntExtra returns -1 if LAYOUT is missing.
        assertEquals(VeonSdkActivity.Layout.ASSOCIATIONS, started.getIntExtra("LAYOUT", -1));
        // is_topup true marks that this association was reached from a top-up request.
        assertTrue(started.getBooleanExtra("is_topup", false));
    }

    @Test
    public void unlinkingRemovesTheAssociationAndShowsSuccess() throws Exception {
        UnassociateAccountAlert alert = new UnassociateAccountAlert(mActivity);
        AlertDialogGenerator.show(mActivity, alert);
        shadowOf(Looper.getMainLooper()).idle();
        String title = ((TextView) alert.findViewById(R.id.association_unassociate_popup_header_text)).getText().toString();
        // The header names the operator by its enum constant name.
        assertTrue(title, title.contains(Opco.KYIVSTAR.name()));

        alert.findViewById(R.id.association_unassociate_button_unlink).performClick();
        // Unlink records a start of the activity with the unassociation layout; that same intent
        // is built into an activity below.
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(VeonSdkActivity.Layout.UNASSOCIATION_LAYOUT, started.getIntExtra("LAYOUT", -1));

        DataPersistence persistence = VeonDagger.getInstance().get(ApplicationComponent.class).provideDataPersistenceManager();
        // Set to true first, so the assertFalse at the end shows that successful unlinking resets
        // it.
        persistence.set("isDismissed", true);
        // Installed before the unlinking activity is built, so the remove request it leads to is
        // answered with 200.
        answerUnlinking(200);
        final VeonSdkActivity unlinking = Robolectric.buildActivity(VeonSdkActivity.class, started).setup().get();
        assertTrue(SdkScreens.current(unlinking) instanceof UnassociateAccountLayout);

        // Returns once the success screen is shown; mRemovals above zero proves the DELETE reached
        // the server.
        SdkScreens.waitForScreen(unlinking, SuccessUnassociationLayout.class);
        assertTrue(mRemovals.get() > 0);
        assertFalse(persistence.getBoolean("isDismissed"));
    }

    @Test
    public void failedUnlinkingShowsTheError() throws Exception {
        // A 500 on the remove call must end on the error screen; here the unlinking activity is
        // opened directly with goToUnassociationLayout rather than through the dialog.
        answerUnlinking(500);
        VeonSdkActivity.goToUnassociationLayout(mApp);
        final VeonSdkActivity unlinking = Robolectric.buildActivity(VeonSdkActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();

        SdkScreens.waitForScreen(unlinking, ErrorUnassociationLayout.class);
    }

    @Test
    public void coachNoteGreetsTheUserWithTheOperatorAndItsLinkOpensAssociation() {
        CoachNotePopupLayout coachNote = new CoachNotePopupLayout(mActivity);
        AlertDialogGenerator.show(mActivity, coachNote);
        shadowOf(Looper.getMainLooper()).idle();
        String header = ((TextView) coachNote.findViewById(R.id.association_coach_note_popup_header_text)).getText().toString();
        // The header is the format string filled with the stored first name and the operator's
        // localized partner name, so any change in those arguments breaks this equality.
        assertEquals(mApp.getString(R.string.association_coach_note_popup_header, "Olena",
                mApp.getString(R.string.localization_kyivstar_partner)), header);

        // The coach note's link both opens the association layout and dismisses the dialog, as the
        // two checks below show.
        coachNote.findViewById(R.id.association_coach_note_popup_button_link).performClick();

        assertEquals(VeonSdkActivity.Layout.ASSOCIATIONS,
                shadowOf(mActivity).getNextStartedActivity().getIntExtra("LAYOUT", -1));
        // The link is the alert's yes too: it closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
