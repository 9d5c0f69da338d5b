package de.evlabex.paymentsdk.ui.view;

/**
 * Card form drawn as a card that flips between front (number, holder, expiry) and back (security
 * code).
 */
public interface AnimatedCardView extends CardView {

    void animateCard();

    void animateCardFront();

    void animateCardBack();

    void selectCardNumber();

    void selectCardHolder();

    void selectExpDate();

    void selectSecurityCode();

    void updateCardNumberLabel();

    void updateCardHolderLabel();

    void updateExpDateLabel();

    void updateSecurityCodeLabel();

    void updateExpDate(String text);

    void appendSlashToExpDate(boolean append);

    void updateCardTypeIcon(int iconResId);

    void setLengthForSecurityCodeField(int length);

    void setErrorCardNumber(int messageResId);

    void setErrorCardHolder(int messageResId);

    void setErrorExpDate(int messageResId);

    void setErrorSecurityCode(int messageResId);
}
