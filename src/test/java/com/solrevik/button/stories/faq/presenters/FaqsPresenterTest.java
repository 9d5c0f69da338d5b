/*
 * Runs the FAQ flow against a MockWebServer. LocalHttps.serve is handed the server before start,
 * and tearDown undoes this with restore before shutdown. The test writes the server's /faq URL
 * into preferences, initialises FaqsManager and queues one JSON reply with two topics. Attaching
 * FaqsPresenter sends the fetch, whose path is checked. The test then waits for showData,
 * searches, selects a topic and creates FaqsDetailActivity, which shows the selected topic's
 * question and answer.
 */
package com.solrevik.button.stories.faq.presenters;

import android.app.Application;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrevik.button.R;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.LocalHttps;
import com.solrevik.button.stories.faq.activity.FaqsDetailActivity;
import com.solrevik.button.stories.faq.faqsdata.FaqsManager;
import com.solrevik.button.stories.faq.faqsdata.pojo.FaqItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The FAQ screens: the list is fetched from the FAQ server in the device's language and shown,
 * a search narrows it, and the chosen topic's questions and answers fill the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FaqsPresenterTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own server and
     * port.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        LocalHttps.serve(server);
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        LocalHttps.restore();
        server.shutdown();
    }

    @Test
    public void listsSearchesAndShowsDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the default locale set to English, the request path is the base /faq plus /en, as
        // asserted below.
        Locale.setDefault(Locale.ENGLISH);
        // The URL is committed before FaqsManager.init runs and before the presenter is attached.
        PreferencesHelper.getPreferences(app).edit().putString("WIND_FAQ_URL", server.url("/faq").toString()).commit();
        FaqsManager.init(app);
        // Only one response is queued, so only one request is answered. The search and detail
        // steps below work on the items that are already loaded.
        server.enqueue(new MockResponse().setHeader("Last-Modified", "Tue, 15 Dec 2026 10:00:00 GMT").setBody(
                "[{\"topic\":\"Roaming\",\"items\":[{\"question\":\"How do I turn it on?\",\"answer\":\"In Settings.\"}]},"
                        + "{\"topic\":\"Billing\",\"items\":[{\"question\":\"Where is my bill?\",\"answer\":\"In the app.\"}]}]"));

        final List<List<FaqItem>> shown = new ArrayList<>();
        FaqsPresenter presenter = new FaqsPresenter();
        presenter.attach(app, new FaqsViewInterface() {
            @Override
            public void showData(List<FaqItem> items, String text) {
                shown.add(items);
            }
        }, false);
        // takeRequest waits up to 10 seconds and returns null on timeout, which would make getPath
        // throw.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/faq/en", request.getPath());
        for (int i = 0; i < 200 && shown.isEmpty(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, shown.get(0).size());
        assertEquals("Roaming", shown.get(0).get(0).getTopic());

        // "BILL" in capitals matches "Billing", so the search ignores case. Its result is checked
        // at once, without idling, as the second showData call.
        presenter.searchText("BILL");
        assertEquals(1, shown.get(1).size());
        assertEquals("Billing", shown.get(1).get(0).getTopic());

        presenter.setSelectedFaq(shown.get(1).get(0));
        // Only create() runs, so the rows must exist once onCreate has finished.
        FaqsDetailActivity activity = Robolectric.buildActivity(FaqsDetailActivity.class).create().get();
        LinearLayout content = (LinearLayout) activity.findViewById(R.id.content_list);
        assertNotNull(content);
        // There are two rows for the one chosen item, the question and then the answer, each
        // showing its text in R.id.text.
        assertEquals(2, content.getChildCount());
        assertEquals("Where is my bill?", ((TextView) content.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals("In the app.", ((TextView) content.getChildAt(1).findViewById(R.id.text)).getText().toString());
        presenter.detach();
    }
}
