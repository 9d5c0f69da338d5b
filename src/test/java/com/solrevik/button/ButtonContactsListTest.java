/*
 * Robolectric test that the Contacts tab of the running app shows an app user and an
 * address-book-only contact in one list. It waits for start-up work, seeds both kinds of combined
 * rows, selects the third bottom tab and then polls. Each round idles the main looper, looks again
 * through the main fragment's child fragments for the contacts page, and checks both names through
 * the shown helper. The two kinds of row mirror each other by sign: the app user's row has a
 * positive user id and a negated internal id, and the address-book row the reverse.
 */
package com.solrevik.button;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.InternalContactRaw;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.InternalContactRawRepository;
import com.solrevik.button.db.model.repository.InternalContactRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.stories.friends.fragments.CombinedContactsListFragment;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ButtonContactsListTest {

    @Test
    public void theContactsTabListsAppFriendsAndAddressBookContactsTogether() throws Exception {
        FragmentActivity button = (FragmentActivity) AppStarter.start(Button.class.getName());
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Up to about 30 s for start-up work, so the seeded rows are written after it.
        for (int i = 0; i < 300 && !app.isInitComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // A friend the server knows, and an address-book contact not on the app.
        UserItem carla = new UserItem();
        carla.setSeq("seq-carla");
        carla.setFirstName("Carla");
        carla.setUserState(1);
        // The insert returns the new row id, reused as the combined row's user id; state 1 is set
        // on both the user and the combined row.
        long carlaId = UserItemRepository.insert(app, carla);
        CombinedContact friend = new CombinedContact();
        friend.setDisplayName("Carla Friend");
        friend.setUserId(carlaId);
        friend.setInternalId(-carlaId);
        friend.setUserItemState(1);
        CombinedContactRepository.insert(app, friend);
        // The address-book side needs three rows: the entry, its phone keyed by the entry id, and
        // a combined row with the signs swapped.
        InternalContact dino = new InternalContact();
        dino.setDisplayName("Dino Phonebook");
        long dinoId = InternalContactRepository.insert(app, dino);
        InternalContactRaw phone = new InternalContactRaw();
        phone.setInternalId(dinoId);
        phone.setData("+393331234567");
        InternalContactRawRepository.insert(app, phone);
        CombinedContact addressBook = new CombinedContact();
        addressBook.setDisplayName("Dino Phonebook");
        addressBook.setInternalId(dinoId);
        addressBook.setUserId(-dinoId);
        CombinedContactRepository.insert(app, addressBook);

        Fragment main = button.getSupportFragmentManager().findFragmentById(R.id.main_content_place);
        ((TabLayout) main.getView().findViewById(R.id.bottom_bar)).getTabAt(2).select();
        Fragment contacts = null;
        // Up to 300 rounds (about 30 s). The contacts page is looked up again each round because
        // the pager may create it only after the tab is selected; until then contacts stays null,
        // which shown treats as not found.
        for (int i = 0; i < 300 && !(shown(contacts, "Carla Friend") && shown(contacts, "Dino Phonebook")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            for (Fragment page : main.getChildFragmentManager().getFragments()) {
                // Keeps the last matching page; a page of another type leaves the previous value.
                contacts = page instanceof CombinedContactsListFragment ? page : contacts;
            }
        }
        // Checked again after the loop, so a timeout fails here with a plain assertion.
        assertTrue(shown(contacts, "Carla Friend"));
        assertTrue(shown(contacts, "Dino Phonebook"));
    }

    /**
     * True only if some view holding the text is actually displayed, meaning isShown finds it and
     * its ancestors visible. A null fragment, or one with no view yet, counts as not shown, so
     * this is safe to call before the page exists.
     */
    private static boolean shown(Fragment contacts, String name) {
        ArrayList<View> views = new ArrayList<>();
        if (contacts != null && contacts.getView() != null) {
            contacts.getView().findViewsWithText(views, name, View.FIND_VIEWS_WITH_TEXT);
        }
        for (View view : views) {
            if (view.isShown()) {
                return true;
            }
        }
        return false;
    }
}
