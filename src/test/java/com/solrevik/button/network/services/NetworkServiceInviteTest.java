/*
 * Invites a user the device has never stored. The server is primed to answer the invite with a
 * timestamp and the user lookup with a profile. Afterwards the app is expected to have saved the
 * user with invite state 2, added a news item of type 2 dated with the server's timestamp, and
 * fetched the profile after sending the invite.
 */
package com.solrevik.button.network.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.NewsItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.NewsItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.stories.LocalMessagingServer;
import com.solrevik.button.stories.friends.UserInvitesController;
import com.solrevik.button.websocket.events.EventTypes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceInviteTest {

    @BeforeClass
    public static void beforeTheAppStarts() {
        LocalMessagingServer.useConscryptForOkHttp();
    }

    @Test
    public void anInviteToAnUnknownUserStoresHimAsInvitedWithANewsItemAndFetchesHisProfile() throws Exception {
        LocalMessagingServer server = ConnectedApp.connect();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // respond returns the ObjectNode to fill in for that event type, and it is filled
            // before the invite starts, so the answer is ready when the app asks.
            server.respond(EventTypes.INVITE_FRIEND).put("ts", 1_700_000_000_000L);
            ObjectNode bobsProfile = server.respond(EventTypes.GET_USERS).putArray("users").addObject();
            bobsProfile.put("seq", "bob");
            bobsProfile.putObject("base").put("fname", "Bob");
            UserItem bob = new UserItem();
            // Only the seq is set here; the first name can only come from the GET_USERS answer.
            bob.setSeq("bob");

            // as the friends screens do
            UserInvitesController.getInstance().newIntentInvite(app, bob);
            assertTrue(server.runUntil(() -> {
                UserItem stored = UserItemRepository.getUserItemForSeq(app, "bob");
                return stored != null && "Bob".equals(stored.getFirstName());
            }));

            // The invite has to reach the server before the profile lookup does.
            assertTrue(server.received.indexOf(EventTypes.INVITE_FRIEND) < server.received.indexOf(EventTypes.GET_USERS));
            // Clearing the greenDAO session drops its cached entities, so the reads below come
            // from the database and not from objects loaded earlier in the process.
            DaoManager.getDaoManager(app).getDaoSession().clear();
            UserItem stored = UserItemRepository.getUserItemForSeq(app, "bob");
            assertEquals("Bob", stored.getFirstName());
            assertEquals(Integer.valueOf(2), stored.getInviteState());
            NewsItem news = NewsItemRepository.getNewsItemForUserId(app, stored.getId());
            assertEquals(Integer.valueOf(2), news.getType());
            assertEquals(1_700_000_000_000L, news.getDate().getTime());
        } finally {
            server.shutdown();
        }
    }
}
