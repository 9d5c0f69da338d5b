/*
 * Checks that a call given up by the peer before it is answered ends up in the call history. The
 * test seeds the database with the main user, the peer and the peer's contact. It then feeds two
 * signalling events from the peer into CallManager and reads the history back through
 * CallsListPresenter. setUp clears the DaoManager and CallManager singletons by reflection.
 * Without that, both would keep the database and application of an earlier test in the same
 * process.
 */
package com.solrevik.button.stories.callslist;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.call.CallEndCause;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.stories.call.CallState;
import com.solrevik.button.websocket.events.call.CallEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The call history: a call the peer gives up before it is answered is written by CallManager and
 * the calls list shows it with the peer's contact.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallsListPresenterTest {

    /**
     * Set again in setUp for each test, because Robolectric gives every test a new application.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The static daoManager instance stays alive across tests. Clearing its inited flag makes
        // it initialise again against this test's application.
        Field manager = DaoManager.class.getDeclaredField("daoManager");
        manager.setAccessible(true);
        Field inited = DaoManager.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.setBoolean(manager.get(null), false);
        // The main user item is cached, so the cache is cleared here, before a new main user is
        // stored.
        UserItemRepository.resetMainUserItem();
        // CallManager is a process singleton that keeps the application of the test that made it.
        Field callManager = CallManager.class.getDeclaredField("instance");
        callManager.setAccessible(true);
        // The old instance is unregistered from the default EventBus before it is dropped.
        // Otherwise it would go on receiving events beside the new one.
        if (callManager.get(null) != null) {
            EventBus.getDefault().unregister(callManager.get(null));
            callManager.set(null, null);
        }
    }

    private static UserItem user(String seq) {
        UserItem user = new UserItem();
        user.setSeq(seq);
        user.setUserState(1);
        return user;
    }

    @Test
    public void missedCallIsListed() throws Exception {
        long myId = UserItemRepository.insert(app, user("me"));
        // commit writes synchronously, so the main user id is in place before CallManager or the
        // presenter reads it.
        PreferencesHelper.getPreferences(app).edit().putLong(UserItemRepository.MAIN_USER_ID, myId).commit();
        long peerId = UserItemRepository.insert(app, user("seq-b"));
        CombinedContact contact = new CombinedContact();
        contact.setDisplayName("Bea");
        contact.setUserId(peerId);
        contact.setInternalId(-peerId);
        long contactId = CombinedContactRepository.insert(app, contact);

        CallManager callManager = CallManager.getInstance(app);
        // The first event carries call id c9, and the test expects it to leave the manager in
        // HAVE_OFFER.
        callManager.sigMessageReceived(event(10, "{\"call_id\":\"c9\"}"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CallState.HAVE_OFFER, callManager.getState());
        // The second event names the same call id with a normal hangup cause. It ends the call
        // before anyone answers, and the state drops back to NONE.
        callManager.sigMessageReceived(event(14, "{\"call_id\":\"c9\",\"cause\":" + CallEndCause.NORMAL_HANGUP + "}"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CallState.NONE, callManager.getState());

        // A blocking queue lets lists delivered on any thread reach the test. With capacity 4, add
        // throws IllegalStateException if a fifth list arrives before the test polls.
        final BlockingQueue<CallsListData> lists = new ArrayBlockingQueue<>(4);
        CallsListPresenter presenter = new CallsListPresenter(app);
        presenter.attach(new CallsListViewInterface() {
            @Override
            public void updateList(CallsListData calls) {
                // Null lists are dropped, so the wait below ends only on real data.
                if (calls != null) {
                    lists.add(calls);
                }
            }

            @Override
            public boolean isVisibleToUser() {
                return true;
            }

            @Override
            public void showProgress() {
            }

            @Override
            public void hideProgress() {
            }
        });
        CallsListData data = null;
        // The loop runs at most 100 rounds, each idling the main looper and then waiting up to 50
        // ms, about 5 s in all. It stops at the first list that arrives. If none arrives, data
        // stays null and the first assertion throws NullPointerException.
        for (int i = 0; i < 100 && data == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            data = lists.poll(50, TimeUnit.MILLISECONDS);
        }
        // The presenter is detached before the assertions, so it is released even when one of them
        // fails.
        presenter.detach();
        assertEquals(1, data.getCalls().size());
        assertEquals(Long.valueOf(peerId), data.getCalls().get(0).getUserId());
        // The call was never answered, so its record shows zero duration and is marked incoming.
        assertEquals(Long.valueOf(0L), data.getCalls().get(0).getDuration());
        assertEquals(true, data.getCalls().get(0).getIncoming());
        // The list carries the peer's contact together with the calls, so the row can show the
        // contact's name.
        assertEquals(Long.valueOf(contactId), data.getContacts().get(0).getId());
    }

    /**
     * Every event comes from seq-b on device-b, and its data is the JSON text encoded as UTF-8
     * bytes.
     */
    private static CallEvent event(int type, String data) {
        CallEvent event = new CallEvent(type);
        event.setFrom("seq-b");
        event.setFromDevice("device-b");
        event.setData(data.getBytes(Charset.forName("UTF-8")));
        return event;
    }
}
