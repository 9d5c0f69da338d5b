/*
 * An Rx transformer that turns each emitted list of offer categories into list rows. Each category
 * becomes an OfferGroupViewModel whose children are the category's own offers, followed, for each
 * subcategory, by a header row and then that subcategory's offers. Once all groups are built, a
 * size check runs: with at most two groups, or at most three children in total, the groups are
 * replaced by a flat list of just those children that also implement GroupViewModel; otherwise the
 * groups are emitted as they are. concatMap throughout keeps categories and offers in source
 * order.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.models;

import android.content.Context;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.Offer;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OfferCategory;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Func1;

public final class OfferCategoryToChildHeaderTransformer implements Observable.Transformer<List<OfferCategory>, List<? extends GroupViewModel>> {

    /**
     * The child count compared with this limit includes subcategory header rows as well as offers.
     */
    private static final int OFFER_COUNT_FOR_FLAT_LIST = 3;
    private static final int GROUP_COUNT_FOR_FLAT_LIST = 2;
    @NotNull
    private final Context mContext;

    public OfferCategoryToChildHeaderTransformer(@NotNull final Context pContext) {
        super();
        // Only the application context is kept, so the transformer holds no reference to the
        // Context it was given.
        this.mContext = Preconditions.checkNotNull(pContext, "context").getApplicationContext();
    }

    @Override
    public Observable<List<? extends GroupViewModel>> call(final Observable<List<OfferCategory>> pSource) {
        // Each emitted category list is converted completely, and in order, before the next one is
        // started.
        return pSource
                .concatMap(new Func1<List<OfferCategory>, Observable<List<OfferGroupViewModel>>>() {
                    @Override
                    public Observable<List<OfferGroupViewModel>> call(final List<OfferCategory> pOfferCategories) {
                        return Observable
                                .from(pOfferCategories)
                                .concatMap(new Func1<OfferCategory, Observable<OfferGroupViewModel>>() {
                                    @Override
                                    public Observable<OfferGroupViewModel> call(final OfferCategory pOfferCategory) {
                                        // Concatenation puts the category's direct offers before
                                        // its subcategory sections.
                                        return Observable
                                                .concat(
                                                        convertOffers(mContext, pOfferCategory.getOffers()),
                                                        convertSubcategoriesToPlainList(
                                                                mContext,
                                                                pOfferCategory.getSubcategories()))
                                                .toList()
                                                .map(new Func1<List<ChildViewModel>, OfferGroupViewModel>() {
                                                    @Override
                                                    public OfferGroupViewModel call(final List<ChildViewModel> pChildren) {
                                                        // OfferGroupViewModel requires a non-blank name and
                                                        // at least one child, so a category with no offers
                                                        // and no subcategories, or a blank name, fails its
                                                        // precondition here.
                                                        return new OfferGroupViewModel(pOfferCategory.getName(), pChildren);
                                                    }
                                                });
                                    }
                                })
                                .toList();
                    }
                })
                .map(new Func1<List<OfferGroupViewModel>, List<? extends GroupViewModel>>() {
                    @Override
                    public List<? extends GroupViewModel> call(final List<OfferGroupViewModel> pModels) {
                        // An empty category list skips the size check and is returned as the empty
                        // list.
                        if (!pModels.isEmpty()) {
                            // Example: three groups with two children each give 3 > 2 and 6 > 3,
                            // so the groups are kept. Two groups with ten children match the first
                            // condition, so the list is flattened.
                            final int lGroupCount = pModels.size();
                            int lOfferCount = 0;
                            for (final GroupViewModel lModel : pModels) {
                                lOfferCount += lModel.getChildViewModels().size();
                            }
                            // Few groups or few offers: show the offers as one flat list
                            if ((lGroupCount <= GROUP_COUNT_FOR_FLAT_LIST) || (lOfferCount <= OFFER_COUNT_FOR_FLAT_LIST)) {
                                final List<GroupViewModel> lGroups = new ArrayList<>();
                                for (final GroupViewModel lModel : pModels) {
                                    for (final ChildViewModel lChild : lModel.getChildViewModels()) {
                                        // Children that do not implement GroupViewModel are
                                        // dropped in the flat list. OfferDetailsViewModel does
                                        // implement it, so offer rows survive flattening.
                                        if (lChild instanceof GroupViewModel) {
                                            lGroups.add((GroupViewModel) lChild);
                                        }
                                    }
                                }
                                return lGroups;
                            }
                        }
                        return pModels;
                    }
                });
    }

    /**
     * Goes only one level deep: each subcategory yields its header followed by its offers, and
     * that subcategory's own subcategories are not read.
     */
    private static Observable<ChildViewModel> convertSubcategoriesToPlainList(
            final Context pContext,
            final List<OfferCategory> pSubcategories) {
        return Observable
                .from(pSubcategories)
                .concatMap(new Func1<OfferCategory, Observable<ChildViewModel>>() {
                    @Override
                    public Observable<ChildViewModel> call(final OfferCategory pCategory) {
                        return Observable.concat(
                                Observable.just(new OfferHeaderViewModel(pCategory.getName())),
                                convertOffers(pContext, pCategory.getOffers()));
                    }
                });
    }

    /**
     * Creates one OfferDetailsViewModel per offer, in list order; an empty offer list produces no
     * rows.
     */
    private static Observable<ChildViewModel> convertOffers(
            final Context pContext,
            final List<Offer> pOffers) {
        return Observable
                .from(pOffers)
                .map(new Func1<Offer, ChildViewModel>() {
                    @Override
                    public ChildViewModel call(final Offer pOffer) {
                        return new OfferDetailsViewModel(pContext, pOffer);
                    }
                });
    }
}
