/*
 * Serves offer lists from the bundled asset offers.json instead of a remote service, as an
 * OfferDataSource. getOffers parses the asset synchronously with Gson, getOffersObservable defers
 * that parse into an Observable, and loadOffersByChannelIdRx hands that Observable out. The
 * Context given to the constructor is kept for the object's lifetime and supplies the asset
 * manager each time the file is read.
 */
package ru.brivarix.feed_sdk.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit2.Response;

import ru.brivarix.feed_sdk.data.offer.datasource.OfferDataSource;
import ru.brivarix.feed_sdk.data.offer.entity.ExternalPromoCodeEntity;
import ru.brivarix.feed_sdk.data.offer.entity.OfferEntity;
import ru.brivarix.feed_sdk.data.offer.entity.TrackEntity;
import ru.brivarix.feed_sdk.data.offer.entity.UserFeedbackEntity;

public class MockDataHolder implements OfferDataSource {

    private Context context;

    public MockDataHolder(Context context) {
        this.context = context;
    }

    /**
     * Wraps getOffers in fromCallable, so the asset is opened and parsed only when someone
     * subscribes, and on the scheduler the subscription runs on. An IOException from the read
     * reaches the subscriber as onError instead of being thrown here.
     */
    public Observable<List<OfferEntity>> getOffersObservable() {
        return Observable.fromCallable(new Callable<List<OfferEntity>>() {
            @Override
            public List<OfferEntity> call() throws Exception {
                return getOffers();
            }
        });
    }


    public List<OfferEntity> getOffers() throws IOException {
        // The anonymous TypeToken subclass keeps the generic type List<OfferEntity> at runtime, so
        // Gson builds OfferEntity elements instead of generic maps.
        Type offerListType = new TypeToken<List<OfferEntity>>() {
        }.getType();

        InputStream inputStream = context.getAssets().open("offers.json");
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        try {
            Gson gson = new Gson();
            List<OfferEntity> offerEntities = gson.fromJson(inputStreamReader, offerListType);

            return offerEntities;
        } finally {
            // Closing the reader also closes the asset stream beneath it, and the finally block
            // runs whether parsing succeeds or throws.
            inputStreamReader.close();
        }
    }

    @Override
    public Observable<List<OfferEntity>> loadFeedRx(int page, int pageSize) {
        return null;
    }

    @Override
    public Observable<List<OfferEntity>> loadOffersByChannelIdRx(int count, String channelId, String fromTime, String offersFromTime) {
        // Every argument is ignored, and each subscription re-reads and re-parses the whole asset
        // list.
        return getOffersObservable();
    }


    @Override
    public Observable<List<OfferEntity>> loadFavoriteOffersRx(int count, String fromTime) {
        return null;
    }


    @Override
    public Observable<Response<Void>> saveFavoriteOfferByIdRx(String offerId, String offerType) {
        return null;
    }


    @Override
    public Observable<Response<Void>> deleteFavoriteOfferByIdRx(String id) {
        return null;
    }

    @Override
    public Observable<Response<Void>> sendFeedbackRx(UserFeedbackEntity userFeedbackEntity) {
        return null;
    }

    @Override
    public Observable<OfferEntity> loadOfferByInnerIdRx(String id) {
        return null;
    }

    @Override
    public Observable<ExternalPromoCodeEntity> getPromocode(String campId, String packageId) {
        return null;
    }

    @Override
    public Observable<Response<Void>> trackOfferActiveness(TrackEntity track) {
        return null;
    }

    @Override
    public Observable<OfferEntity> sendInvitation(Map<String, String> body) {
        return null;
    }

    @Override
    public Observable<List<OfferEntity>> loadRegistrationOffer() {
        return null;
    }

    private class OffersList extends ArrayList<OfferEntity> {
    }
}
