/*
 * Tests a spotlight round trip under Robolectric. A user and a combined contact are stored in the
 * app database. The search provider turns a query into a suggestion, and its intent action and
 * data open SearchActivity. The activity then starts the main screen class with the contact's id.
 * A second intent naming a user that does not exist must start the main screen without that extra.
 * setUp resets shared singletons and makes the RxJava io scheduler immediate, so database lookups
 * finish within each call.
 */
package com.solvarel.spotlight;

import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.solrevik.button.Button;
import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchActivityTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // DaoManager is a process singleton; each Robolectric test has a fresh database file.
        Field manager = DaoManager.class.getDeclaredField("daoManager");
        manager.setAccessible(true);
        Field inited = DaoManager.class.getDeclaredField("inited");
        inited.setAccessible(true);
        // get(null) reads the static instance, and setBoolean clears the flag on that instance.
        inited.setBoolean(manager.get(null), false);
        // Clears the cached main user so none from an earlier test is reused.
        UserItemRepository.resetMainUserItem();
        // Any io scheduler request gets the immediate scheduler until tearDown resets the hooks.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
    }

    @After
    public void tearDown() {
        // Without this reset the immediate io scheduler would stay in place for later tests in the
        // same process.
        RxJavaHooks.reset();
    }

    @Test
    public void opensTheContactOfAPickedSuggestionAndTheMainScreenForAnUnknownOne() {
        UserItem ann = new UserItem();
        ann.setSeq("seq-ann");
        ann.setFirstName("Ann");
        ann.setLastName("Lee");
        ann.setUserState(1);
        long userId = UserItemRepository.insert(context, ann, false);
        CombinedContact contact = new CombinedContact();
        contact.setDisplayName("Ann Lee");
        contact.setUserId(userId);
        contact.setInternalId(-1L);
        // The database id of the contact, which the activity must pass on below.
        long contactId = CombinedContactRepository.insert(context, contact);

        SearchProvider provider = Robolectric.setupContentProvider(SearchProvider.class);
        // Assigned directly so the query reads the database filled above.
        provider.mContactsService = new SpotlightService(context);
        // The query gives the names in the reverse order of the display name, and at least one row
        // must still come back.
        Cursor cursor = provider.query(Uri.parse("content://com.solvarel.veon.spotlight/"
                + SearchManager.SUGGEST_URI_PATH_QUERY + "/lee ann"), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // Builds the intent from the suggestion's action and data columns, as picking the
        // suggestion would.
        Intent picked = new Intent(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)),
                Uri.parse(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA))));

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, picked).create().get();
        // Runs the work posted to the main looper so the activity's start call has happened.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Button.class.getName(), opened.getComponent().getClassName());
        // The default of -1 makes a missing extra fail this comparison.
        assertEquals(contactId, opened.getLongExtra("CONTACT_ID", -1));

        // A result whose friend is gone opens the main screen without a contact.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format(Constants.CONTACT_URL_FORMAT_NEW_STYLE, userId + 100))));
        shadowOf(Looper.getMainLooper()).idle();
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Button.class.getName(), opened.getComponent().getClassName());
        assertFalse(opened.hasExtra("CONTACT_ID"));
    }
}
