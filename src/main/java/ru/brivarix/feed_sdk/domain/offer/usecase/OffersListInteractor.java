package ru.brivarix.feed_sdk.domain.offer.usecase;

import java.util.ArrayList;
import java.util.List;

import ru.brivarix.feed_sdk.domain.common.ListInteractor;
import ru.brivarix.feed_sdk.domain.offer.model.Offer;

/**
 * Базовый класс для взаимодействия со списком офферов
 */
public abstract class OffersListInteractor<P> extends ListInteractor<Offer, P> {
    /**
     * Время публикации последнего оффера в списке
     */
    protected String fromTime;

    /**
     * Время публикации последнего специального оффера в списке (см. {@link OfferType})
     */
    protected String offersFromTime;

    /**
     * Метод вызывается, когда завершается работа интерктора. Необходтио реализовать добавление
     * пришедших данных c с обработкой предыдущих загруженных
     * @param result загруженные данные после вызова {@link #requestData()}
     */
    @Override
    protected void onNext(List<Offer> result) {
        // An empty page sets lastPage to -1 and keeps the previous time cursors, so the next
        // request reuses them.
        isExecuting = false;
        int resultSize = result.size();
        if (resultSize == 0) {
            lastPage = -1;
        } else {
            // Cursors come from the last offer only, and exactly one of them becomes non-null. For
            // example, if the last offer is of offer type, fromTime becomes null.
            Offer offer = result.get(resultSize - 1);
            fromTime = getFromTimeValue(offer);
            offersFromTime = getOffersFromTimeValue(offer);
            lastPage++;
        }
        // Pages accumulate into one list, and the subject receives that same growing list instance
        // each time.
        if (value == null) {
            value = new ArrayList<>();
        }
        value.addAll(result);
        subject.onNext(value);
    }

    /**
     * Извлечь время последнего обычного оффера
     * @param offer - элемент списка
     * @return время
     */
    protected String getFromTimeValue(Offer offer) {
        return !offer.isOfferType() ? offer.getData().getStartDatetime() : null;
    }

    /**
     * Извлечь время последнего специального оффера (см. {@link OfferType})
     * @param offer - элемент списка
     * @return время
     */
    protected String getOffersFromTimeValue(Offer offer) {
        return offer.isOfferType() ? offer.getData().getStartDatetime() : null;
    }

    /**
     * Сбросить интерктор в исходное положение
     */
    @Override
    public void reset() {
        // Cursors are cleared before the base reset, so the next load starts from the top of the
        // feed.
        fromTime = null;
        offersFromTime = null;
        super.reset();
    }
}
