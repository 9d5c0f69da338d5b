/*
 * Loads one offer by its inner id and, where its redirect or promo code is dynamic, fetches
 * external promo codes and attaches them before emitting. buildObservable chains the offer load
 * into a flatMap that picks zip2 or zip3 depending on which parts need a code. Each instance also
 * registers a callback with the shared CallbackManager. Events broadcast by other use cases
 * (favorites, feedback, channel subscription) then update the held offer in place and re-emit it
 * through subject.
 */
package ru.brivarix.feed_sdk.domain.offer.usecase;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;

import ru.brivarix.feed_sdk.CallbackManager;
import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.SdkEvent;
import ru.brivarix.feed_sdk.domain.channel.model.Channel;
import ru.brivarix.feed_sdk.domain.common.AbstractInteractorTest;
import ru.brivarix.feed_sdk.domain.offer.model.ExternalPromoCode;
import ru.brivarix.feed_sdk.domain.offer.model.Offer;
import ru.brivarix.feed_sdk.domain.offer.model.Promocode;
import ru.brivarix.feed_sdk.domain.offer.model.Redirect;
import ru.brivarix.feed_sdk.domain.offer.repository.OfferRepository;
import ru.brivarix.feed_sdk.utils.Preconditions;

/**
 * Загрузка 1 оффера
 */
public class GetOfferItemUseCase extends AbstractInteractorTest<Offer, GetOfferItemUseCase.Params> {

    /**
     * Taken from the SDK when the use case is created, so the repository must be configured before
     * construction.
     */
    private OfferRepository offerRepository = OfferSDK.getOfferRepository();

    private CallbackManager callbackManager = CallbackManager.getInstance();

    /**
     * Used when only one of the two parts needs a code. The dynamic flags are checked again here,
     * so the code reaches only the dynamic part and the static one is left alone. The same offer
     * object is mutated and returned.
     */
    private static BiFunction<Offer, ExternalPromoCode, Offer> zip2 = new BiFunction<Offer, ExternalPromoCode, Offer>() {
        @Override
        public Offer apply(@NonNull Offer offer, @NonNull ExternalPromoCode externalPromoCode) throws Exception {
            Redirect redirect = offer.getData().getRedirect();
            if (redirect != null) {
                if (redirect.isDynamicDeepLink() || redirect.isDynamicExternalLink()) {
                    redirect.setExternalPromoCode(externalPromoCode);
                }
            }
            Promocode promocode = offer.getData().getPromocode();
            if (promocode != null) {
                if (promocode.isDynamic() || promocode.isDynamicQr()) {
                    promocode.setExternalPromoCode(externalPromoCode);
                }
            }
            return offer;
        }
    };
    /**
     * Used only when both redirect and promo code are dynamic, so no flag checks are needed. The
     * second argument is the redirect's code and the third is the promo code's, matching the order
     * of the sources in the zip call.
     */
    private static Function3<Offer, ExternalPromoCode, ExternalPromoCode, Offer> zip3 = new Function3<Offer, ExternalPromoCode, ExternalPromoCode, Offer>() {
        @Override
        public Offer apply(@NonNull Offer offer, @NonNull ExternalPromoCode externalPromoCodeRedirect, @NonNull ExternalPromoCode externalPromoCodePromocode) throws Exception {
            Redirect redirect = offer.getData().getRedirect();
            if (redirect != null) {
                redirect.setExternalPromoCode(externalPromoCodeRedirect);
            }
            Promocode promocode = offer.getData().getPromocode();
            if (promocode != null) {
                promocode.setExternalPromoCode(externalPromoCodePromocode);
            }
            return offer;
        }
    };

