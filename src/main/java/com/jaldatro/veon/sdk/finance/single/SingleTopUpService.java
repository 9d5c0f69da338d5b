package com.jaldatro.veon.sdk.finance.single;

import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.finance.models.AmountRestriction;
import com.jaldatro.veon.sdk.finance.models.MoneyAmountType;
import com.jaldatro.veon.sdk.finance.models.PaymentMeanType;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * Loads top-up restrictions and derives the allowed amounts for a payment mean.
 */
public interface SingleTopUpService {

    /**
     * Emits the loading states of the restrictions request.
     */
    Observable<State> loadTopUpInfo();

    /**
     * @param paymentMeanType type of the selected payment mean
     * @param moneyAmountType type of the selected amount {@link MoneyAmountType}
     * @return observable emitting allowed/selected amount for given paymentMean
     */
    Observable<AmountRestriction> getTopUpAmountRestriction(
            @NotNull PaymentMeanType paymentMeanType,
            @NotNull MoneyAmountType moneyAmountType);
}
