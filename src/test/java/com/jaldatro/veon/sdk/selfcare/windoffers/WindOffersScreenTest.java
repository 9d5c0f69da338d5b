/*
 * Starts the SDK under Robolectric against a MockWebServer that answers only the CMS getCategories
 * command, with one category of three news built by news(): two flagged top and one not, each with
 * a different action code. One test opens the what's-new screen through the activity intent and
 * waits until its list is visible with the news shown, expecting the news with the "#NONE" action
 * to be left out. The other puts the top offers carousel in a bare activity and expects a single
 * page. texts() collects every TextView string under a view, so the checks need no knowledge of
 * item layouts.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wind's what's new screen and top offers carousel, filled from the operator's CMS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WindOffersScreenTest {

    private final MockWebServer mServer = new MockWebServer();
    private Application mApp;

    @Before
    public void setUp() {
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matched by prefix so extra query parameters after the command still reach this
                // answer.
                if (request.getPath().startsWith("/mywind/app/api.php?command=getCategories")) {
                    return new MockResponse().setBody("{\"response\":\"ok\",\"categories\":[{\"id\":\"c1\",\"title\":\"News\","
                            + "\"short_description\":\"s\",\"long_description\":\"l\",\"icon\":\"\",\"news\":["
                            + news("Ten free minutes", "#OFFERTA", true) + "," + news("Not an action", "#NONE", true) + ","
                            + news("Top-up bonus", "#RICARICA", false) + "]}]}");
                }
                // The splash (the activity's first screen until the asked one replaces it) and the icons get no answer.
                return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
            }
        });
        mApp = RuntimeEnvironment.getApplication();
        // The server's root URL becomes the SDK's base URL for both the CMS and icon requests.
        LocalComponentFactory.startSdk(mApp, mServer.url("/"));
        // Stored in setUp so both tests run with this operator and a finished association.
        VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository()
                .storeIdentity(new Identity.Builder().withAssociatedOpCo(Opco.WIND.getValue())
                        .withAssociationStatus(AssociationStatus.ASSOCIATION_DONE.toValue()).build());
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void whatsNewShowsTheNewsWithAKnownAction() throws Exception {
        // The recorded start intent is passed to buildActivity, so the activity receives the
        // extras that goToWhatsNew set.
        VeonSdkActivity.goToWhatsNew(mApp);
        VeonSdkActivity activity = Robolectric
                .buildActivity(VeonSdkActivity.class, shadowOf(mApp).getNextStartedActivity()).setup().get();
        final View screen = SdkScreens.current(activity);
        assertTrue(String.valueOf(screen), screen instanceof WhatsNewLayout);

        // Waits for the list to be visible and for "Top-up bonus", a news not flagged top, to be
        // shown.
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.selfcare_windoffers_whatsnew_list).getVisibility() == View.VISIBLE
                        && texts(screen).contains("Top-up bonus");
            }
        });
        assertTrue(texts(screen).contains("Ten free minutes"));
        // The news whose action is "#NONE" must be absent even though it is flagged top.
        assertFalse(texts(screen).contains("Not an action"));
    }

    @Test
    public void topOffersCarouselShowsTheTopNews() throws Exception {
        // No presenter is bound here, so the carousel fetches its news by itself through the SDK
        // started in setUp.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final TopOffersLayout carousel = new TopOffersLayout(host);
        host.setContentView(carousel);

        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(carousel).contains("Ten free minutes");
            }
        });
        // One indicator child means a single page, although two news are flagged top.
        assertEquals(1, ((ViewGroup) carousel.findViewById(R.id.selfcare_windoffers_carousel_page_indicator)).getChildCount());
        assertEquals(View.VISIBLE, carousel.findViewById(R.id.selfcare_windoffers_carousel_content).getVisibility());
    }

    /**
     * Builds one news JSON object; the title's hashCode serves as its id, and the icon URL points
     * at the server, which never answers it.
     */
    private String news(String title, String action, boolean top) {
        return "{\"id\":\"" + title.hashCode() + "\",\"id_manuale\":\"m\",\"title\":\"" + title + "\",\"short_description\":\"s\","
                + "\"long_description\":\"l\",\"cta_action\":\"" + action + "\",\"topNews\":" + top + ","
                + "\"icon\":\"" + mServer.url("/icon.png") + "\",\"image_desc\":\"d\"}";
    }

    /**
     * Walks the tree depth first and returns the texts of all TextViews in order; other leaf views
     * add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
