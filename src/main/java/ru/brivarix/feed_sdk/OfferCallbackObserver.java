package ru.brivarix.feed_sdk;

import android.support.annotation.NonNull;

import retrofit2.Response;

import ru.brivarix.feed_sdk.data.offer.entity.OfferEntity;
import ru.brivarix.feed_sdk.data.offer.mapper.OfferEntityMapper;
import ru.brivarix.feed_sdk.domain.common.DefaultObserver;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper.OfferItemModelMapper;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;

/**
 * Observes a request that saves an offer or removes it from the saved ones. When the server
 * accepts it, the offer with its new saved state goes to the host's offer callbacks.
 */
public class OfferCallbackObserver extends DefaultObserver<Response<Void>> {

    @NonNull
    private final OfferViewModel offerViewModel;

    /**
     * @param offerViewModel the offer as it was before the request
     */
    public OfferCallbackObserver(@NonNull OfferViewModel offerViewModel) {
        this.offerViewModel = offerViewModel;
    }

    @Override
    public void onNext(Response<Void> response) {
        if (response != null && response.isSuccessful()) {
            OfferEntity offerEntity = OfferEntityMapper.transformToEntity(
                    OfferItemModelMapper.transformFromModel(offerViewModel));
            if (offerEntity != null && offerEntity.getData() != null) {
                offerEntity.getData().setSaved(!offerViewModel.getData().isSaved());
                CallbackManager.getInstance().notifyOfferCallbacks(offerEntity);
            }
        }
    }
}
