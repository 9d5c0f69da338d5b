/*
 * Shows one line's number and selection state, and forwards taps on its row to a shared listener
 * with the line attached as the view tag.
 */
package com.jaldatro.veon.sdk.finance.widget.sheet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.widget.models.SelectableLine;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

/**
 * View Holder to represent a selectable phone line.
 */
class PhoneLineViewHolder extends DelegateViewHolder<SelectableLine> {

    @BindView(R.id.widget_selfcare_topup_lines_bottom_sheet_phone_number_wrapper)
    ViewGroup mPhoneNumberWrapper;

    @BindView(R.id.widget_selfcare_topup_lines_bottom_sheet_phone_number_text)
    TextView mPhoneNumberText;

    private final View.OnClickListener mListener;

    PhoneLineViewHolder(final View itemView, final View.OnClickListener listener) {
        super(itemView);
        mListener = listener;
    }

    @Override
    public void bind(final SelectableLine item) {
        mPhoneNumberText.setText(item.getMsisdn());
        // Sets the view's selected state from the line, which drives any selected-state drawables
        // or colors.
        mPhoneNumberText.setSelected(item.isSelected());

        // Rebinding replaces the listener, so a recycled holder reports the line it now shows.
        mPhoneNumberWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The tag is set just before the call so that LinesBottomSheet's listener can read
                // the tapped line.
                v.setTag(item);
                mListener.onClick(v);
            }
        });
    }
}
