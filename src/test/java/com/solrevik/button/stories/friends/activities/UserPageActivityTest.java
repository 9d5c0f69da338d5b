/*
 * Checks that opening a user page by seq shows a CombinedUserPageFragment that displays the user's
 * name. The test waits for the application's start work to end, stores the user, and launches
 * UserPageActivity with the seq as an extra. It then waits twice: first for the fragment to appear
 * in R.id.content, then for a visible TextView reading "Ada". The shows helper searches the
 * window's view tree.
 */
package com.solrevik.button.stories.friends.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrevik.button.BaseApplication;
import com.solrevik.button.R;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.stories.friends.fragments.CombinedUserPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPageActivityTest {

    @Test
    public void aKnownUsersPageShowsTheirCombinedContact() throws Exception {
        // The app's start work wipes the database in the background while onboarding is in its first state,
        // so the user is stored after it has ended.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Runs up to 300 rounds of idling and a 100 ms sleep, about 30 seconds, before the user is
        // stored.
        for (int i = 0; i < 300 && !app.isInitComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(app.isInitComplete());
        UserItem user = new UserItem();
        user.setSeq("seq-42");
        user.setFirstName("Ada");
        user.setPhoneNumber("79001234567");
        long id = UserItemRepository.insert(RuntimeEnvironment.getApplication(), user);
        // A positive id shows the insert stored a row.
        assertTrue(id > 0);

        // The extra holds the seq string, not the row id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class)
                .putExtra("EXTRA_BUTTON_USER", "seq-42");
        UserPageActivity activity = Robolectric.buildActivity(UserPageActivity.class, intent).setup().get();
        // Waits up to about 30 seconds for a fragment to be added in R.id.content.
        for (int i = 0; i < 300 && activity.getSupportFragmentManager().findFragmentById(R.id.content) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The activity must not be finishing once the fragment is present.
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CombinedUserPageFragment);
        // the page shows the user's name once it has set up its Message and Call buttons
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 100 && !shows(root, "Ada"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(root, "Ada"));
    }

    /**
     * Depth-first search of the view tree. It returns true only for a TextView that is shown,
     * meaning it and its ancestors are visible and attached, and whose text equals the given
     * string exactly. contentEquals lets the String be compared with any CharSequence, including
     * styled text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
