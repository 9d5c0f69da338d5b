/*
 * Robolectric tests for the feed list fragment, shown through OfferSDK.showFeedFragment in a bare
 * activity that setUp prepares. Pages are enqueued on a MockWebServer and served in the order the
 * fragment asks for them. The tests check how offers are grouped under date rows and which item
 * type each gets, paging on scroll, stopping after an empty page, and the empty state. Helpers
 * turn the adapter into a list of value classes and build awaitable item-count conditions.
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import ru.brivarix.feed_sdk.FeedSdkTestSupport;
import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.base.ArrayAdapter;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferDateItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferWithHeaderAndImageItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferWithHeaderItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferWithoutHeaderAndImageItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferWithoutHeaderItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OffersListFragmentTest {

    private MockWebServer server;
    /**
     * Host activity and container id are fields because every test adds the fragment to the same
     * container.
     */
    private AppCompatActivity activity;
    private int containerId;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        FeedSdkTestSupport.initSdk(server);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        containerId = View.generateViewId();
        container.setId(containerId);
        activity.setContentView(container);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void feedListsOffersOfEveryKindUnderTheirDaysAndLoadsTheNextPageOnScroll() throws Exception {
        // The two channels differ only in their boolean flags, the id, the name and the last
        // number. Offers from plain get "WithoutHeader" types and offers from aggregated get
        // "WithHeader" types.
        String plain = FeedSdkTestSupport.channel("ch-1", "Shop", false, true, 3);
        String aggregated = FeedSdkTestSupport.channel("ch-2", "All", true, false, 7);
        // Two offers on each of two days. Each day opens with a date row, so 4 offers plus 2 date
        // rows give the 6 items waited for. An offer with an image URL gets the plain variant, and
        // one without gets the "AndImage" variant.
        server.enqueue(new MockResponse().setBody("["
                + FeedSdkTestSupport.offer("o1", "offer", "telco", "2020-03-02T10:00:00+03:00", "http://127.0.0.1/a.png", false, plain, "")
                + "," + FeedSdkTestSupport.offer("o2", "offer", "standart", "2020-03-02T09:00:00+03:00", "", false, plain, "")
                + "," + FeedSdkTestSupport.offer("o3", "feedItem", "unique", "2020-03-01T10:00:00+03:00", "http://127.0.0.1/b.png", true, aggregated, "")
                + "," + FeedSdkTestSupport.offer("o4", "feedItem", "mgm", "2020-03-01T09:00:00+03:00", "", false, aggregated, "")
                + "]"));
        server.enqueue(new MockResponse().setBody("["
                + FeedSdkTestSupport.offer("o5", "feedItem", "feed", "2020-02-28T10:00:00+03:00", "", false, plain, "")
                + "]"));

        String tag = OfferSDK.getInstance().showFeedFragment(activity.getSupportFragmentManager(), containerId,
                OfferSDK.CommitStrategy.COMMIT_NOW);
        final OffersListFragment fragment = (OffersListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        final RecyclerView list = fragment.getView().findViewById(R.id.rv_list);
        FeedSdkTestSupport.awaitMain(itemCount(list, 6));

        assertEquals(listOf(OfferDateItem.class, OfferWithoutHeaderItem.class, OfferWithoutHeaderAndImageItem.class,
                OfferDateItem.class, OfferWithHeaderAndImageItem.class, OfferWithHeaderItem.class), itemTypes(list));
        // The first page is page 1 with 20 per page and the user id.
        assertEquals("/v1.2/feed/?page=1&pageSize=20&userId=user-1", server.takeRequest().getPath());

        // Asks for page 2. Its single offer falls on a new day, adding a date row and one item: 6
        // + 2 = 8.
        fragment.onScrolledToEnd();
        FeedSdkTestSupport.awaitMain(itemCount(list, 8));

        assertEquals("/v1.2/feed/?page=2&pageSize=20&userId=user-1", server.takeRequest().getPath());
        // o5 has no image and a plain channel, so the last row is an
        // OfferWithoutHeaderAndImageItem.
        assertEquals(OfferWithoutHeaderAndImageItem.class, itemTypes(list).get(7));
    }

    @Test
    public void anEmptyPageEndsTheFeed() throws Exception {
        String plain = FeedSdkTestSupport.channel("ch-1", "Shop", false, true, 3);
        // One offer gives a date row plus the offer, so the list settles at 2 items.
        server.enqueue(new MockResponse().setBody("["
                + FeedSdkTestSupport.offer("o1", "offer", "telco", "2020-03-02T10:00:00+03:00", "", false, plain, "") + "]"));
        server.enqueue(new MockResponse().setBody("[]"));

        String tag = OfferSDK.getInstance().showFeedFragment(activity.getSupportFragmentManager(), containerId,
                OfferSDK.CommitStrategy.COMMIT_NOW);
        final OffersListFragment fragment = (OffersListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView list = fragment.getView().findViewById(R.id.rv_list);
        FeedSdkTestSupport.awaitMain(itemCount(list, 2));
        fragment.onScrolledToEnd();
        // Waits until the empty second page has been requested and processed, so the next scroll
        // runs after the feed has been marked as ended.
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getRequestCount() == 2
                        && !((FeedsFragmentPresenter) fragment.presenter).listUseCase.isExecuting();
            }
        });

        // A further scroll must send no third request.
        fragment.onScrolledToEnd();
        FeedSdkTestSupport.awaitMain(itemCount(list, 2));

        assertEquals(2, server.getRequestCount());
        // Earlier items stay, so the empty view stays hidden even though the last page was empty.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void emptyFeedShowsTheEmptyState() {
        // An empty first page leaves nothing to list.
        server.enqueue(new MockResponse().setBody("[]"));

        String tag = OfferSDK.getInstance().showFeedFragment(activity.getSupportFragmentManager(), containerId,
                OfferSDK.CommitStrategy.COMMIT_NOW);
        final View view = activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
            }
        });

        assertEquals(0, ((RecyclerView) view.findViewById(R.id.rv_list)).getAdapter().getItemCount());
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

    /**
     * The runtime class of each adapter item's value, in adapter order, so the whole layout can be
     * compared at once.
     */
    private static List<Class<?>> itemTypes(RecyclerView list) {
        ArrayAdapter<?> adapter = (ArrayAdapter<?>) list.getAdapter();
        List<Class<?>> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItem(i).getValue().getClass());
        }
        return types;
    }

    /**
     * Builds a list whose equals compares element by element in order with the one from itemTypes.
     */
    private static List<Class<?>> listOf(Class<?>... classes) {
        List<Class<?>> list = new ArrayList<>();
        for (Class<?> c : classes) {
            list.add(c);
        }
        return list;
    }
}
