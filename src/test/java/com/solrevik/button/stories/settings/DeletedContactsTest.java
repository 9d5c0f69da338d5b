/*
 * Drives restoring a deleted contact from the settings screens, end to end against a local
 * messaging server. The test waits for the application's start work, then stores a main user and a
 * contact whose user has state 3. It opens chat settings, follows the deleted-contacts entry and
 * confirms the unblock action from a bottom sheet. It passes once the confirmation dialog appears,
 * the row is gone, the server has seen request 26 and the stored user's state is 1. The server is
 * shut down in a finally block whatever the outcome.
 */
package com.solrevik.button.stories.settings;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solrevik.button.BaseApplication;
import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.LocalMessagingServer;
import com.solrevik.button.stories.onboarding.OnboardingController;
import com.solrevik.button.stories.settings.fragments.DeletedContactsFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeletedContactsTest {

    /**
     * Runs once before any test in the class, so the HTTP client setup is in place before the
     * server or the app makes a request.
     */
    @BeforeClass
    public static void okHttpOnTheTestJvm() {
        LocalMessagingServer.useConscryptForOkHttp();
    }

    @Test
    public void aDeletedContactIsListedAndRestoredThroughTheServer() throws Exception {
        final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The app's start work wipes the database in the background while onboarding is in its first state.
        for (int i = 0; i < 300 && !app.isInitComplete(); i++) {
            // Idling the main looper lets the start work's posted callbacks run; 300 rounds with a
            // 100 ms sleep cap the wait near 30 seconds before the assertion below fails.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(app.isInitComplete());
        final LocalMessagingServer server = new LocalMessagingServer();
        try {
            // The server knows Bob (the app drops users the server does not return).
            server.respond(17).putArray("users").addObject().put("seq", "seq-bob").putObject("base").put("fname", "Bob");
            UserItem me = new UserItem();
            me.setSeq("seq-me");
            me.setIsMainUser(true);
            // The main user's id is committed synchronously, and the cached main user is dropped
            // next so later lookups read this id instead of an earlier cached one.
            PreferencesHelper.getPreferences(app).edit()
                    .putLong(UserItemRepository.MAIN_USER_ID, UserItemRepository.insert(app, me)).commit();
            UserItemRepository.resetMainUserItem();
            OnboardingController.getInstance(app).setState(OnboardingController.ALL_DONE);
            UserItem bob = new UserItem();
            bob.setSeq("seq-bob");
            bob.setFirstName("Bob");
            // The user and the contact both carry state 3, and the contact's internal id is the
            // negated user id, e.g. user id 7 gives internal id -7; the final assertion expects
            // the user's state to go from 3 to 1.
            bob.setUserState(3);
            long bobId = UserItemRepository.insert(app, bob);
            CombinedContact contact = new CombinedContact();
            contact.setDisplayName("Bob Deleted");
            contact.setUserId(bobId);
            contact.setInternalId(-bobId);
            contact.setUserItemState(3);
            CombinedContactRepository.insert(app, contact);

            final ChatSettingsActivity settings = Robolectric.buildActivity(ChatSettingsActivity.class).setup().get();
            settings.findViewById(R.id.deleted_contacts_text).performClick();
            // runUntil drives the server and app until exactly one visible view shows the
            // contact's name, so a duplicated row also fails the check.
            assertTrue(server.runUntil(() -> shown(settings, "Bob Deleted").size() == 1));
            final Fragment deleted = settings.getSupportFragmentManager().findFragmentById(R.id.content);
            assertTrue(deleted instanceof DeletedContactsFragment);

            ((View) shown(settings, "Bob Deleted").get(0).getParent()).findViewById(R.id.unblock).performClick();
            // The unblock button is reached through the parent of the name's text view, so it must
            // sit in the same row; tapping it must bring up the bottom sheet.
            assertTrue(settings.findViewById(R.id.root_bottom_sheet).isShown());
            ArrayList<View> sheetUnblock = new ArrayList<>();
            settings.findViewById(R.id.bottom_sheet_list).findViewsWithText(sheetUnblock,
                    settings.getString(R.string.unblock_contact), View.FIND_VIEWS_WITH_TEXT);
            ((View) sheetUnblock.get(0).getParent()).performClick();
            // A collection may come at any time while the request is out.
            System.gc();

            // The wait ends only when the confirmation fragment is attached to the
            // deleted-contacts fragment's child manager and the row has also left the screen.
            assertTrue(server.runUntil(() -> deleted.getChildFragmentManager().findFragmentByTag("INFO_REQUEST_SENT") != null
                    && shown(settings, "Bob Deleted").isEmpty()));
            assertTrue(server.received.contains(26));
            assertEquals(Integer.valueOf(1), UserItemRepository.getUserItemForSeq(app, "seq-bob").getUserState());
        } finally {
            server.shutdown();
        }
    }

    /**
     * Collects the views under the content container whose text matches, then keeps only those
     * actually on screen, so views inside hidden parents are left out and an empty list means
     * nothing matching is visible.
     */
    private static ArrayList<View> shown(ChatSettingsActivity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.findViewById(R.id.content).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        ArrayList<View> visible = new ArrayList<>();
        for (View view : views) {
            if (view.isShown()) {
                visible.add(view);
            }
        }
        return visible;
    }
}
