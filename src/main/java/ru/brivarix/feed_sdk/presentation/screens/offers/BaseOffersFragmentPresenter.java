/*
 * Holds the presenter logic shared by paged offer lists. A subclass supplies the list use case,
 * its parameters and a mapping from loaded elements (T) to adapter items (I). This class sets the
 * parameters once at construction, starts page loads, attaches its observer on subscribe and
 * passes results to the view. It also switches an offer's favourite state through separate add and
 * remove use cases. setView may set the view field to null, so every view call is guarded.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import ru.brivarix.feed_sdk.domain.common.DefaultObserver;
import ru.brivarix.feed_sdk.domain.common.ListInteractor;
import ru.brivarix.feed_sdk.domain.offer.usecase.AddOfferToFavoritesUseCase;
import ru.brivarix.feed_sdk.domain.offer.usecase.RemoveOfferFromFavoritesUseCase;
import ru.brivarix.feed_sdk.presentation.Presenter;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferListItem;

public abstract class BaseOffersFragmentPresenter<T, P, I> extends Presenter<ListFragmentContract.View> implements ListFragmentContract.Presenter {

    @NonNull
    protected AddOfferToFavoritesUseCase addOfferToFavoritesUseCase = new AddOfferToFavoritesUseCase();

    @NonNull
    protected RemoveOfferFromFavoritesUseCase removeOfferFromFavoritesUseCase = new RemoveOfferFromFavoritesUseCase();

    @Nullable
    protected ListInteractor<T, P> listUseCase = provideListUseCase();

    BaseOffersFragmentPresenter(@NonNull ListFragmentContract.View view) {
        super(view);
        if (listUseCase != null) {
            listUseCase.setParams(provideListUseCaseParams());
        }
    }

    @Override
    public void subscribe() {
        if (listUseCase != null) {
            listUseCase.subscribe(provideUseCaseObserver());
        }
    }

    @Override
    public void unsubscribe() {
        if (listUseCase != null) {
            listUseCase.unsubscribe();
        }
    }

    @Override
    public void setView(@Nullable ListFragmentContract.View view) {
        this.view = view;
    }

    @Nullable
    @Override
    public ListFragmentContract.View getView() {
        return view;
    }

    @Override
    public void loadData() {
        if (listUseCase != null) {
            boolean isFirstPage = listUseCase.isFirstPage();
            boolean isNextPageAvailable = listUseCase.isNextPageAvailable();
            boolean isExecuting = listUseCase.isExecuting();

            // A load starts only when another page exists and no request is running, so repeated
            // scroll-to-end calls during a request are ignored. When isFirstPage is true the view
            // shows its full-screen progress; otherwise it shows the new-page indicator, for
            // example on a call made after the first page has arrived.
            if (isNextPageAvailable && !isExecuting) {
                if (view != null) {
                    if (isFirstPage) {
                        view.showProgress();
                    } else {
                        view.showNewPageProgress();
                    }
                }
                listUseCase.execute();
            }
        }
    }

    @Override
    public void saveOffer(OfferListItem offerListItem, int position) {
        if (view != null) {
            // The favourite button at this adapter position is disabled before the request. The
            // saved flag chooses between removing and adding, and adding also needs the offer
            // type.
            view.toggleFavoriteButtonEnabled(false, position);
        }
        if (offerListItem.isOfferSaved()) {
            removeOfferFromFavoritesUseCase.setParams(RemoveOfferFromFavoritesUseCase.params(offerListItem.getOfferInnerId()));
            removeOfferFromFavoritesUseCase.execute();
        } else {
            addOfferToFavoritesUseCase.setParams(AddOfferToFavoritesUseCase.params(offerListItem.getOfferInnerId(), offerListItem.getType()));
            addOfferToFavoritesUseCase.execute();
        }
    }

    protected DefaultObserver<List<T>> provideUseCaseObserver() {
        return new BaseListObserver();
    }

    @Nullable
    protected abstract ListInteractor<T, P> provideListUseCase();

    protected abstract P provideListUseCaseParams();

    protected abstract List<I> getItemsValues(List<T> listItems);

    protected class BaseListObserver extends DefaultObserver<List<T>> {
        @Override
        public void onNext(@NonNull List<T> listItems) {
            // Both progress indicators are dismissed, whichever was shown, before the mapped items
            // are handed over. The error path dismisses both the same way before it reports the
            // failure.
            if (view != null) {
                view.dismissProgress();
                view.dismissNewPageProgress();
                view.onLoadDataSuccess(getItemsValues(listItems));
            }
        }

        @Override
        public void onError(@NonNull Throwable throwable) {
            super.onError(throwable);

            if (view != null) {
                view.dismissProgress();
                view.dismissNewPageProgress();
                view.onLoadDataError();
            }
        }
    }

}
