/*
 * Tests the presenter that fills a view with the main user and the saved offers, under a plain
 * Application so the app's own start work does not run. Before each test the database singleton is
 * reset and I/O scheduling is made synchronous, so attach delivers its results after one
 * main-looper idle. The test then detaches and checks that a new offers request no longer reaches
 * the view.
 */
package com.solrevik.button.stories.settings.presenters.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.OfferItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyVeonPresenterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Records every call it receives, so list sizes show how many times the presenter delivered
     * data.
     */
    static class View implements MyVeonPresenterViewInterface {
        final List<UserItem> users = new ArrayList<>();
        final List<List<ContentOfferItem>> offers = new ArrayList<>();

        @Override
        public void fillUserData(UserItem userItem) {
            users.add(userItem);
        }

        @Override
        public void fillOffers(List<ContentOfferItem> offerItems) {
            offers.add(offerItems);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Clearing the singleton's initialised flag by reflection makes the next database access
        // set up again for this test.
        Field manager = DaoManager.class.getDeclaredField("daoManager");
        manager.setAccessible(true);
        Field inited = DaoManager.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.setBoolean(manager.get(null), false);
        // Drops the cached main user so the id stored by the test is the one read.
        UserItemRepository.resetMainUserItem();
        // Work scheduled on the I/O scheduler then runs on the calling thread, leaving only
        // main-thread delivery for the looper idle.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the immediate hook does not carry into other test
        // classes in the same JVM.
        RxJavaHooks.reset();
    }

    private static ContentOfferItem offer(String id, int state) {
        ContentOfferItem offer = new ContentOfferItem();
        offer.setOfferId(id);
        offer.setTitle("Offer " + id);
        offer.setState(state);
        return offer;
    }

    @Test
    public void myVeonShowsTheSignedInUserAndOnlyTheSavedOffers() {
        UserItem me = new UserItem();
        me.setSeq("seq-me");
        me.setFirstName("Ann");
        me.setUserState(1);
        long id = UserItemRepository.insert(context, me);
        PreferencesHelper.getPreferences(context).edit().putLong(UserItemRepository.MAIN_USER_ID, id).commit();
        // Two offers with states 3 and 1; the assertions expect only the state-3 one to reach the
        // view.
        OfferItemRepository.insert(context, offer("saved", 3));
        OfferItemRepository.insert(context, offer("new", 1));

        MyVeonPresenter presenter = new MyVeonPresenter(context);
        View view = new View();
        presenter.attach(view);
        // Runs any work the presenter posted to the main thread before the recorded lists are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, view.users.size());
        assertNotNull(view.users.get(0));
        assertEquals("Ann", view.users.get(0).getFirstName());
        assertEquals(1, view.offers.size());
        assertEquals(1, view.offers.get(0).size());
        assertEquals("saved", view.offers.get(0).get(0).getOfferId());

        // once detached, a late reload reaches nobody
        presenter.detach();
        presenter.requestOffers();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.offers.size());
    }
}
