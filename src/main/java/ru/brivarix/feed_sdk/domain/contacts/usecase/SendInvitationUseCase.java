/*
 * Builds a one-request observable that posts an invitation for a single offer id through the
 * SDK-wide offer repository, and emits the offer the server sends back. Callers make parameters
 * with params(...), and buildObservable reads them back through getParams().
 */
package ru.brivarix.feed_sdk.domain.contacts.usecase;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.data.network.NetworkParams;
import ru.brivarix.feed_sdk.domain.common.AbstractInteractorTest;
import ru.brivarix.feed_sdk.domain.offer.model.Offer;
import ru.brivarix.feed_sdk.domain.offer.repository.OfferRepository;
import ru.brivarix.feed_sdk.utils.Preconditions;

/**
 * Sends the invitation of an invite-a-friend offer; the server answers with the offer as it is
 * after the invitation.
 */
public class SendInvitationUseCase extends AbstractInteractorTest<Offer, SendInvitationUseCase.Params> {

    /**
     * Taken from OfferSDK once, when the use case is created, so it keeps whatever repository
     * OfferSDK returned at that moment.
     */
    private final OfferRepository offerRepository = OfferSDK.getOfferRepository();

    public static Params params(String offerId) {
        return new Params(offerId);
    }

    @Override
    public Observable<Offer> buildObservable() {
        // Fails here, before any request is built, when OfferSDK gave no repository.
        Preconditions.checkNotNull(offerRepository);
        // The request body is a one-entry map keyed by NetworkParams.OFFER_ID. A null offer id is
        // put in as it is, since HashMap accepts null values.
        Map<String, String> invitation = new HashMap<>();
        invitation.put(NetworkParams.OFFER_ID, getParams().getOfferId());
        return offerRepository.sendInvitation(invitation);
    }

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
