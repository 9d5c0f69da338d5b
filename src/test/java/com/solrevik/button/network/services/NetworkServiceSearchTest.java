/*
 * Searches for users by name through SearchUsersByNameManager, with the server primed to return
 * two users whose seqs are "me" and "carla". The listener is expected to receive exactly one
 * contact, carla, whose display name joins her first and last name.
 */
package com.solrevik.button.network.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.stories.LocalMessagingServer;
import com.solrevik.button.stories.friends.SearchUsersByNameManager;
import com.solrevik.button.websocket.events.EventTypes;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceSearchTest {

    @BeforeClass
    public static void beforeTheAppStarts() {
        LocalMessagingServer.useConscryptForOkHttp();
    }

    @Test
    public void searchByNameHandsTheFoundUsersOtherThanMeToTheSearchScreen() throws Exception {
        LocalMessagingServer server = ConnectedApp.connect();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Both answer entries carry a base object with fname; only carla also has lname.
            ArrayNode users = server.respond(EventTypes.SEARCH_USER).putArray("users");
            users.addObject().put("seq", "me").putObject("base").put("fname", "Me");
            users.addObject().put("seq", "carla").putObject("base").put("fname", "Carla").put("lname", "Bianchi");
            // usersFound passes the list over through this reference; null means no answer has
            // come yet.
            final AtomicReference<List<CombinedContact>> found = new AtomicReference<>();
            // The listener is set on the shared manager before the search starts; showErrorSearch
            // is empty, so an error ends the test only through runUntil returning false.
            SearchUsersByNameManager.getInstance().setUserSearchListeners(new SearchUsersByNameManager.OnFinishedSerchUsers() {
                @Override
                public void showErrorSearch() {
                }

                @Override
                public void usersFound(List<CombinedContact> result) {
                    found.set(result);
                }
            });

            // as the friend search screen does
            SearchUsersByNameManager.getInstance().newIntentInvite(app, "car");
            assertTrue(server.runUntil(() -> found.get() != null));

            assertTrue(server.received.contains(EventTypes.SEARCH_USER));
            // Two users came back but one is expected, so the "me" entry has to be left out.
            assertEquals(1, found.get().size());
            assertEquals("carla", found.get().get(0).getUserItem().getSeq());
            // "Carla" and "Bianchi" are expected to be joined by a single space.
            assertEquals("Carla Bianchi", found.get().get(0).getDisplayName());
        } finally {
            server.shutdown();
        }
    }
}
