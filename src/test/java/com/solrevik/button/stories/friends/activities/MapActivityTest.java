/*
 * Checks that a message's map centres on its sender. The test waits for the application's start
 * work to finish, then stores two users with different coordinates and a text message from the
 * second user. It checks that the message's id equals the first user's id. It opens MapActivity
 * for that message and waits for the map fragment's GoogleMap to have a camera position. It then
 * requires the sender's coordinates, 40 and 50, rather than the other user's 10 and 20.
 */
package com.solrevik.button.stories.friends.activities;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.solrevik.button.BaseApplication;
import com.solrevik.button.R;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map of a message shows the user who sent it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void aMessagesMapShowsItsSender() throws Exception {
        // The app's start work wipes the database in the background while onboarding is in its first state,
        // so the users and the message are stored after it has ended.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Runs up to 300 rounds of main-looper idling and a 100 ms sleep, about 30 seconds. The
        // assert below fails if start work never completes.
        for (int i = 0; i < 300 && !app.isInitComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(app.isInitComplete());
        UserItem other = new UserItem();
        other.setSeq("seq-other");
        other.setFirstName("Olga");
        other.setLatitude(10d);
        other.setLongitude(20d);
        // Olga is stored first. getOrCreateCombinedContactForUserItem sets the id on the passed
        // UserItem, which is why getId can be read afterwards.
        CombinedContactRepository.getOrCreateCombinedContactForUserItem(app, other);
        UserItem sender = new UserItem();
        sender.setSeq("seq-sender");
        sender.setFirstName("Sara");
        sender.setLatitude(40d);
        sender.setLongitude(50d);
        CombinedContactRepository.getOrCreateCombinedContactForUserItem(app, sender);
        MessageItem message = new MessageItem();
        message.setType(MessageItem.TYPE_TEXT);
        message.setSenderUserId(sender.getId());
        long messageId = MessageItemRepository.insert(app, message);
        // the message's id is another user's
        assertEquals((long) other.getId(), messageId);

        // The only id passed is the message id. It equals Olga's user id, so a map that treated it
        // as a user id would centre on 10, 20 instead of Sara's 40, 50.
        Intent intent = new Intent(app, MapActivity.class)
                .putExtra(MapActivity.TYPE, MapActivity.MESSAGE)
                .putExtra(MapActivity.ID, messageId);
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // A one-element array lets the anonymous callback store the map, because captured locals
        // must be effectively final.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        // Runs up to 100 rounds of a 100 ms sleep plus main-looper idling, until getMapAsync has
        // delivered the map and the map reports a camera position.
        for (int i = 0; i < 100 && (map[0] == null || map[0].getCameraPosition() == null); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(40d, map[0].getCameraPosition().target.latitude, 0.0001);
        assertEquals(50d, map[0].getCameraPosition().target.longitude, 0.0001);
    }
}