    /**
     * callback необходим, чтобы синхронизировать избранные офферы и каналы во всех экземплярах UseCase,
     * использующих один и тот же элемент списка
     */
    public CallbackManager.Callback<SdkEvent> callback = new CallbackManager.Callback<SdkEvent>() {

        // The payload is a single id string, compared first against the offer's inner id and then
        // against its channel id. A change to the held offer is pushed to subscribers as the same
        // object.
        @Override
        public void onResult(@Nullable SdkEvent sdkEvent) {
            if (sdkEvent != null) {
                // value is the inherited held result; until an offer has been emitted there is
                // nothing to update, so the event is dropped.
                if (value == null) {
                    return;
                }
                SdkEvent.Type type = sdkEvent.getType();
                String offerId = null;
                SdkEvent.Payload payload = sdkEvent.getPayload();
                if (payload != null) {
                    offerId = (String) payload.getValue();
                }
                boolean isChanged = false;
                if (TextUtils.equals(offerId, value.getInnerId())) {
                    if (type == SdkEvent.Type.OFFER_ADDED_TO_FAVORITES) {
                        value.getData().setSaved(true);
                        isChanged = true;
                    } else if (type == SdkEvent.Type.OFFER_REMOVED_FROM_FAVORITES){
                        value.getData().setSaved(false);
                        isChanged = true;
                    } else {
                        if (type == SdkEvent.Type.FEEDBACK_SENT) {
                            value.getData().getFeedback().setReviewed(true);
                            isChanged = true;
                        }
                    }
                    if (isChanged) {
                        // Returning here keeps an offer event from also being checked against the
                        // channel.
                        subject.onNext(value);
                        return;
                    }
                }
                Channel channel = value.getData().getChannel();
                String channelId = null;
                if (channel != null) {
                    channelId = channel.getId();
                }
                if (TextUtils.equals(offerId, channelId)) {
                    boolean isSubscribed = false;
                    int changedValue = 0;
                    if (type == SdkEvent.Type.SUBSCRIBED_ON_CHANNEL) {
                        isSubscribed = true;
                        changedValue = 1;
                    } else if (type == SdkEvent.Type.UNSUBSCRIBED_FROM_CHANNEL){
                        isSubscribed = false;
                        changedValue = -1;
                    }
                    // Counts change only when the state actually flips, so a repeated event is
                    // ignored. For example, with 10 subscribers and not subscribed,
                    // SUBSCRIBED_ON_CHANNEL gives 11 and subscribed; the same event again leaves
                    // 11.
                    if (channel != null && channel.isSubscribed() != isSubscribed) {
                        channel.setSubscribersCount(channel.getSubscribersCount() + changedValue);
                        channel.setSubscribed(isSubscribed);
                        isChanged = true;
                    }
                    if (isChanged) {
                        subject.onNext(value);
                    }
                }
            }

        }
    };

    /**
     * Создать объект параметров
     * @param offerId
     * @return data class
     */
    public static Params params(String offerId) {
        return new Params(offerId);
    }

    /**
     * Registration happens for every instance, so each one receives events sent by the other use
     * cases through the shared manager.
     */
    public GetOfferItemUseCase(){
        callbackManager.registerCallback(callback);
    }

    /**
     * Загружает оффер и, если нужно, подставляет в него динамические промокоды
     *
     * @return an {@link Observable} representing the interactor.
     */
    @Override
    public Observable<Offer> buildObservable() {
        Preconditions.checkNotNull(offerRepository);
        // getParams() must already hold a Params from params(offerId); this class does not set one
        // itself.
        Observable<Offer> offerObservable = offerRepository.loadOfferByInnerIdRx(getParams().getOfferId());
        return offerObservable.flatMap(new Function<Offer, ObservableSource<Offer>>() {
            @Override
            public ObservableSource<Offer> apply(@NonNull Offer offerItem) throws Exception {
                Observable<ExternalPromoCode> redirectObservable = null;
                Redirect redirect = offerItem.getData().getRedirect();
                if (redirect != null) {
                    if (redirect.isDynamicDeepLink() || redirect.isDynamicExternalLink()) {
                        redirectObservable = offerRepository.getPromocode(redirect.getCampaignId(), redirect.getPackageId());
                        // A failed code request emits an empty ExternalPromoCode instead of an
                        // error. The zip still emits the offer, just without a usable code, and
                        // the whole load does not fail.
                        redirectObservable = redirectObservable.onErrorReturnItem(new ExternalPromoCode());
                    }
                }
                Observable<ExternalPromoCode> promocodeObservable = null;
                Promocode promocode = offerItem.getData().getPromocode();
                if (promocode != null) {
                    if (promocode.isDynamic() || promocode.isDynamicQr()) {
                        promocodeObservable = offerRepository.getPromocode(promocode.getCampaignId(), promocode.getPackageId());
                        promocodeObservable = promocodeObservable.onErrorReturnItem(new ExternalPromoCode());
                    }
                }
                // The offer is wrapped again so it can be zipped. Since just emits one item, each
                // zip below emits at most one offer. If neither part is dynamic, the offer passes
                // through unchanged.
                Observable<Offer> offerObservable = Observable.just(offerItem);
                if (redirectObservable != null && promocodeObservable != null) {
                    offerObservable = Observable.zip(offerObservable, redirectObservable, promocodeObservable, zip3);
                } else if (redirectObservable != null) {
                    // For example, a dynamic deep link with a static promo code comes here: zip2
                    // attaches the code to the redirect only.
                    offerObservable = Observable.zip(offerObservable, redirectObservable, zip2);
                } else if (promocodeObservable != null) {
                    offerObservable = Observable.zip(offerObservable, promocodeObservable, zip2);
                }
                return offerObservable;
            }
        });
    }

    /**
     * Содержит id получаемого оффера
     */
    public static class Params {
        private String offerId;

        Params(String offerId) {
            this.offerId = offerId;
        }

        String getOfferId() {
            return offerId;
        }
    }
}
