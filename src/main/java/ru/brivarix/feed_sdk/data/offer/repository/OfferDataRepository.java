package ru.brivarix.feed_sdk.data.offer.repository;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

import ru.brivarix.feed_sdk.data.offer.datasource.OfferDataSource;
import ru.brivarix.feed_sdk.data.offer.entity.ExternalPromoCodeEntity;
import ru.brivarix.feed_sdk.data.offer.entity.OfferEntity;
import ru.brivarix.feed_sdk.data.offer.entity.UserFeedbackEntity;
import ru.brivarix.feed_sdk.data.offer.mapper.ExternalPromocodeEntityMapper;
import ru.brivarix.feed_sdk.data.offer.mapper.OfferEntityMapper;
import ru.brivarix.feed_sdk.data.offer.mapper.TrackEntityMapper;
import ru.brivarix.feed_sdk.data.offer.mapper.UserFeedbackEntityMapper;
import ru.brivarix.feed_sdk.domain.offer.model.ExternalPromoCode;
import ru.brivarix.feed_sdk.domain.offer.model.Offer;
import ru.brivarix.feed_sdk.domain.offer.model.Track;
import ru.brivarix.feed_sdk.domain.offer.model.UserFeedback;
import ru.brivarix.feed_sdk.domain.offer.repository.OfferRepository;

/**
 * Имплементация апи репозитория. В зависимости от настроек берет данные либо из кэша,
 * либо из сети. (В текущей версии всегда загружает данные из сети)
 */
public class OfferDataRepository implements OfferRepository {

    /**
     * Источники данных: кэш и сеть
     */
    private OfferDataSource offerNetworkDataSource;
    /**
     * The source is chosen again on every call through selectDataSource, so both fields have to be
     * set even when only one of them is used.
     */
    private OfferDataSource offerCachedDataSource;

    /**
     * Конструктор
     *
     * @param networkDataSource реализация сетевого взаимодействия
     * @param cachedDataSource реализация кэша
     */
    public OfferDataRepository(OfferDataSource networkDataSource, OfferDataSource cachedDataSource) {
        this.offerNetworkDataSource = networkDataSource;
        this.offerCachedDataSource = cachedDataSource;
    }

    /**
     * Метод загрузки ленты офферов
     *
     * @param page номер страницы
     * @param amount количество элементов которое хотим получить
     * @return результат запроса в виде <code>List<{@link Offer}></code>
     */
    @Override
    public Observable<List<Offer>> loadFeedRx(int page, int amount) {
        // Each load maps entities to domain models inside map, so the mapping runs on every
        // emission and any mapper exception reaches the subscriber as onError.
        return selectDataSource()
                .loadFeedRx(page, amount)
                .map(new Function<List<OfferEntity>, List<Offer>>() {
                    @Override
                    public List<Offer> apply(@NonNull List<OfferEntity> offerEntities)
                            throws Exception {
                        // RxJava 2 does not allow map to return null, so a null from the mapper
                        // becomes a NullPointerException delivered as onError.
                        return OfferEntityMapper.transform(offerEntities);
                    }
                });
    }

    /**
     * Метод загрузки офферов для канала
     *
     * @param count количество офферов
     * @param channelId идентификатор канала
     * @param fromTime метка времени для выборки
     * @param offersFromTime метка времени для выборки офферов
     * @return результат запроса в виде <code>List<{@link Offer}></code>
     */
    @Override
    public Observable<List<Offer>> loadOffersByChannelIdRx(final int count, final String channelId, final String fromTime,
                                                           final String offersFromTime) {
        return selectDataSource()
                .loadOffersByChannelIdRx(count, channelId, fromTime, offersFromTime)
                .map(new Function<List<OfferEntity>, List<Offer>>() {
                    @Override
                    public List<Offer> apply(@NonNull List<OfferEntity> offerEntities)
                            throws Exception {
                        return OfferEntityMapper.transform(offerEntities);
                    }
                });
    }

    /**
     * Метод получения сохраненных офферов
     *
     * @param count количество офферов
     * @param fromTime метка времени для выборки
     * @return результат запроса в виде <code>List<{@link Offer}></code>
     */
    @Override
    public Observable<List<Offer>> loadFavoriteOffersRx(final int count, final String fromTime) {
        return selectDataSource()
                .loadFavoriteOffersRx(count, fromTime)
                .map(new Function<List<OfferEntity>, List<Offer>>() {
                    @Override
                    public List<Offer> apply(@NonNull List<OfferEntity> offerEntities)
                            throws Exception {
                        return OfferEntityMapper.transform(offerEntities);
                    }
                });
    }

