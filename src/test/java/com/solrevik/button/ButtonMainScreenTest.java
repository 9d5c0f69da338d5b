/*
 * Robolectric walk through the main screen. It starts the app, checks the main fragment and its
 * four bottom tabs, selects the third tab, and checks the pager position and the contacts page. It
 * then follows the toolbar's left action to the contacts search, and an event to the friend
 * search. Selecting a tab moves the ViewPager, so the tab index and the pager's current item are
 * expected to agree. Screens opened by a click or an event replace the fragment in the main
 * content slot.
 */
package com.solrevik.button;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.solrevik.button.eventbus.users.BEShowSearchFriendsScreen;
import com.solrevik.button.main.fragments.MainButtonFragment;
import com.solrevik.button.stories.friends.fragments.CombinedContactsListFragment;
import com.solrevik.button.stories.friends.fragments.SearchFriendsFragment;
import com.solrevik.button.stories.search.fragments.SearchFragment;
import com.solrevik.button.utils.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ButtonMainScreenTest {

    @Test
    public void buttonOpensItsTabsAndTheSearchScreens() throws Exception {
        Activity shown = AppStarter.start(Button.class.getName());
        assertTrue(shown instanceof Button);
        FragmentActivity button = (FragmentActivity) shown;

        Fragment main = button.getSupportFragmentManager().findFragmentById(R.id.main_content_place);
        assertTrue(main instanceof MainButtonFragment);
        TabLayout tabs = (TabLayout) main.getView().findViewById(R.id.bottom_bar);
        assertEquals(4, tabs.getTabCount());

        // Index 2 is the third of the four tabs.
        tabs.getTabAt(2).select();
        AppStarter.settle();
        ViewPager pager = (ViewPager) main.getView().findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        boolean contactsShown = false;
        // The pager can keep several pages alive as child fragments, so the result is ORed over
        // all of them: any resumed contacts page passes, whatever the order.
        for (Fragment page : main.getChildFragmentManager().getFragments()) {
            contactsShown |= page instanceof CombinedContactsListFragment && page.isResumed();
        }
        assertTrue(contactsShown);

        // The toolbar's search action on the contacts tab opens the search screen for contacts (type 1).
        main.getView().findViewById(R.id.veon_toolbar).findViewById(R.id.component_toolbar_left_nav_button).performClick();
        AppStarter.settle();
        Fragment search = button.getSupportFragmentManager().findFragmentById(R.id.main_content_place);
        assertTrue(search instanceof SearchFragment);
        // The search screen reads its mode from the "type" argument set by whoever opened it.
        assertEquals(SearchFragment.CONTACTS_TAB, search.getArguments().getInt("type"));

        // The event replaces the contacts search with the friend search in the same slot.
        EventBus.post(new BEShowSearchFriendsScreen());
        AppStarter.settle();
        assertTrue(button.getSupportFragmentManager().findFragmentById(R.id.main_content_place) instanceof SearchFriendsFragment);
    }
}
