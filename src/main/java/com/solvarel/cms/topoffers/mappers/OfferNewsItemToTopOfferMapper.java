/*
 * Turns each offer news item into a TopOffer, one for one, keeping only the seven fields a top
 * offer needs.
 */
package com.solvarel.cms.topoffers.mappers;

import com.solvarel.cms.model.OfferNewsItem;
import com.solvarel.cms.rx.mapper.DataMapper;
import com.solvarel.cms.topoffers.model.TopOffer;

import rx.Observable;
import rx.functions.Func1;

public final class OfferNewsItemToTopOfferMapper implements DataMapper<OfferNewsItem, TopOffer> {

    @Override
    public Observable<TopOffer> call(Observable<OfferNewsItem> offerNewsItemObservable) {
        return offerNewsItemObservable
            .map(new Func1<OfferNewsItem, TopOffer>() {
                @Override
                public TopOffer call(OfferNewsItem offerNewsItem) {
                    // Arguments must follow the TopOffer constructor order: id, title, icon, image
                    // URL, image description, call-to-action action, then parameter. TopOffer
                    // checks the id with Preconditions.checkNotNull, so the item's id must be
                    // present.
                    return new TopOffer(
                        offerNewsItem.getId(),
                        offerNewsItem.getTitle(),
                        offerNewsItem.getIcon(),
                        offerNewsItem.getImageUrl(),
                        offerNewsItem.getImageDesc(),
                        offerNewsItem.getCtaAction(),
                        offerNewsItem.getCtaManualParam()
                    );
                }
            });
    }
}
