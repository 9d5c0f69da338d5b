/*
 * Contract for auto top-up data keyed by msisdn: it loads information from a stream of msisdns as
 * loading states, and it exposes derived streams for items, lists, creation options and
 * strategies, plus a way to drop loaded data.
 */
package com.jaldatro.veon.sdk.finance.auto;

import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;
import com.jaldatro.veon.sdk.finance.auto.model.CreateAutoTopUp;
import com.jaldatro.veon.sdk.finance.auto.sheet.BaseAutoTopUpItem;
import com.jaldatro.veon.sdk.finance.models.MoneyAmountType;
import com.jaldatro.veon.sdk.finance.models.PaymentMeanType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public interface AutoTopUpService {

    @NotNull
    Observable<List<AutoTopUpStrategy>> onStrategiesChanged();

    void invalidateData();

    @NotNull
    Observable<BaseAutoTopUpItem> getAutoTopUp(@NotNull String msisdn);

    @NotNull
    Observable<List<BaseAutoTopUpItem>> getAutoTopUpList();

    @NotNull
    Observable<CreateAutoTopUp> getCreateAutoTopUp(@NotNull PaymentMeanType paymentMeanType,
                                                   @NotNull MoneyAmountType moneyAmountType);

    /**
     * Takes a stream of msisdns rather than one value, so a caller can change the line and get
     * states for the new one.
     */
    @NotNull
    Observable<State> loadAutoTopUpInfo(@NotNull Observable<String> msisdn);
}
