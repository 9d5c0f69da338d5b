/*
 * Runs the app's two offer fetchers against a single MockWebServer that picks each reply by a
 * fragment of the request path. The Contentful fetcher is first set up again with a context whose
 * offer URL setting names the local server. It fetches channels and offers, then fetches one offer
 * again to show that its playlist is replaced. The feed-SDK fetcher is then initialised and
 * pointed at the same server. After each fetch, await idles the main looper and the database
 * looper until a fetch timestamp or a callback flag appears.
 */
package com.solrevik.button.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;

import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.solrevik.button.R;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.OfferChannelItem;
import com.solrevik.button.db.model.repository.OfferChannelRepository;
import com.solrevik.button.db.model.repository.OfferItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.brivarix.feed_sdk.FeedSdkTestSupport;
import ru.brivarix.feed_sdk.OfferSDK;

/** The real app is started; the offer servers are a local server the offer URL settings point at. */
@RunWith(RobolectricTestRunner.class)
public class OffersFetchingTest {

    /**
     * A single server serves both fetchers; serve() starts it and tearDown() stops it.
     */
    private final MockWebServer server = new MockWebServer();
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The token is valid for an hour, 3,600,000 ms ahead, and reaches the server as the
        // "Bearer token-1" header checked later.
        VeonDagger.getInstance().get(ApplicationComponent.class).provideTokenRepository()
                .storeAccessToken("token-1", System.currentTimeMillis() + 3_600_000L);
        // SDK_ID and SDK_CC end up in the first request path,
        // /offers/segmentation/users/user-1/channelslist?countryId=IT. commit() writes them at
        // once, before any fetch reads them.
        PreferencesHelper.getPreferences(app).edit().putString("SDK_ID", "user-1").putString("SDK_CC", "IT")
                .putString("SEQ", "me").putString("offers_space_id", "space-1").commit();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server after each test.
        server.shutdown();
    }

    /**
     * The arguments alternate between a path fragment and its body, so the array must have an even
     * length.
     */
    private void serve(final String... pathsAndBodies) throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The first fragment found in the path wins, so a more specific fragment must come
                // before any shorter one it contains.
                for (int i = 0; i < pathsAndBodies.length; i += 2) {
                    if (request.getPath().contains(pathsAndBodies[i])) {
                        return new MockResponse().setBody(pathsAndBodies[i + 1]);
                    }
                }
                // A path that matches no fragment gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        // The dispatcher is set before start, so the first request already gets these answers.
        server.start();
    }

    /** A Contentful card of channel ch-1 whose audio playlist holds the named tracks. */
    private static String card(String title, String... tracks) {
        StringBuilder items = new StringBuilder();
        for (String track : tracks) {
            items.append(items.length() == 0 ? "" : ",").append("{\"title\":\"Track ").append(track)
                    .append("\",\"duration\":30,\"preview\":\"https://localhost/").append(track).append(".mp3\"}");
        }
        return "{\"sys\":{\"id\":\"of-1\",\"updatedAt\":\"2026-12-01T10:00:00.000Z\"},\"fields\":{\"channel_id\":"
                + "{\"sys\":{\"id\":\"ch-1\"}},\"title\":\"" + title + "\",\"insertion\":{\"type\":\"audioPlaylist\","
                + "\"items\":[" + items + "]}}}";
    }

    /** Lets the main thread and the database thread run until the condition holds; fails after 20 s. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Each of the 100 rounds advances both loopers by 200 ms of clock and then checks the
        // condition. That gives 20 s of clock per looper, with a real 100 ms sleep between rounds.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // This idles the looper of DatabaseOperationHelper.HANDLER; without it, database work
            // posted to that handler would never run and the stored rows would not appear.
            shadowOf(DatabaseOperationHelper.HANDLER.getLooper()).idleFor(Duration.ofMillis(200));
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("condition not met in time");
    }

    /** Both run in one app start: the app can be started once per JVM (its default event bus is set once). */
    @Test
    public void fetchersStoreTheServersChannelsAndOffers() throws Exception {
        String feedChannel = FeedSdkTestSupport.channel("ch-7", "Music", false, true, 3);
        // "/channels/ch-7/feed" comes before "/channels/", because "/channels/" also matches the
        // feed path and would otherwise answer with the channel list.
        serve("/channelslist", "{\"mychannels\":[\"ch-1\"],\"items\":[{\"sys\":{\"id\":\"ch-1\"},"
                        + "\"fields\":{\"country_code\":\"IT\",\"title\":\"Deals\"}}]}",
                "/promoted-cards", "[" + card("Ten free minutes", "A", "B") + "]",
                "/cards/of-1", card("Ten free minutes", "A"),
                "/daily", "{\"items\":[]}",
                "/favorites/", "[]",
                "/channels/ch-7/feed", "[" + FeedSdkTestSupport.offer("of-7", "offer", "standart",
                        "2026-12-01T10:00:00+03:00", "", false, feedChannel, "") + "]",
                "/channels/", "[" + feedChannel + "]");

        // Contentful: the fetcher reads its URL setting when it is set up; here it names the local server.
        Field inited = ContentfulOffersFetcher.class.getDeclaredField("isInited");
        // Clearing isInited on the singleton lets the init call below take effect again, so the
        // fetcher reads the URL setting from the wrapped context.
        inited.setAccessible(true);
        ((AtomicBoolean) inited.get(ContentfulOffersFetcher.getInstance())).set(false);
        // Only the Contentful URL id is overridden; every other string comes from the real
        // resources.
        final Resources settings = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                // Because the URL ends in "/offers/", the fetcher's requests land under /offers/
                // on the local server.
                return id == R.string.contentful_offers_url ? server.url("/offers/").toString() : super.getString(id);
            }
        };
        ContentfulOffersFetcher.init(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return settings;
            }
        });
        // Finishing this fetch sets OFFERS_CONT_FETCH_TS, which the wait below takes as the end of
        // the fetch; 0 means not yet.
        ContentfulOffersFetcher.getInstance().fetch();

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PreferencesHelper.getPreferences(app).getLong("OFFERS_CONT_FETCH_TS", 0) > 0;
            }
        });
        OfferChannelItem channel = OfferChannelRepository.getChannel(app, "ch-1");
        assertEquals("Deals", channel.getTitle());
        assertEquals(Integer.valueOf(10), channel.getState());
        assertNotNull(channel.getConversationItem());
        ContentOfferItem offer = OfferItemRepository.getOffer(app, "of-1");
        assertEquals("Ten free minutes", offer.getTitle());
        assertEquals(channel.getId(), offer.getOfferChannelId());
        // The two items are tracks A and B from the promoted-cards reply.
        assertEquals(2, offer.getOfferInsertionAudioItemList().size());
        // Fetched again without track B, the offer's playlist is track A alone.
        final AtomicBoolean refetched = new AtomicBoolean();
        // The /cards/of-1 reply holds only track A. onError does nothing, so a failed fetch shows
        // up only as the await timing out.
        ContentfulOffersFetcher.getInstance().fetchOffer("of-1", new ContentfulOffersFetcher.OperationCallback() {
            @Override
            public void onSuccess(long id) {
                refetched.set(true);
            }

            @Override
            public void onError() {
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refetched.get();
            }
        });
        // Resetting the cached list makes the next get load the items again from the database.
        offer.resetOfferInsertionAudioItemList();
        assertEquals(1, offer.getOfferInsertionAudioItemList().size());
        assertEquals("Track A", offer.getOfferInsertionAudioItemList().get(0).getTitle());
        // takeRequest returns requests in arrival order, so this is the first request of the whole
        // test.
        RecordedRequest first = server.takeRequest();
        assertEquals("/offers/segmentation/users/user-1/channelslist?countryId=IT", first.getPath());
        assertEquals("Bearer token-1", first.getHeader("Authorization"));

        // Feed SDK: set up as Button does when it starts, then pointed at the local server.
        OffersFetcher.getInstance().init(app).toBlocking().first();
        // The feed SDK uses its own server URL, built here from the port of the same local server.
        OfferSDK.getInstance().setServerUrl("http://127.0.0.1:" + server.getPort() + "/");
        // The fetch ends by setting OFFERS_FETCH_TS, the signal the next wait watches for.
        OffersFetcher.getInstance().fetchIfNeeded();

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PreferencesHelper.getPreferences(app).getLong("OFFERS_FETCH_TS", 0) > 0;
            }
        });
        OfferChannelItem stored = OfferChannelRepository.getChannel(app, "ch-7");
        assertEquals("Music", stored.getTitle());
        assertEquals(Integer.valueOf(6), stored.getConversationItem().getState());
        // Both lookups take the database id of the stored ch-7 channel.
        assertEquals("of-7", OffersFetcher.getInstance().getLastOffer(stored.getId()).getInnerId());
        assertEquals("ch-7", OffersFetcher.getInstance().getChannel(stored.getId()).getId());
    }
}
