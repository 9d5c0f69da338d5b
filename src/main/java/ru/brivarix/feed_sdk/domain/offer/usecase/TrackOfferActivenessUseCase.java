/*
 * Reports a user action on an offer, such as opening it or activating a promotion (see State). The
 * five params are copied into a Track, which is stamped with the current time and sent through the
 * repository. Unlike the favorite and feedback use cases, it broadcasts no SdkEvent.
 */
package ru.brivarix.feed_sdk.domain.offer.usecase;

import io.reactivex.Observable;

import org.joda.time.DateTime;

import retrofit2.Response;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.domain.common.AbstractInteractor;
import ru.brivarix.feed_sdk.domain.offer.model.Track;
import ru.brivarix.feed_sdk.domain.offer.repository.OfferRepository;

/**
 * Информация об активности абонента
 */
public class TrackOfferActivenessUseCase extends AbstractInteractor<Response<Void>, TrackOfferActivenessUseCase.Params> {

    private OfferRepository offerRepository = OfferSDK.getOfferRepository();

    /**
     * The argument order matches the constructor: inner id, campaign id, subgroup id, state,
     * alias. state is expected to be one of the State constants.
     */
    public static Params params(String innerId, String campId, String subGroupId, String state, String alias) {
        return new Params(innerId, campId, subGroupId, state, alias);
    }

    /**
     * Состояние объекта. Константы
     *
     */
    public class State {
        /**
         * Оффер был просмотрен
         */
        public static final String OPEN = "open";

        /**
         * Акция была активирована
         */
        public static final String ACTIVATION = "activation";
    }

    /**
     * Параметры
     *
     */
    public static class Params {
        private String innerId;
        private String campId;
        private String subGroupId;
        private String state;
        private String alias;

        public Params(String innerId, String campId, String subGroupId, String state, String alias) {
            this.innerId = innerId;
            this.campId = campId;
            this.subGroupId = subGroupId;
            this.state = state;
            this.alias = alias;
        }

        public String getInnerId() {
            return innerId;
        }

        public String getCampId() {
            return campId;
        }

        public String getSubGroupId() {
            return subGroupId;
        }

        public String getState() {
            return state;
        }

        public String getAlias() {
            return alias;
        }
    }

    /**
     * Отправляет информацию об активности абонента с текущим временем
     *
     * @return an {@link Observable} representing the interactor.
     */
    @Override
    public Observable<Response<Void>> buildObservable() {
        Track track = new Track();
        Params params = getParams();
        // The offer's inner id goes into the track's feed id field.
        track.setFeedId(params.getInnerId());
        track.setCampId(params.getCampId());
        track.setSubgroupId(params.getSubGroupId());
        track.setState(params.getState());
        track.setAlias(params.getAlias());
        // The time is taken when the observable is built, not when it is subscribed. Joda's
        // toString gives an ISO 8601 string with the default zone offset.
        track.setResponseDate(new DateTime().toString());

        // The repository observable is returned unchanged, so errors and responses reach the
        // caller directly.
        return offerRepository.trackOfferActiveness(track);
    }
}
