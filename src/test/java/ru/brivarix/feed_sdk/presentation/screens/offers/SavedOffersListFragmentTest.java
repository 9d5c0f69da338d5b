/*
 * A Robolectric test for the saved offers list, shown through OfferSDK.showFavoriteFeedFragment in
 * a bare activity. Responses are enqueued on a MockWebServer in the order the requests are
 * expected. The test loads two saved offers, then unsaves the first through its save icon. It then
 * saves it again through an AddOfferToFavoritesUseCase made outside the fragment. After each step
 * it checks the list size and the method and path that were sent.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import ru.brivarix.feed_sdk.FeedSdkTestSupport;
import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.domain.common.DefaultObserver;
import ru.brivarix.feed_sdk.domain.offer.usecase.AddOfferToFavoritesUseCase;
import ru.brivarix.feed_sdk.presentation.adapter.base.ArrayAdapter;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.SavedOfferItem;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SavedOffersListFragmentTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        FeedSdkTestSupport.initSdk(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unsavingAndSavingAnOfferChangesTheSavedList() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        int containerId = View.generateViewId();
        container.setId(containerId);
        activity.setContentView(container);
        String channel = FeedSdkTestSupport.channel("ch-1", "Shop", false, true, 3);
        // Both offers come flagged as saved, so the list shows both.
        server.enqueue(new MockResponse().setBody("["
                + FeedSdkTestSupport.offer("s1", "offer", "standart", "2020-03-02T10:00:00+03:00", "", true, channel, "")
                + "," + FeedSdkTestSupport.offer("s2", "offer", "telco", "2020-03-01T10:00:00+03:00", "", true, channel, "")
                + "]"));

        String tag = OfferSDK.getInstance().showFavoriteFeedFragment(activity.getSupportFragmentManager(), containerId,
                OfferSDK.CommitStrategy.COMMIT_NOW);
        SavedOffersListFragment fragment = (SavedOffersListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        final RecyclerView list = fragment.getView().findViewById(R.id.rv_list);
        FeedSdkTestSupport.awaitMain(itemCount(list, 2));
        // The saved list is read with count 20 and the user id.
        assertEquals("/v1.2/favorites/user/user-1?count=20&userId=user-1", server.takeRequest().getPath());

        // 204 answers the DELETE sent by the tap below.
        server.enqueue(new MockResponse().setResponseCode(204));
        ItemView<SavedOfferItem> first = (ItemView<SavedOfferItem>) ((ArrayAdapter<?>) list.getAdapter()).getItem(0);
        // Tapping the save icon on the first row unsaves s1 and removes its row.
        fragment.onItemViewClicked(first, R.id.iv_save_offer);
        FeedSdkTestSupport.awaitMain(itemCount(list, 1));

        RecordedRequest delete = server.takeRequest();
        assertEquals("DELETE", delete.getMethod());
        assertEquals("/v1.2/favorites/user/user-1/item/s1?userId=user-1", delete.getPath());
        // Only s2 remains, at index 0.
        assertEquals("s2", ((SavedOfferItem) ((ArrayAdapter<?>) list.getAdapter()).getItem(0).getValue()).getOfferInnerId());

        server.enqueue(new MockResponse().setResponseCode(204));
        // The fragment never sees this use case; the list growing back to 2 shows it reacts to a
        // save made elsewhere.
        AddOfferToFavoritesUseCase save = new AddOfferToFavoritesUseCase();
        save.setParams(AddOfferToFavoritesUseCase.params("s1", "offer"));
        // The plain DefaultObserver ignores the result; only the list and the request are checked.
        save.execute(new DefaultObserver<>());
        FeedSdkTestSupport.awaitMain(itemCount(list, 2));

        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        // The save is a POST to s1's item path carrying itemType offer and the user id.
        assertEquals("/v1.2/favorites/user/user-1/item/s1?itemType=offer&userId=user-1", post.getPath());
    }

    /**
     * A condition for awaitMain that is true once the adapter holds exactly this many items.
     */
    private static Callable<Boolean> itemCount(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        };
    }
}
