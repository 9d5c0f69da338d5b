/*
 * Robolectric tests of the friend picker. One test drives the running app: it seeds one
 * address-book contact into the database, posts the event that opens the picker and taps that
 * contact's row. The other test checks the picker's adapter on its own with three contacts built
 * in memory. The first test polls the main looper in bounded loops, waiting for start-up work, for
 * the row to appear and for the Next action to show, because loads and view updates arrive
 * asynchronously. Its final assertion reads the chosen phones from the presenter holder's picker
 * presenter, so it relies on the tap reaching that presenter.
 */
package com.solrevik.button;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.InternalContactRaw;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.InternalContactRawRepository;
import com.solrevik.button.db.model.repository.InternalContactRepository;
import com.solrevik.button.eventbus.users.BEShowChooseFriends;
import com.solrevik.button.stories.friends.adapters.ChooseFriendsAdapter;
import com.solrevik.button.stories.friends.fragments.ChooseFriendsFragment;
import com.solrevik.button.utils.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ButtonChooseFriendsTest {

    @Test
    public void tappingAnAddressBookContactChoosesItsNumberAndOffersNext() throws Exception {
        FragmentActivity button = (FragmentActivity) AppStarter.start(Button.class.getName());
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Up to 300 rounds of idling the main looper plus a 100 ms sleep (about 30 s) for start-up
        // work to finish, so the rows seeded below are written after it.
        for (int i = 0; i < 300 && !app.isInitComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The contact takes three linked rows: the address-book entry, its phone keyed by the
        // entry's new id, and the combined row the picker lists, whose user id is the negated
        // entry id.
        InternalContact dino = new InternalContact();
        dino.setDisplayName("Dino Phonebook");
        long dinoId = InternalContactRepository.insert(app, dino);
        InternalContactRaw phone = new InternalContactRaw();
        phone.setInternalId(dinoId);
        phone.setData("+39 333 1234567");
        InternalContactRawRepository.insert(app, phone);
        CombinedContact contact = new CombinedContact();
        contact.setDisplayName("Dino Phonebook");
        contact.setInternalId(dinoId);
        contact.setUserId(-dinoId);
        CombinedContactRepository.insert(app, contact);

        // Posting this event is what opens the picker; settle runs the resulting transaction
        // before the content slot is read.
        EventBus.post(new BEShowChooseFriends());
        AppStarter.settle();
        Fragment choose = button.getSupportFragmentManager().findFragmentById(R.id.main_content_place);
        assertTrue(choose instanceof ChooseFriendsFragment);
        View next = choose.getView().findViewById(R.id.component_toolbar_right_nav_button);
        // Nothing is selected yet, so the Next action must still be hidden here.
        assertTrue(!next.isShown());
        ArrayList<View> rows = new ArrayList<>();
        RecyclerView list = (RecyclerView) choose.getView().findViewById(R.id.friends_list);
        // Up to 100 rounds (about 10 s) while the list fills. findViewsWithText appends its
        // matches, so the loop stops at the first round that finds the name. If the name never
        // appears, rows.get(0) throws instead of failing an assertion.
        for (int i = 0; i < 100 && rows.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            list.findViewsWithText(rows, "Dino Phonebook", View.FIND_VIEWS_WITH_TEXT);
        }
        View row = rows.get(0);
        // The match is the text view inside the row; climbing parents until the direct child of
        // the RecyclerView yields the item view, which is the one clicked.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The selection shows up asynchronously, so this waits up to about 10 s for Next to become
        // visible.
        for (int i = 0; i < 100 && !next.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        assertTrue(next.isShown());
        // One tapped contact gives one entry in the selected list, and its phone comes back
        // normalized: "+39 333 1234567" loses its spaces to become "+393331234567".
        assertEquals(1, ((RecyclerView) choose.getView().findViewById(R.id.selected_users_list)).getAdapter().getItemCount());
        assertEquals(Collections.singletonList("+393331234567"),
                new ArrayList<>(ButtonPresentersHolder.getInstance().getChooseFriendsPresenter().getSelectedUsersPhones()));
    }

    // A plain application: the app's own one is created only once a JVM (its default EventBus).
    @Test
    @Config(application = Application.class)
    public void thePickerShowsEveryContactBelowTheFrequentlyContacted() {
        CombinedContact luca = addressBookContact(1, "Luca Bianchi");
        CombinedContact marta = addressBookContact(2, "Marta Russo");
        CombinedContact sona = addressBookContact(3, "Sona Hakobyan");
        // Built directly, with no fragment or activity around it.
        ChooseFriendsAdapter adapter = new ChooseFriendsAdapter(RuntimeEnvironment.getApplication(), null);

        // Three contacts in all, one of them also passed as frequently contacted, and an empty
        // string as the last argument.
        adapter.setContacts(Arrays.asList(luca, marta, sona), Collections.singletonList(marta), "");

        // 4 = 1 frequently contacted entry + the 3 contacts of the full list below it, so index 3
        // is the third contact of the full list.
        assertEquals(4, adapter.getItemCount());
        assertEquals(sona, adapter.getCombinedContact(3));
    }

    /**
     * Builds a combined contact in memory only, with no database row. Its user item's id is the
     * negated internal id (1 gives -1), matching how the seeded contact in the first test gets a
     * negated user id.
     */
    private static CombinedContact addressBookContact(long internalId, String name) {
        UserItem noUser = new UserItem();
        noUser.setId(-internalId);
        CombinedContact contact = new CombinedContact();
        contact.setDisplayName(name);
        contact.setInternalId(internalId);
        contact.setUserItem(noUser);
        return contact;
    }
}
