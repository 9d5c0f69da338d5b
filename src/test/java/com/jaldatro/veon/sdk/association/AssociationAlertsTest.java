package com.jaldatro.veon.sdk.association;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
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

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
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
    private VeonSdkActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.start();
        mApp = RuntimeEnvironment.getApplication();
        LocalComponentFactory.startSdk(mApp, mServer.url("/"));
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

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void associateAlertNamesTheOperatorAndItsLinkStartsAssociationBeforeTopUp() {
        VeonDagger.getInstance().get(ApplicationComponent.class).provideUserStatusRedirections().goToTopup(mActivity);
        Dialog alert = ShadowDialog.getLatestDialog();
        String text = ((TextView) alert.findViewById(R.id.association_proposal_alert_text)).getText().toString();
        assertTrue(text, text.contains(mApp.getString(R.string.localization_kyivstar_partner)));

        alert.findViewById(R.id.association_proposal_link_button).performClick();

        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(VeonSdkActivity.Layout.ASSOCIATIONS, started.getIntExtra("LAYOUT", -1));
        assertTrue(started.getBooleanExtra("is_topup", false));
    }

    @Test
    public void unlinkingRemovesTheAssociationAndShowsSuccess() throws Exception {
        UnassociateAccountAlert alert = new UnassociateAccountAlert(mActivity);
        AlertDialogGenerator.show(mActivity, alert);
        String title = ((TextView) alert.findViewById(R.id.association_unassociate_popup_header_text)).getText().toString();
        assertTrue(title, title.contains(Opco.KYIVSTAR.name()));

        alert.findViewById(R.id.association_unassociate_button_unlink).performClick();
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(VeonSdkActivity.Layout.UNASSOCIATION_LAYOUT, started.getIntExtra("LAYOUT", -1));

        DataPersistence persistence = VeonDagger.getInstance().get(ApplicationComponent.class).provideDataPersistenceManager();
        persistence.set("isDismissed", true);
        mServer.enqueue(new MockResponse().setResponseCode(200));
        mServer.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"status\":\"AssociationIsPossible\",\"identityProviderId\":\"kyivstar-ua\"}"));
        final VeonSdkActivity unlinking = Robolectric.buildActivity(VeonSdkActivity.class, started).setup().get();
        assertTrue(SdkScreens.current(unlinking) instanceof UnassociateAccountLayout);

        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SdkScreens.current(unlinking) instanceof SuccessUnassociationLayout;
            }
        });
        assertEquals("DELETE", mServer.takeRequest().getMethod());
        assertFalse(persistence.getBoolean("isDismissed"));
    }

    @Test
    public void failedUnlinkingShowsTheError() throws Exception {
        mServer.enqueue(new MockResponse().setResponseCode(500));
        VeonSdkActivity.goToUnassociationLayout(mApp);
        final VeonSdkActivity unlinking = Robolectric.buildActivity(VeonSdkActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();

        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SdkScreens.current(unlinking) instanceof ErrorUnassociationLayout;
            }
        });
    }

    @Test
    public void coachNoteGreetsTheUserWithTheOperatorAndItsLinkOpensAssociation() {
        CoachNotePopupLayout coachNote = new CoachNotePopupLayout(mActivity);
        AlertDialogGenerator.show(mActivity, coachNote);
        String header = ((TextView) coachNote.findViewById(R.id.association_coach_note_popup_header_text)).getText().toString();
        assertEquals(mApp.getString(R.string.association_coach_note_popup_header, "Olena",
                mApp.getString(R.string.localization_kyivstar_partner)), header);

        coachNote.findViewById(R.id.association_coach_note_popup_button_link).performClick();

        assertEquals(VeonSdkActivity.Layout.ASSOCIATIONS,
                shadowOf(mActivity).getNextStartedActivity().getIntExtra("LAYOUT", -1));
    }
}
