/*
 * Maps payment means and payment options to the icon, label, subtitle and save-details checkbox
 * text shown for them. Public methods check that the argument is non-null. They then either test
 * the option's concrete type (CreditCard, Paypal, SavedPaymentMean) or read the PaymentMean's
 * type, issuer and card tail. Typed cases from both paths end in the private switches on
 * PaymentMeanType. Options of any other class fall back to the unknown-card icon and the default
 * subtitle string, and the class is a static holder that cannot be instantiated.
 */
package com.jaldatro.veon.sdk.finance.psp;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.cardentry.validator.CardType;
import com.jaldatro.veon.sdk.finance.models.PaymentMeanType;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMean;
import com.jaldatro.veon.sdk.finance.paymentmeans.WalletType;
import com.jaldatro.veon.sdk.finance.psp.model.CreditCard;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;
import com.jaldatro.veon.sdk.finance.psp.model.Paypal;
import com.jaldatro.veon.sdk.finance.psp.model.SavedPaymentMean;
import com.jaldatro.veon.sdk.finance.psp.utils.CreditCardTailFormatter;

import org.jetbrains.annotations.NotNull;

public final class PaymentOptionResource {
    /**
     * Count passed to the tail formatter as the number of trailing card characters to keep
     * visible.
     */
    private static final int VISIBLE_CARD_TAIL = 4;

    private PaymentOptionResource() {
    }

    /**
     * Get resId of icon depends on PaymentMean type
     * @param paymentMean PaymentMean
     * @return resId of icon
     */
    @DrawableRes
    public static int getIcon(@NotNull PaymentMean paymentMean) {
        Preconditions.checkNotNull(paymentMean, "PaymentMean");
        // Delegates to the type-and-issuer switch below; the payment mean's type must be non-null,
        // because a switch on a null enum throws NullPointerException.
        return getIcon(paymentMean.getPaymentMeanType(), paymentMean.getPaymentMeanIssuer());
    }

    /**
     * Get label depends on PaymentMean type
     * @param context
     * @param paymentMean
     * @return label
     */
    public static String getLabel(Context context, @NotNull PaymentMean paymentMean) {
        Preconditions.checkNotNull(paymentMean, "PaymentMean");
        // The card tail is used only when the type is PAYMENT_CARD.
        return getLabel(context, paymentMean.getPaymentMeanType(), paymentMean.getPaymentMeanIssuer(),
                paymentMean.getPaymentMeanCardTail());
    }


    /**
     * Get string of subtitle depends on PaymentMean type
     * @param context
     * @param paymentMean Saved PaymentMean
     * @return subtitle
     */
    public static String getSubtitle(Context context, PaymentMean paymentMean) {
        Preconditions.checkNotNull(paymentMean, "paymentMean");

        return getSubtitle(context, paymentMean.getPaymentMeanType());
    }

    /**
     * Get resId of icon depends on payment option type
     * @param paymentMean payment option
     * @return resId of icon
     */
    @DrawableRes
    public static int getIcon(PaymentOption paymentMean) {
        Preconditions.checkNotNull(paymentMean, "paymentMean");
        // Starts from the unknown-card icon and keeps it when no branch matches or
        // CardType.forValue does not recognise the card type value.
        int resId = CardType.UNKNOWN_CARD.getIconRes();
        if (paymentMean instanceof CreditCard) {
            CreditCard creditCard = Objects.uncheckedCast(paymentMean);
            CardType cardType = CardType.forValue(creditCard.getCardType());
            if(cardType != null) {
                resId = cardType.getIconRes();
            }
        } else if (paymentMean instanceof Paypal) {
            resId = R.drawable.ic_paypal;
        } else if (paymentMean instanceof SavedPaymentMean) {
            // A saved payment mean follows the same type-and-issuer rules as a PaymentMean.
            resId = getIcon(((SavedPaymentMean)paymentMean).getPaymentMeanType(), ((SavedPaymentMean)paymentMean).getIssuer());
        }

        return resId;
    }

    /**
     * Get label depends on payment option type
     * @param context
     * @param paymentOption
     * @return label
     */
    public static String getLabel(Context context, PaymentOption paymentOption) {
        Preconditions.checkNotNull(paymentOption, "paymentOption");
        // The default label reuses the default subtitle string.
        String label = context.getString(R.string.finance_payment_mean_default_subtitle);
        if (paymentOption instanceof CreditCard) {
            // For a new card, the option's label is the number being masked.
            label = CreditCardTailFormatter.getMaskedCreditCardNumber(paymentOption.getLabel(), VISIBLE_CARD_TAIL);
        } else if (paymentOption instanceof Paypal) {
            label = context.getString(R.string.finance_payment_mean_paypal);
        } else if (paymentOption instanceof SavedPaymentMean) {
            final SavedPaymentMean paymentMean = Objects.uncheckedCast(paymentOption);
            // For a saved means, the label is passed as the tail, so it is masked the same way
            // when the type is PAYMENT_CARD.
            label = getLabel(context, paymentMean.getPaymentMeanType(),
                    paymentMean.getIssuer(), paymentMean.getLabel());
        }

        return label;
    }

