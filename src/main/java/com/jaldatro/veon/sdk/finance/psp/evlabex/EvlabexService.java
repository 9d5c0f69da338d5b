/*
 * Shared base for Evlabex payment flows. It holds the I/O scheduler, the backend API, the Evlabex
 * client and a publish stream for states that arrive after their subscriber has gone. A caller
 * first hands over a card payment through setCardPayment(). Each later transaction calls
 * getEvlabexCardPayment(), which copies backend metadata onto that same object and returns it for
 * the client, so each call overwrites the fields the previous one set.
 */
package com.jaldatro.veon.sdk.finance.psp.evlabex;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.finance.psp.evlabex.network.EvlabexInitApi;
import com.jaldatro.veon.sdk.finance.psp.evlabex.paymentmeans.creditcard.add.model.PaymentMeanNoticeResponse;

import de.evlabex.paymentsdk.EvlabexClient;
import de.evlabex.paymentsdk.EvlabexTransactionState;
import de.evlabex.paymentsdk.EvlabexTransactionType;
import de.evlabex.paymentsdk.models.Address;
import de.evlabex.paymentsdk.models.CustomerData;
import de.evlabex.paymentsdk.models.Notification;
import de.evlabex.paymentsdk.models.Order;
import de.evlabex.paymentsdk.models.EvlabexCardPayment;
import de.evlabex.paymentsdk.models.EvlabexExtendedCardPayment;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Scheduler;
import rx.subjects.PublishSubject;

/**
 * Holds the shared Evlabex dependencies and a single mutable card payment that each transaction
 * fills in.
 */
public class EvlabexService {

    /**
     * Card brand for which the 3D attempt flag is turned off; the comparison is exact and
     * case-sensitive.
     */
    private static final String UZ_CARD = "uzcard";

    protected final Scheduler mIoScheduler;
    protected final EvlabexInitApi mApi;
    /**
     * A PublishSubject, so a subscriber only sees states emitted after it subscribes; nothing is
     * replayed.
     */
    protected final PublishSubject<State> mPendingStatePublisher;
    protected final EvlabexClient mClient;

    /**
     * Null until setCardPayment() runs; isEvlabexPaymentProvided() tests this before a
     * transaction.
     */
    private EvlabexExtendedCardPayment mCardPayment;

    public EvlabexService(@NotNull final Scheduler ioScheduler,
                           @NotNull final EvlabexInitApi api,
                           @NotNull final EvlabexClient evlabexClient) {

        mApi = Preconditions.checkNotNull(api, "api");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");
        mClient = Preconditions.checkNotNull(evlabexClient, "evlabexClient");
        mPendingStatePublisher = PublishSubject.create();
    }

    /**
     * Linear search for the enum constant whose value equals id; an id that matches none falls
     * back to AUTHORIZATION instead of failing.
     */
    public static EvlabexTransactionType findById(final String id) {
        for (final EvlabexTransactionType status : EvlabexTransactionType.values()) {
            if (status.getValue().equals(id)) {
                return status;
            }
        }
        return EvlabexTransactionType.AUTHORIZATION;
    }

    public void setCardPayment(@NotNull final EvlabexExtendedCardPayment cardPayment) {
        mCardPayment = Preconditions.checkNotNull(cardPayment, "cardPayment");
    }

    protected boolean isEvlabexPaymentProvided() {
        return mCardPayment != null;
    }

    /**
     * Throws IllegalStateException when no card payment was set; otherwise it mutates and returns
     * the stored payment instance itself.
     */
    protected EvlabexCardPayment getEvlabexCardPayment(final PaymentMeanNoticeResponse.Metadata metadata) {

        if (!isEvlabexPaymentProvided()) {
            throw new IllegalStateException("setCardPayment() should be called before doing a transaction");
        }

        // Both notifications share the callback URL and differ only in the transaction state that
        // triggers them.
        final Notification successNotification = new Notification();
        successNotification.setTransactionState(EvlabexTransactionState.SUCCESS);
        successNotification.setUrl(metadata.getCallbackUrl());

        final Notification errorNotification = new Notification();
        errorNotification.setTransactionState(EvlabexTransactionState.FAILED);
        errorNotification.setUrl(metadata.getCallbackUrl());

        final List<Notification> notifications = new ArrayList<>();
        notifications.add(successNotification);
        notifications.add(errorNotification);

        // Only the exact brand value in UZ_CARD skips the 3D attempt; any other brand, including
        // one in another letter case, attempts it.
        if (mCardPayment.getCardBundle().getCardBrand().equals(UZ_CARD)) {
            mCardPayment.setAttempt3d(false);
        } else {
            mCardPayment.setAttempt3d(true);
        }

        mCardPayment.setAmount(metadata.getAmount());
        mCardPayment.setCurrency(metadata.getCurrency());
        mCardPayment.setMerchantAccountID(metadata.getMerchantId());
        mCardPayment.setRequestID(metadata.getRequestId());
        mCardPayment.setRequestTimeStamp(metadata.getTimestamp());
        mCardPayment.setTransactionType(EvlabexService.findById(metadata.getTransactionType()));
        mCardPayment.setNotifications(notifications);
        mCardPayment.setRequestSignature(metadata.getHash());

        // A fresh account holder on each call drops any phone or address a previous transaction
        // put there; the phone and address below go onto this new object.
        final CustomerData customerData = new CustomerData();
        customerData.setLastName("VEON");
        mCardPayment.setAccountHolder(customerData);

        // The order is set only for a non-empty detail, so otherwise an order from an earlier call
        // stays on the shared payment.
        if (!Strings.isEmpty(metadata.getOrderDetail())) {
            final Order order = new Order();
            order.setDetail(metadata.getOrderDetail());
            mCardPayment.setOrder(order);
        }

        if (!Strings.isEmpty(metadata.getSourceMsisdn())) {
            mCardPayment.getAccountHolder().setPhone(metadata.getSourceMsisdn());
        }

        if (!Strings.isEmpty(metadata.getTargetMsisdn())) {
            // An existing shipping address, from an earlier call or from setCardPayment(), is kept
            // and only its phone is replaced.
            if (mCardPayment.getShippingAddress() == null) {

                final CustomerData shippingAddress = new CustomerData();
                shippingAddress.setLastName("VEON");
                shippingAddress.setPhone(metadata.getTargetMsisdn());
                mCardPayment.setShippingAddress(shippingAddress);

            } else {
                mCardPayment.getShippingAddress().setPhone(metadata.getTargetMsisdn());
            }
        }

        if (!Strings.isEmpty(metadata.getUserId())) {
            final Address address = new Address();
            // The user id travels in the first street line of the account holder's address.
            address.setStreet1(metadata.getUserId());
            mCardPayment.getAccountHolder().setAddress(address);
        }

        return mCardPayment;
    }
}
