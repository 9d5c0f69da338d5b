/*
 * Fills one payment means row from a PaymentMean. bind switches between two layouts. When an
 * expiration date exists, it shows the card tail and a month/year expiry and hides the card-number
 * block; otherwise it hides those and shows the label from PaymentOptionResource. The icon,
 * subtitle, border drawable and active tag are set in both cases, and the green border and active
 * tag appear only for the default payment mean.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMean;
import com.jaldatro.veon.sdk.finance.psp.PaymentOptionResource;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

final class PaymentMeanViewHolder extends DelegateViewHolder<Object> {
    /**
     * Number of trailing year characters kept for the expiry text.
     */
    private static final int TWO_DIGITS_YEAR = 2;

    @BindView(R.id.finance_paymentmeans_list_item_icon)
    ImageView mPaymentMeanIcon;

    @BindView(R.id.finance_paymentmeans_list_item_layout)
    View mPaymentMeanItemLayout;

    @BindView(R.id.finance_paymentmeans_list_item_end_with)
    View mPaymentMeanEndWithLayout;

    @BindView(R.id.finance_paymentmeans_list_item_card_number)
    LinearLayout mPaymentMeanListItemCardNumberLayout;

    @BindView(R.id.finance_paymentmeans_list_item_card_value)
    TextView mPaymentMeanCardNumberEndWith;

    @BindView(R.id.finance_paymentmeans_list_item_card_expiry_value)
    TextView mPaymentMeanCardExpiration;

    @BindView(R.id.finance_paymentmeans_list_item_card_expiry_layout)
    View mPaymentMeanCardExpirationLayout;

    @BindView(R.id.finance_paymentmeans_list_item_active_tag)
    View mPaymentMeanActiveTag;

    @BindView(R.id.finance_paymentmeans_list_item_card_number_label)
    TextView mPaymentMeanListItemSubtitle;

    @BindView(R.id.finance_paymentmeans_list_item_card_number_value)
    TextView mPaymentMeanListItemCardNumberValue;

    /**
     * Item from the latest bind; replaced each time the recycled holder is bound again.
     */
    private PaymentMean mPaymentMean;

    PaymentMeanViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object data) {
        // Any item that is not a PaymentMean throws ClassCastException here.
        mPaymentMean = (PaymentMean) data;

        mPaymentMeanIcon.setImageResource(PaymentOptionResource.getIcon(mPaymentMean));
        mPaymentMeanListItemSubtitle.setText(
                PaymentOptionResource.getSubtitle(mPaymentMeanListItemSubtitle.getContext(), mPaymentMean));

        // Each visibility is set in both branches because a recycled holder keeps whatever the
        // previous item left behind.
        if (mPaymentMean.getPaymentMeanExpirationDate() != null) {
            mPaymentMeanCardExpirationLayout.setVisibility(View.VISIBLE);
            mPaymentMeanEndWithLayout.setVisibility(View.VISIBLE);

            mPaymentMeanListItemCardNumberLayout.setVisibility(View.GONE);

            String month = mPaymentMean.getPaymentMeanExpirationDateMonth();
            String year = mPaymentMean.getPaymentMeanExpirationDateYear();
            // A null year skips trimming and reaches the format as null. A four-character year
            // keeps only its last two characters, via substring(2). A year shorter than two
            // characters makes substring throw StringIndexOutOfBoundsException.
            if (year != null) {
                year = year.substring(year.length() - TWO_DIGITS_YEAR);
            }

            mPaymentMeanCardExpiration.setText(
                    mPaymentMeanCardExpirationLayout
                            .getContext()
                            .getResources()
                            .getString(R.string.finance_paymentmeans_list_expiration_format, month, year));

            mPaymentMeanCardNumberEndWith.setText(mPaymentMean.getPaymentMeanCardTail());
        } else {
            mPaymentMeanCardExpirationLayout.setVisibility(View.GONE);
            mPaymentMeanEndWithLayout.setVisibility(View.GONE);

            mPaymentMeanListItemCardNumberLayout.setVisibility(View.VISIBLE);
            // The label is shown in the number-value view, using the tail view's context even
            // though the tail layout is hidden in this branch.
            mPaymentMeanListItemCardNumberValue.setText(
                    PaymentOptionResource.getLabel(mPaymentMeanCardNumberEndWith.getContext(), mPaymentMean));
        }

        // Both the border and the tag read isPaymentMeanDefault, so they always agree for a given
        // item.
        mPaymentMeanItemLayout.setBackgroundResource(mPaymentMean.isPaymentMeanDefault()
                ? R.drawable.shape_line_green_active
                : R.drawable.shape_line_grey);

        mPaymentMeanActiveTag.setVisibility(mPaymentMean.isPaymentMeanDefault() ? View.VISIBLE : View.GONE);
    }
}