    /**
     * Get string of subtitle depends on payment option type
     * @param context
     * @param paymentOption
     * @return subtitle
     */
    public static String getSubtitle(@NotNull Context context, @NotNull PaymentOption paymentOption) {
        Preconditions.checkNotNull(paymentOption, "paymentOption");
        // Unlike the other public helpers, this one also rejects a null context.
        Preconditions.checkNotNull(context, "context");
        String subtitle = context.getString(R.string.finance_payment_mean_default_subtitle);
        if (paymentOption instanceof CreditCard) {
            subtitle = context.getString(R.string.finance_paymentmeans_list_card_number_caption);
        } else if (paymentOption instanceof Paypal) {
            subtitle = context.getString(R.string.finance_payment_mean_paypal_subtitle);
        } else if (paymentOption instanceof SavedPaymentMean) {
            final SavedPaymentMean paymentMean = Objects.uncheckedCast(paymentOption);
            subtitle = getSubtitle(context, paymentMean.getPaymentMeanType());
        }

        return subtitle;
    }

    /**
     * Get resId of string depends on payment option type
     * @param paymentOption payment option
     * @return resId of string
     */
    @StringRes
    public static int getSaveDataCheckBoxString(@NotNull PaymentOption paymentOption) {
        Preconditions.checkNotNull(paymentOption, "paymentOption");

        // Card wording is used for a new CreditCard or a saved means of type PAYMENT_CARD; every
        // other option, such as Paypal or a saved wallet, gets the generic payment-method wording.
        int saveDataRes = R.string.selfcare_topup_single_save_payment_method_details;
        if (paymentOption instanceof CreditCard) {
            saveDataRes = R.string.selfcare_topup_single_save_credit_card_details;
        } else if (paymentOption instanceof SavedPaymentMean
                && ((SavedPaymentMean) Objects.uncheckedCast(paymentOption)).getPaymentMeanType() == PaymentMeanType.PAYMENT_CARD) {
            saveDataRes = R.string.selfcare_topup_single_save_credit_card_details;
        }

        return saveDataRes;
    }

    @DrawableRes
    private static int getIcon(PaymentMeanType paymentMeanType, @Nullable final String issuer) {
        // The unknown-card icon is the result unless a branch below matches exactly.
        int resId = CardType.UNKNOWN_CARD.getIconRes();

        switch (paymentMeanType) {
            case WALLET:
                // Only an issuer equal to the Jazz wallet's name gets a wallet icon; any other
                // issuer, or null, keeps the unknown-card icon.
                if (issuer != null) {
                    if (WalletType.JAZZ_WALLET.getName().equals(issuer)) {
                        resId = WalletType.JAZZ_WALLET.getIconRes();
                    }
                }
                break;
            case PAYPAL:
                resId = R.drawable.ic_paypal;
                break;
            case PAYMENT_CARD:
                if (issuer != null) {
                    Timber.d("CardType %s", issuer);
                    // Matching is exact and case-sensitive: an issuer equal to VISA's name gives
                    // the Visa icon, while a differently cased value or any other network falls
                    // through to the unknown-card icon.
                    if (issuer.equals(CardType.VISA.getName())) {
                        resId = CardType.VISA.getIconRes();
                    } else if (issuer.equals(CardType.MASTERCARD.getName())) {
                        resId = CardType.MASTERCARD.getIconRes();
                    } else if (issuer.equals(CardType.AMERICAN_EXPRESS.getName())) {
                        resId = CardType.AMERICAN_EXPRESS.getIconRes();
                    }
                }
                break;
            default:
                resId = CardType.UNKNOWN_CARD.getIconRes();
                break;
        }

        return resId;
    }

    private static String getLabel(Context context, PaymentMeanType paymentMeanType,
                                  @Nullable final String issuer, String tail) {
        String label;
        switch (paymentMeanType) {
            case PAYMENT_CARD:
                // Example: a PAYMENT_CARD tail goes to the formatter with 4 visible characters,
                // and the issuer is not consulted.
                label = CreditCardTailFormatter.getMaskedCreditCardNumber(tail, VISIBLE_CARD_TAIL);
                break;
            case WALLET:
                // A wallet gets the Jazz label only on an exact name match; other issuers and a
                // null issuer share the default wallet label.
                if (issuer != null) {
                    if (WalletType.JAZZ_WALLET.getName().equals(issuer)) {
                        label = context.getString(R.string.finance_payment_mean_wallet_jazz);
                    } else {
                        label = context.getString(R.string.finance_payment_mean_wallet_default);
                    }
                } else {
                    label = context.getString(R.string.finance_payment_mean_wallet_default);
                }
                break;
            case PAYPAL:
                label = context.getString(R.string.finance_payment_mean_paypal);
                break;
            default:
                // Types not listed here get the default subtitle string as their label.
                label = context.getString(R.string.finance_payment_mean_default_subtitle);
                break;
        }

        return label;
    }

    /**
     * Shared by both public getSubtitle overloads; the issuer plays no part, so every wallet gets
     * the same subtitle.
     */
    private static String getSubtitle(Context context, PaymentMeanType paymentMeanType) {
        String subtitle;
        switch (paymentMeanType) {
            case PAYMENT_CARD:
                subtitle = context.getString(R.string.finance_paymentmeans_list_card_number_caption);
                break;
            case WALLET:
                subtitle = context.getString(R.string.finance_payment_mean_wallet_subtitle);
                break;
            case PAYPAL:
                subtitle = context.getString(R.string.finance_payment_mean_paypal_subtitle);
                break;
            default:
                subtitle = context.getString(R.string.finance_payment_mean_default_subtitle);
                break;
        }

        return subtitle;
    }
}
