/*
 * Flattens each emitted list of offer categories into one stream of their news items, in list
 * order: all of the first category's news, then the next category's news, and so on. switchMap
 * means that when a new list arrives, the mapper unsubscribes from the stream built for the
 * previous list.
 */
package com.solvarel.cms.topoffers.mappers;

import com.solvarel.cms.model.OfferCategory;
import com.solvarel.cms.model.OfferNewsItem;
import com.solvarel.cms.rx.mapper.DataMapper;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class OfferCategoryToOfferNewsItemMapper implements DataMapper<List<OfferCategory>, OfferNewsItem> {

    @Override
    public Observable<OfferNewsItem> call(final Observable<List<OfferCategory>> offerCategoryObservable) {
        return offerCategoryObservable
            .switchMap(new Func1<List<OfferCategory>, Observable<OfferNewsItem>>() {
                @Override
                public Observable<OfferNewsItem> call(List<OfferCategory> offerCategories) {
                    return Observable.from(offerCategories).flatMap(new Func1<OfferCategory, Observable<OfferNewsItem>>() {
                        @Override
                        public Observable<OfferNewsItem> call(OfferCategory offerCategory) {
                            // A category whose news list is empty adds nothing to the output
                            // stream.
                            return Observable.from(offerCategory.getNews());
                        }
                    });
                }
            });
    }
}
