/*
 * Robolectric test of the confirmation screen after invites are sent. It opens the picker, posts
 * the invites-sent event directly, checks that the redeem button is gone, and taps the
 * confirmation's button to return to the main button screen. Every post or click is followed by
 * AppStarter.settle before the content slot is read.
 */
package com.solrevik.button;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.solrevik.button.eventbus.users.BEShowChooseFriends;
import com.solrevik.button.eventbus.users.BEShowInvitesSent;
import com.solrevik.button.main.fragments.MainButtonFragment;
import com.solrevik.button.stories.friends.fragments.ChooseFriendsFragment;
import com.solrevik.button.stories.friends.fragments.InvitesSentFragment;
import com.solrevik.button.utils.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ButtonInvitesSentTest {

    @Test
    public void sentInvitesAreConfirmedAndDoneLeadsBackToTheMainScreen() throws Exception {
        FragmentActivity button = (FragmentActivity) AppStarter.start(Button.class.getName());
        EventBus.post(new BEShowChooseFriends());
        AppStarter.settle();
        assertTrue(content(button) instanceof ChooseFriendsFragment);

        // What the invite screens post once the server has taken the invites.
        EventBus.post(new BEShowInvitesSent());
        AppStarter.settle();
        Fragment sent = content(button);
        // isResumed shows the transaction has completed, not just that the fragment was added.
        assertTrue(sent instanceof InvitesSentFragment && sent.isResumed());
        // No member-get-member offer is known, so there is nothing to redeem.
        assertEquals(View.GONE, sent.getView().findViewById(R.id.btn_redeem_offer).getVisibility());

        // The confirmation's main button is the one that leads back.
        sent.getView().findViewById(R.id.button).performClick();
        AppStarter.settle();
        assertTrue(content(button) instanceof MainButtonFragment);
    }

    /**
     * Returns whatever fragment fills the main content slot now, so it is called again after each
     * settle.
     */
    private static Fragment content(FragmentActivity button) {
        return button.getSupportFragmentManager().findFragmentById(R.id.main_content_place);
    }
}
