/*
 * Binds the what's-new presenter from the offers module's provider method to a test view, with the
 * CMS service on Schedulers.immediate(), so a pull runs its request and pushes states before
 * onNext returns. State events and news items go to separate lists, which lets the test check that
 * an answer whose response field is "ko" gives an error state and no items. The server has no
 * dispatcher, so each request takes the next enqueued response.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.ui.RxUi;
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

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import static org.junit.Assert.assertTrue;

/**
 * What's new from the operator's CMS, through the presenter the wind offers module provides: an error answer.
 */
public class WhatsNewTest {

    private MockWebServer mServer;
    /**
     * Each request pushed here starts one pull.
     */
    private final PublishSubject<OfferCategoriesRequest> mPull = PublishSubject.create();
    private final List<Object> mEvents = new ArrayList<>();
    /**
     * Kept apart from mEvents so the test can assert that no item arrived.
     */
    private final List<OfferNewsItem> mItems = new ArrayList<>();
    private Subscription mBinding;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.start();
        WindCmsService cms = new WindCmsService(Schedulers.immediate(), SelfcareServer.api(mServer, WindCmsApi.class));
        // Going through the module's provider method means the test covers the presenter's wiring
        // as well as its logic.
        mBinding = new WindOffersModule().provideWhatsNewPresenter(cms).bind(new TestView());
    }

    @After
    public void tearDown() throws Exception {
        mBinding.unsubscribe();
        mServer.shutdown();
    }

    @Test
    public void cmsErrorAnswerGivesTheErrorState() {
        // Enqueued before the pull; the status is a normal 200, so the error has to come from the
        // body's "ko" response field.
        mServer.enqueue(new MockResponse().setBody("{\"response\":\"ko\",\"result\":\"maintenance\"}"));

        // Only the device density is set; the other request fields are null.
        mPull.onNext(new OfferCategoriesRequest(Device.MDPI, null, null, null, null));

        // Index 1 must be the error, right after the presenter's first event.
        assertTrue(mEvents.get(1) instanceof FetchingError);
        assertTrue(mItems.isEmpty());
    }

    /**
     * The List<? super T> bound lets state events go into the Object list and news items into the
     * typed list.
     */
    private <T> Func1<Observable<T>, Subscription> collect(final List<? super T> into) {
        return RxUi.ui(into::add, Schedulers.immediate());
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
