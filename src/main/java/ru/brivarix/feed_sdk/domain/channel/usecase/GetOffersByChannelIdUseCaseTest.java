/*
 * Loads a channel's offers 20 at a time and mirrors favourite changes into the loaded list. The
 * request passes the channel id together with the inherited fromTime and offersFromTime values.
 * The callback, registered in the constructor, matches the event payload against each offer's
 * inner id. On the first match it sets the saved flag and re-emits the list through subject.
 * dispose unregisters the callback.
 */
package ru.brivarix.feed_sdk.domain.channel.usecase;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.reactivex.Observable;

import java.util.List;

import ru.brivarix.feed_sdk.CallbackManager;
import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.SdkEvent;
import ru.brivarix.feed_sdk.domain.offer.model.Offer;
import ru.brivarix.feed_sdk.domain.offer.repository.OfferRepository;
import ru.brivarix.feed_sdk.domain.offer.usecase.OffersListInteractor;

public class GetOffersByChannelIdUseCaseTest extends OffersListInteractor<GetOffersByChannelIdUseCaseTest.Params> {
    {
        // The initializer block sets the inherited page size before the constructor runs.
        pageSize = 20;
    }

    private OfferRepository offerRepository = OfferSDK.getOfferRepository();
    private CallbackManager callbackManager;

    public GetOffersByChannelIdUseCaseTest() {

        callbackManager = CallbackManager.getInstance();
        callbackManager.registerCallback(callback);
    }

    public CallbackManager.Callback<SdkEvent> callback = new CallbackManager.Callback<SdkEvent>() {
        @Override
        public void onResult(@Nullable SdkEvent result) {

            // Events that arrive before the first page loads are ignored.
            if (result == null || value == null)
                return;

            SdkEvent.Type eventType = result.getType();
            SdkEvent.Payload<String> payload = result.getPayload();
            boolean isSaved = false;
            boolean isChanged = false;
            String sourceOfferId = payload != null ? payload.getValue() : null;

            for (Offer changingOffer : value) {
                String changingOfferId = changingOffer.getInnerId();
                if (TextUtils.equals(sourceOfferId, changingOfferId)) {
                    // Only the two favourite event types change anything. Any other type with a
                    // matching id just ends the loop without emitting.
                    if (eventType == SdkEvent.Type.OFFER_ADDED_TO_FAVORITES) {
                        isSaved = true;
                        isChanged = true;
                    } else if (eventType == SdkEvent.Type.OFFER_REMOVED_FROM_FAVORITES) {
                        isSaved = false;
                        isChanged = true;
                    }

                    if (isChanged) {
                        // The flag is set without comparing it to the old value, so a repeated add
                        // event still re-emits the list.
                        changingOffer.getData().setSaved(isSaved);
                        subject.onNext(value);
                    }
                    break;
                }
            }
        }
    };

    public static Params params(String channelId) {
        return new Params(channelId);
    }

    /**
     * Also stops following favorite events.
     */
    @Override
    public void dispose() {
        super.dispose();
        callbackManager.unregisterCallback(callback);
    }

    @Override
    public Observable<List<Offer>> buildObservable() {

        Params params = getParams();
        // Arguments go in this order: page size, channel id, then the two inherited time fields.
        return offerRepository.loadOffersByChannelIdRx(pageSize, params.getChannelId(), fromTime, offersFromTime);
    }

    public static class Params {

        private String channelId;

        Params(String channelId) {
            this.channelId = channelId;
        }

        String getChannelId() {
            return channelId;
        }
    }
}