    /**
     * Метод сохранения оффера для последующего просмотра
     *
     * @param offerId уникальный строковый идентификатор оффера
     * @param offerType тип оффера
     * @return результат запроса в виде <code>Response<Void></code>
     */
    @Override
    public Observable<Response<Void>> saveFavoriteOfferByIdRx(String offerId, String offerType) {
        // The raw Retrofit Response is passed through unmapped, so callers must check the HTTP
        // status themselves.
        return selectDataSource().saveFavoriteOfferByIdRx(offerId, offerType);
    }

    /**
     * Метод удаления оффера из сохраненных для последующего просмотра
     *
     * @param offerId уникальный строковый идентификатор оффера
     * @return результат запроса в виде <code>Response<Void></code>
     */
    @Override
    public Observable<Response<Void>> deleteFavoriteOfferByIdRx(String offerId) {
        return selectDataSource().deleteFavoriteOfferByIdRx(offerId);
    }

    /**
     * Метод получения оффера по строковому идентификатору
     *
     * @param offerId уникальный строковый идентификатор оффера
     * @return результат запроса в виде {@link Offer}
     */
    @Override
    public Observable<Offer> loadOfferByInnerIdRx(String offerId) {
        return selectDataSource()
                .loadOfferByInnerIdRx(offerId)
                .map(new Function<OfferEntity, Offer>() {
                    @Override
                    public Offer apply(@NonNull OfferEntity offerEntity)
                            throws Exception {
                        return OfferEntityMapper.transform(offerEntity);
                    }
                });
    }

    /**
     * Метод отправки отзыва о полезности сообщения
     *
     * @param feedback данные для формирования отзыва в виде {@link UserFeedback}
     * @return результат запроса в виде <code>Response<Void></code>
     */
    @Override
    public Observable<Response<Void>> sendFeedbackRx(UserFeedback feedback) {
        // The feedback is mapped when this method is called, before anyone subscribes, so a mapper
        // failure is thrown here rather than delivered as onError.
        final UserFeedbackEntity userFeedbackEntity = UserFeedbackEntityMapper.transformToEntity(feedback);
        return selectDataSource().sendFeedbackRx(userFeedbackEntity);
    }

    @Override
    public Observable<ExternalPromoCode> getPromocode(String campId, String packageId) {
        // The promo code entity from the source is mapped to the domain ExternalPromoCode for each
        // emission.
        return selectDataSource().getPromocode(campId, packageId).map(new Function<ExternalPromoCodeEntity, ExternalPromoCode>() {
            @Override
            public ExternalPromoCode apply(@NonNull ExternalPromoCodeEntity externalPromoCodeEntity) throws Exception {
                return ExternalPromocodeEntityMapper.transform(externalPromoCodeEntity);
            }
        });
    }

    @Override
    public Observable<Response<Void>> trackOfferActiveness(Track track) {
        // The Track is mapped when this method is called, not on subscription, so a mapping
        // failure is thrown straight to the caller.
        return selectDataSource().trackOfferActiveness(TrackEntityMapper.transform(track));
    }

    @Override
    public Observable<List<Offer>> loadRegistrationOffer() {
        return selectDataSource()
                .loadRegistrationOffer()
                .map(new Function<List<OfferEntity>, List<Offer>>() {
                    @Override
                    public List<Offer> apply(@NonNull List<OfferEntity> offerEntities)
                            throws Exception {
                        return OfferEntityMapper.transform(offerEntities);
                    }
                });
    }

    @Override
    public Observable<Offer> sendInvitation(Map<String, String> parameters) {
        // The parameters map is forwarded unchanged, and the single returned entity is mapped to
        // an Offer.
        return selectDataSource()
                .sendInvitation(parameters)
                .map(new Function<OfferEntity, Offer>() {
                    @Override
                    public Offer apply(@NonNull OfferEntity offerEntity)
                            throws Exception {
                        return OfferEntityMapper.transform(offerEntity);
                    }
                });
    }

    /**
     * Выбор источника данных
     *
     * @return источник данных: кэш или сеть
     */
    private OfferDataSource selectDataSource() {
        // This is decided per request, so a change in fromCache applies from the next call without
        // rebuilding the repository.
        return (fromCache()) ? offerCachedDataSource : offerNetworkDataSource;
    }


    /**
     * Выбор стратегии получения данных
     *
     * @return true, если данные берутся из кэша
     */
    private boolean fromCache() {
        //TODO здесь нужно сделать логику выбора между кэшем и сетью
        return false;
    }
}
