/*
 * Drives a dialer pick from the presenter down to the call service. The test stores one app user
 * with no phone number and a combined contact that points at that user. It then attaches a
 * NewCallPresenter to a view whose call callback hands everything to NewCallFragment.call,
 * together with a Runnable that starts a VoIP call for the seq it receives. Finally it passes the
 * stored contact to selectedUser and checks CallManager's state, the first service intent and that
 * the activity is finishing.
 */
package com.solrevik.button.stories.conversation.presenters.newcall;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.stories.call.CallState;
import com.solrevik.button.stories.conversation.fragments.NewCallFragment;
import com.solrevik.button.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Calling from the dialer: picking an app user with no phone number goes straight to a VoIP call,
 * which CallManager starts by asking the server to set it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewCallPresenterTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // get(null) reads the static daoManager field, and inited is then set to false on that
        // instance through reflection. Both names must match DaoManager's declared fields, or
        // getDeclaredField throws NoSuchFieldException and every test in the class fails in setUp.
        Field manager = DaoManager.class.getDeclaredField("daoManager");
        manager.setAccessible(true);
        Field inited = DaoManager.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.setBoolean(manager.get(null), false);
        UserItemRepository.resetMainUserItem();
    }

    @Test
    public void pickedAppUserIsCalledOverVoip() {
        UserItem bea = new UserItem();
        bea.setSeq("seq-b");
        bea.setUserState(1);
        // insert returns the new row id. The contact stores that id as its user id and its
        // negation as its internal id, so an id of 5 gives -5.
        long beaId = UserItemRepository.insert(app, bea);
        CombinedContact contact = new CombinedContact();
        contact.setDisplayName("Bea");
        contact.setUserId(beaId);
        contact.setInternalId(-beaId);
        CombinedContactRepository.insert(app, contact);

        // setup() takes the activity through create, start and resume, so the fragment code works
        // on a live activity that it can later finish.
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final FrameLayout root = new FrameLayout(activity);
        final TextView title = new TextView(activity);
        NewCallPresenter presenter = new NewCallPresenter();
        // Only call does any work. The list and progress callbacks stay empty because nothing is
        // asserted about them.
        presenter.attach(app, new NewCallViewInterface() {
            @Override
            public void updateCombinedContactsList(List<CombinedContact> combinedContactList) {
            }

            @Override
            public void call(List<Pair<String, String>> labelAndNumbers, long id, final String seq, String userName) {
                // as the dialer screen does
                NewCallFragment.call(activity, root, root, new LinearLayout(activity), title, new TextView(activity),
                        labelAndNumbers, id, seq, new Runnable() {
                            @Override
                            public void run() {
                                UserUtils.startVoIpCall(activity, seq, true);
                            }
                        }, false, userName);
            }

            @Override
            public void showProgress() {
            }

            @Override
            public void hideProgress() {
            }
        });
        // The contact is read back by user id rather than reusing the inserted object. The asserts
        // below follow at once, without idling the main looper.
        presenter.selectedUser(CombinedContactRepository.getCombinedContactForUserId(app, beaId));

        assertEquals(CallState.PREPARE_STATE_CONNECTING, CallManager.getInstance(app).getState());
        // getNextStartedService removes and returns the oldest intent passed to startService that
        // has not yet been taken, so it is checked for both its action and the callee's seq.
        Intent enquery = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(NetworkService.REQUEST_CALL_ENQUERY_TURN, enquery.getAction());
        assertEquals("seq-b", enquery.getStringExtra("USER_SEQ"));
        // This is set only by a finish() on the activity that NewCallFragment.call was given.
        assertTrue(activity.isFinishing());
    }
}
