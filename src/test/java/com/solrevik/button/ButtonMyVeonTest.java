/*
 * Robolectric test of the Settings tab. After start-up work ends, it stores a user as the main
 * user and two offers, one saved and one only read, and posts the events announcing changed users
 * and offers. It then selects the fourth tab, checks that the page lists the user and only the
 * saved offer, and checks that tapping the offer opens its page. The steps run in a fixed order:
 * data goes in after isInitComplete, the main-user id is written to preferences before the cached
 * main user is reset, and the events are posted before the tab is shown.
 */
package com.solrevik.button;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.OfferItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.common.BEUsersParsed;
import com.solrevik.button.eventbus.common.BEOffersChanged;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.offers.OfferFragment;
import com.solrevik.button.stories.settings.fragments.MyVeonFragment;
import com.solrevik.button.utils.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ButtonMyVeonTest {

    @Test
    public void theSettingsTabListsTheUserAndTheirSavedOffersAndOpensOne() throws Exception {
        FragmentActivity button = (FragmentActivity) AppStarter.start(Button.class.getName());
        // The app's start work wipes the database in the background while onboarding is in its first state.
        BaseApplication app = (BaseApplication) button.getApplication();
        // Up to 10 settle rounds; the assertion below fails the test if start-up work is still
        // running.
        for (int i = 0; i < 10 && !app.isInitComplete(); i++) {
            AppStarter.settle();
        }
        assertTrue(app.isInitComplete());

        UserItem me = new UserItem();
        me.setSeq("seq-me");
        me.setFirstName("Ada");
        // The insert's returned row id is stored under the main-user key. commit writes
        // synchronously, so the value is in place before the cached main user is reset.
        PreferencesHelper.getPreferences(button).edit()
                .putLong(UserItemRepository.MAIN_USER_ID, UserItemRepository.insert(button, me)).commit();
        UserItemRepository.resetMainUserItem();
        ContentOfferItem saved = new ContentOfferItem();
        saved.setOfferId("offer-12");
        saved.setType("offer");
        saved.setTitle("Double data weekend");
        // The saved offer is the one the page must list; the read offer below is the one that must
        // not appear.
        saved.setState(ContentOfferItem.STATE_SAVED);
        OfferItemRepository.insert(button, saved);
        ContentOfferItem unsaved = new ContentOfferItem();
        unsaved.setOfferId("offer-13");
        unsaved.setType("offer");
        unsaved.setTitle("Not kept");
        unsaved.setState(ContentOfferItem.STATE_READ);
        OfferItemRepository.insert(button, unsaved);
        // Posted after the inserts so that screens listening for these events see the new rows.
        EventBus.post(new BEUsersParsed(false));
        EventBus.post(new BEOffersChanged());

        Fragment main = button.getSupportFragmentManager().findFragmentById(R.id.main_content_place);
        ((TabLayout) main.getView().findViewById(R.id.bottom_bar)).getTabAt(3).select();
        AppStarter.settle();
        Fragment myVeon = null;
        // Keeps the last child that is a MyVeonFragment; if there is none, myVeon stays null and
        // the next line throws a NullPointerException.
        for (Fragment page : main.getChildFragmentManager().getFragments()) {
            myVeon = page instanceof MyVeonFragment ? page : myVeon;
        }
        // getUserVisibleHint is true for the pager's selected page, so this checks that the page
        // is both resumed and the one shown.
        assertTrue(myVeon.isResumed() && myVeon.getUserVisibleHint());
        // Exactly one view shows the user's name.
        assertEquals(1, rows(myVeon, "Ada").size());
        assertEquals(0, rows(myVeon, "Not kept").size());

        ((View) rows(myVeon, "Double data weekend").get(0).getParent()).performClick();
        AppStarter.settle();
        // The click went to the parent of the offer's text view; it replaces the content slot with
        // the offer page, which shows the title.
        assertTrue(button.getSupportFragmentManager().findFragmentById(R.id.main_content_place) instanceof OfferFragment);
        assertTrue(AppStarter.visibleTexts(button).contains("Double data weekend"));
    }

    /**
     * Collects every view in the page whose text contains the given text, compared
     * case-insensitively, so a longer label that holds it also counts.
     */
    private static ArrayList<View> rows(Fragment page, String text) {
        ArrayList<View> views = new ArrayList<>();
        page.getView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }
}
