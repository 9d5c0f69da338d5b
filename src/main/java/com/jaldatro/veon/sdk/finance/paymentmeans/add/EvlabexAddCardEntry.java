/*
 * A card entry view that, once a card is complete, hands the card payment to the injected store
 * service and then emits a CreditCardModel built from the payment's card bundle through the
 * inherited publish subject. The service is injected while the layout is built, so
 * publishCreditCard relies on buildLayout having run outside edit mode.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.add;

import android.content.Context;
import android.util.AttributeSet;

import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.finance.cardentry.validator.CardType;
import com.jaldatro.veon.sdk.finance.cardentry.views.CreditCardModel;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.psp.EvlabexCardEntry;
import com.jaldatro.veon.sdk.finance.psp.evlabex.paymentmeans.creditcard.add.EvlabexCreditCardStoreService;

import de.evlabex.paymentsdk.api.models.CardBundle;

import javax.inject.Inject;

/**
 * EvlabexCardEntry, which stores credit card in EvlabexStore
 */

public class EvlabexAddCardEntry extends EvlabexCardEntry {

  @Inject
  EvlabexCreditCardStoreService mService;

  public EvlabexAddCardEntry(Context context) {
    super(context);
  }

  public EvlabexAddCardEntry(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EvlabexAddCardEntry(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void buildLayout() {
    super.buildLayout();

    // Injection is skipped in the layout editor, which leaves mService null there.
    if (!isInEditMode()) {
      VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);
    }
  }

  @Override
  protected void publishCreditCard() {
    // The service receives the payment before subscribers hear of the card.
    mService.setCardPayment(getCardPayment());

    final CardBundle cardBundle = getCardPayment().getCardBundle();

    mPublishSubject.onNext(new CreditCardModel(CardType.UNKNOWN_CARD,
        cardBundle.getCardNumber(),
        cardBundle.getCardSecurityCode(),
        cardBundle.getCardDate(),
        cardBundle.getCardDate()));
  }
}
