/*
 * Drives WindCmsService against a MockWebServer through a real Retrofit, Jackson and RxJava stack.
 * It checks the request paths the service sends, how the JSON maps onto offer categories and news
 * items, and that each failure ends in a FetchingError. Each call returns an Observable of loader
 * states, FetchingStart followed by FetchingCompleted or FetchingError, and the tests read either
 * the full list or the last state blocking. The mock server answers queued responses first in,
 * first out, so they are enqueued in the same order the calls are made.
 */
package com.solvarel.cms.wind;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.solvarel.cms.enums.Device;
import com.solvarel.cms.enums.PaidType;
import com.solvarel.cms.enums.UserType;
import com.solvarel.cms.model.OfferCategoriesRequest;
import com.solvarel.cms.model.OfferCategory;
import com.solvarel.cms.model.OfferNewsItem;
import com.solvarel.cms.topoffers.TopOfferServiceImpl;
import com.solvarel.cms.topoffers.model.TopOffer;
import com.solvarel.cms.wind.network.WindCmsApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;
import rx.Observable;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WindCmsServiceTest {

    /**
     * One category holding three news items: n1 is top news with action #OFFERTA, n2 is not top
     * news, and n3 is top news with action #NONE. The top-offers test relies on this mix.
     */
    private static final String CATEGORIES = "{\"response\":\"OK\",\"categories\":[{\"id\":\"c1\",\"title\":\"Offers\","
            + "\"short_description\":\"Short\",\"long_description\":\"Long\",\"icon\":\"http://cms/cat.png\",\"news\":["
            + news("n1", "#OFFERTA", true) + "," + news("n2", "#RICARICA", false) + "," + news("n3", "#NONE", true) + "]}]}";

    private MockWebServer mServer;
    private WindCmsService mService;

    /**
     * Builds one news JSON object whose id_manuale is "m-" plus the id and whose icon is derived
     * from the id, so each check can tell which source field ended up where.
     */
    private static String news(String id, String ctaAction, boolean topNews) {
        return "{\"id\":\"" + id + "\",\"id_manuale\":\"m-" + id + "\",\"title\":\"Title " + id + "\","
                + "\"short_description\":\"s\",\"long_description\":\"l\",\"cta_action\":\"" + ctaAction + "\","
                + "\"icon\":\"http://cms/" + id + ".png\",\"topNews\":" + topNews + "}";
    }

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.start();
        // The base URL is the mock server root, so the service's relative paths appear verbatim in
        // takeRequest().getPath().
        WindCmsApi api = new Retrofit.Builder()
                .baseUrl(mServer.url("/"))
                .addConverterFactory(JacksonConverterFactory.create(new ObjectMapper()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(WindCmsApi.class);
        // The immediate scheduler keeps every emission on the test thread, so the blocking reads
        // see the states in order without thread hops.
        mService = new WindCmsService(Schedulers.immediate(), api);
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    private static OfferCategoriesRequest request() {
        // In the path asserted below, XHDPI becomes device=xhdpi, CUSTOMER becomes
        // userType=customer and true becomes isTopNews=true; the issuer and paid type add nothing
        // to that path.
        return new OfferCategoriesRequest(Device.XHDPI, UserType.CUSTOMER, "unknown-issuer", PaidType.UNKNOWN, true);
    }

    @Test
    public void fetchesOfferCategoriesMappedToModels() throws Exception {
        mServer.enqueue(new MockResponse().setBody(CATEGORIES));

        // toList gathers every emitted state: index 0 is FetchingStart and index 1 is
        // FetchingCompleted.
        List<State> states = mService.getOfferCategorires(request()).toList().toBlocking().single();

        RecordedRequest sent = mServer.takeRequest();
        assertEquals("/mywind/app/api.php?command=getCategories&device=xhdpi&channel=VEON&so=Android"
                + "&userType=customer&isTopNews=true", sent.getPath());
        assertTrue(states.get(0) instanceof FetchingStart);
        @SuppressWarnings("unchecked")
        List<OfferCategory> categories = (List<OfferCategory>) ((FetchingCompleted<?>) states.get(1)).getContent();
        assertEquals(1, categories.size());
        assertEquals("Offers", categories.get(0).getTitle());
        List<OfferNewsItem> items = categories.get(0).getNews();
        assertEquals(3, items.size());
        assertEquals("m-n1", items.get(0).getIdManuale());
        // The category icon replaces the items' own.
        assertEquals("http://cms/cat.png", items.get(1).getIcon());
    }

    @Test
    public void failedStatusOrHttpErrorGivesFetchingError() {
        // Three responses are used by the three calls in order: status "ko" with a result message,
        // an HTTP 500, and "ok" with no news field.
        mServer.enqueue(new MockResponse().setBody("{\"response\":\"ko\",\"result\":\"Service down\"}"));
        mServer.enqueue(new MockResponse().setResponseCode(500));
        mServer.enqueue(new MockResponse().setBody("{\"response\":\"ok\"}"));

        // A status other than ok turns its result text into the error's message.
        State failedStatus = mService.getOfferCategorires(request()).last().toBlocking().single();
        State httpError = mService.getOfferDetails("n1").last().toBlocking().single();
        State noNews = mService.getOfferDetails("n1").last().toBlocking().single();

        assertEquals("Service down", ((FetchingError) failedStatus).getError().getMessage());
        assertTrue(httpError instanceof FetchingError);
        // An ok response without news leaves the content null, which surfaces as a
        // NullPointerException wrapped in FetchingError rather than as a completed state.
        assertTrue(((FetchingError) noNews).getError() instanceof NullPointerException);
    }

    @Test
    public void fetchesOfferDetails() throws Exception {
        // The details response wraps a single news object instead of a category list.
        mServer.enqueue(new MockResponse().setBody("{\"response\":\"ok\",\"news\":" + news("n9", "#LINK", false) + "}"));

        State state = mService.getOfferDetails("n9").last().toBlocking().single();

        assertEquals("/mywind/app/api.php?command=getDetails&id_news=n9", mServer.takeRequest().getPath());
        OfferNewsItem item = (OfferNewsItem) ((FetchingCompleted<?>) state).getContent();
        assertEquals("Title n9", item.getTitle());
        // With no enclosing category, the item keeps its own icon.
        assertEquals("http://cms/n9.png", item.getIcon());
    }

    @Test
    public void topOffersKeepTopNewsWithKnownAction() {
        mServer.enqueue(new MockResponse().setBody(CATEGORIES));
        // The second source never emits, so only the categories fetched through mService can
        // produce offers here.
        TopOfferServiceImpl topOffers = new TopOfferServiceImpl(mService, Observable.<OfferNewsItem>never(),
                Schedulers.immediate());

        State state = topOffers.loadTopOffers(request()).last().toBlocking().single();

        @SuppressWarnings("unchecked")
        List<TopOffer> offers = (List<TopOffer>) ((FetchingCompleted<?>) state).getContent();
        // Only n1 remains of the three items: n2 is not top news, and n3 carries the action #NONE.
        assertEquals(1, offers.size());
        assertEquals("n1", offers.get(0).getId());
    }
}
