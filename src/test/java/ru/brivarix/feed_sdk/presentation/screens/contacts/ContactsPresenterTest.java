/*
 * Checks how the contacts presenter picks address-book entries to send for inviting. It tests this
 * end to end through the channels screen and directly through the presenter's static matcher. The
 * server answers by path: a channel list, a list of server-side numbers for the user, and 204 for
 * everything else, including the posted members. The address book is faked with a shadow content
 * resolver cursor. The end-to-end test polls the server while idling the main looper until the
 * members request arrives.
 */
package ru.brivarix.feed_sdk.presentation.screens.contacts;

import android.Manifest;
import android.app.Application;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import ru.brivarix.feed_sdk.FeedSdkTestSupport;
import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.data.contact.entity.ContactEntity;
import ru.brivarix.feed_sdk.domain.contacts.model.Contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactsPresenterTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/v1.2/channels/")) {
                    return new MockResponse().setBody("[" + FeedSdkTestSupport.channel("ch-1", "Shop", false, true, 1) + "]");
                }
                if (path.startsWith("/v1.2/mgm/user-1/msisdn")) {
                    // These are the two numbers the server offers for matching against the address
                    // book.
                    return new MockResponse().setBody("[\"79001234567\",\"79990000000\"]");
                }
                return new MockResponse().setResponseCode(204);
            }
        });
        server.start();
        FeedSdkTestSupport.initSdk(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void channelListSendsTheAddressBookContactsTheServerWantsInvited() throws Exception {
        // READ_CONTACTS is granted and the phone URI is given a cursor, so the presenter can read
        // two contacts without a real address book.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new PhoneCursor(new String[][]{{"Anna", "+7 (900) 123-45-67"}, {"Boris", "8 912 000 11 22"}}));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        int containerId = View.generateViewId();
        container.setId(containerId);
        activity.setContentView(container);

        OfferSDK.getInstance().showChannelsList(activity.getSupportFragmentManager(), containerId,
                OfferSDK.CommitStrategy.COMMIT_NOW);

        RecordedRequest members = null;
        // The loop runs for up to 30 seconds, idling the main looper and polling the server in 50
        // ms steps. Requests other than the members POST are taken and dropped.
        long deadline = System.currentTimeMillis() + 30000;
        while (members == null && System.currentTimeMillis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            RecordedRequest request = server.takeRequest(50, TimeUnit.MILLISECONDS);
            if (request != null && request.getPath().startsWith("/v1.2/mgm/user-1/members")) {
                members = request;
            }
        }
        assertNotNull(members);
        assertEquals("POST", members.getMethod());
        // Only Anna is sent: her digits end in 9001234567, the same last ten as 79001234567, while
        // Boris ends in 9120001122. The name and number go out as stored, formatting included.
        assertEquals("[{\"name\":\"Anna\",\"msisdn\":\"+7 (900) 123-45-67\"}]", members.getBody().readUtf8());
    }

    @Test
    public void numbersMatchByTheirLastTenDigitsOnly() {
        // "8 (900) 123-45-67" matches "79001234567" on the last ten digits although the leading
        // digit differs. "+1 23 45" has fewer than ten digits and matches "12345" whole.
        // "79001234568" differs in its last digit, and the null number is skipped rather than
        // causing a failure.
        List<ContactEntity> found = ContactsPresenter.findProspectiveContacts(
                Arrays.asList("79001234567", "12345"),
                Arrays.asList(new Contact("Anna", "8 (900) 123-45-67"), new Contact("Short", "+1 23 45"),
                        new Contact("Other", "79001234568"), new Contact("No number", null)));

        assertEquals(2, found.size());
        assertEquals("Anna", found.get(0).getName());
        assertEquals("Short", found.get(1).getName());
    }

    /**
     * Phone rows of the address book: display name and number.
     */
    private static class PhoneCursor extends BaseCursor {
        private final String[][] rows;
        /**
         * The position starts before the first row, so the first moveToNext lands on row 0, and
         * moveToNext returns false once past the last row.
         */
        private int position = -1;

        PhoneCursor(String[][] rows) {
            this.rows = rows;
        }

        @Override
        public boolean moveToNext() {
            return ++position < rows.length;
        }

        @Override
        public int getColumnIndex(String columnName) {
            // The display name maps to column 0; any other column name maps to 1, the number.
            return ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(columnName) ? 0 : 1;
        }

        @Override
        public String getString(int columnIndex) {
            return rows[position][columnIndex];
        }

        /**
         * Nothing needs releasing, as the rows live in the array.
         */
        @Override
        public void close() {
        }
    }
}
