/*
 * Accepting a friend invitation end to end. The app is connected through ConnectedApp, and a user
 * dan with user state 0 and invite state 1 is stored along with an INVITE news item that carries a
 * phone number. UserInvitesController.newIntentInvite is then called for him. The test waits until
 * dan's news item is gone, then checks that the server received ACCEPT_FRIEND. Dan's stored row
 * must now have user state 1, invite state 0 and the news item's number as his phone.
 */
package com.solrevik.button.network.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.NewsItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.NewsItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.stories.LocalMessagingServer;
import com.solrevik.button.stories.friends.UserInvitesController;
import com.solrevik.button.websocket.events.EventTypes;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceAcceptInviteTest {

    @BeforeClass
    public static void beforeTheAppStarts() {
        LocalMessagingServer.useConscryptForOkHttp();
    }

    @Test
    public void acceptingAnInvitationMakesTheInviterAFriendAndClearsTheInvitationNews() throws Exception {
        LocalMessagingServer server = ConnectedApp.connect();
        try {
            Application app = RuntimeEnvironment.getApplication();
            UserItem dan = new UserItem();
            dan.setSeq("dan");
            dan.setUserState(0);
            // These starting states are what the assertions expect to flip: user state 0 to 1 and
            // invite state 1 to 0.
            dan.setInviteState(1);
            long danId = UserItemRepository.insert(app, dan);
            NewsItem invitation = new NewsItem();
            invitation.setUserId(danId);
            invitation.setType(NewsItem.INVITE);
            // DATA1 holds the number that the accepted friend's phone number is expected to take.
            invitation.setDATA1("393339876543");
            invitation.setDate(new Date(1000L));
            NewsItemRepository.insert(app, invitation);

            // as the invitations list does when the person taps accept
            UserInvitesController.getInstance().newIntentInvite(app, dan);
            // The news item's removal is the step waited for; a false result from runUntil fails
            // the test.
            assertTrue(server.runUntil(() -> NewsItemRepository.getNewsItemForUserId(app, danId) == null));

            assertTrue(server.received.contains(EventTypes.ACCEPT_FRIEND));
            // The session is cleared so that dan is read from the table, not from the object
            // inserted above.
            DaoManager.getDaoManager(app).getDaoSession().clear();
            UserItem friend = UserItemRepository.getUserItemForSeq(app, "dan");
            assertEquals(Integer.valueOf(1), friend.getUserState());
            assertEquals(Integer.valueOf(0), friend.getInviteState());
            assertEquals("393339876543", friend.getPhoneNumber());
        } finally {
            server.shutdown();
        }
    }
}
