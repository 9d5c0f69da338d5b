package com.jaldatro.veon.sdk.selfcare.windoffers;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.selfcare.SelfcareServer;
import com.jaldatro.veon.sdk.selfcare.windoffers.dagger.WindOffersModule;
import com.solvarel.cms.enums.Device;
import com.solvarel.cms.model.OfferCategoriesRequest;
import com.solvarel.cms.model.OfferNewsItem;
import com.solvarel.cms.offers.WhatsNewView;
import com.solvarel.cms.wind.WindCmsService;
import com.solvarel.cms.wind.network.WindCmsApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * What's new from the operator's CMS, through the presenter the wind offers module provides.
 */
public class WhatsNewTest {

    private MockWebServer mServer;
    private final PublishSubject<OfferCategoriesRequest> mPull = PublishSubject.create();
    private final List<Object> mEvents = new ArrayList<>();
    private final List<OfferNewsItem> mItems = new ArrayList<>();
    private Subscription mBinding;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.start();
        WindCmsService cms = new WindCmsService(Schedulers.immediate(), SelfcareServer.api(mServer, WindCmsApi.class));
        mBinding = new WindOffersModule().provideWhatsNewPresenter(cms).bind(new TestView());
    }

    @After
    public void tearDown() throws Exception {
        mBinding.unsubscribe();
        mServer.shutdown();
    }

    @Test
    public void newsWithAKnownActionAreShown() throws Exception {
        mServer.enqueue(new MockResponse().setBody("{\"response\":\"ok\",\"categories\":[{\"id\":\"c1\",\"title\":\"News\","
                + "\"short_description\":\"s\",\"long_description\":\"l\",\"icon\":\"http://127.0.0.1/icon.png\",\"news\":["
                + news("n1", "#OFFERTA") + "," + news("n2", "#NOT_AN_ACTION") + "]}]}"));

        mPull.onNext(new OfferCategoriesRequest(Device.MDPI, null, null, null, null));

        HttpUrl url = mServer.takeRequest().getRequestUrl();
        assertEquals("/mywind/app/api.php", url.encodedPath());
        assertEquals("getCategories", url.queryParameter("command"));
        assertTrue(mEvents.get(0) instanceof FetchingStart);
        assertTrue(mEvents.get(1) instanceof FetchingCompleted);
        assertEquals(1, mItems.size());
        assertEquals("n1", mItems.get(0).getId());
    }

    @Test
    public void cmsErrorAnswerGivesTheErrorState() {
        mServer.enqueue(new MockResponse().setBody("{\"response\":\"ko\",\"result\":\"maintenance\"}"));

        mPull.onNext(new OfferCategoriesRequest(Device.MDPI, null, null, null, null));

        assertTrue(mEvents.get(1) instanceof FetchingError);
        assertTrue(mItems.isEmpty());
    }

    private static String news(String id, String action) {
        return "{\"id\":\"" + id + "\",\"id_manuale\":\"m\",\"title\":\"Title " + id + "\",\"short_description\":\"s\","
                + "\"long_description\":\"l\",\"cta_action\":\"" + action + "\"}";
    }

    private <T> Func1<Observable<T>, Subscription> collect(final List<? super T> into) {
        return new Func1<Observable<T>, Subscription>() {
            @Override
            public Subscription call(Observable<T> observable) {
                return observable.subscribe(new Action1<T>() {
                    @Override
                    public void call(T item) {
                        into.add(item);
                    }
                });
            }
        };
    }

    private final class TestView implements WhatsNewView {
        @Override
        public Observable<OfferCategoriesRequest> offersPull() {
            return mPull;
        }

        @Override
        public Func1<Observable<FetchingStart>, Subscription> offersPullStart() {
            return collect(mEvents);
        }

        @Override
        public Func1<Observable<FetchingError>, Subscription> offersPullFailed() {
            return collect(mEvents);
        }

        @Override
        public Func1<Observable<FetchingCompleted>, Subscription> offersPullCompleted() {
            return collect(mEvents);
        }

        @Override
        public Func1<Observable<OfferNewsItem>, Subscription> offerAdd() {
            return collect(mItems);
        }
    }
}
