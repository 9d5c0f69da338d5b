/*
 * Displays a line's phone number and maps clicks on its phone-number area to the LineItem last
 * bound, so one subscription per holder keeps working after recycling.
 */
package com.jaldatro.veon.sdk.finance.auto.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.auto.sheet.LineItem;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import rx.Observable;
import rx.functions.Func1;

class LineViewHolder extends DelegateViewHolder<LineItem> {

    @BindView(R.id.widget_selfcare_topup_lines_bottom_sheet_phone_number_wrapper)
    ViewGroup mPhoneNumberWrapper;
    @BindView(R.id.widget_selfcare_topup_lines_bottom_sheet_phone_number_text)
    TextView mPhoneNumberText;

    /**
     * Null until the first bind, so a click before then would emit null.
     */
    private LineItem mItem;

    LineViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(LineItem item) {
        mItem = item;
        // Only the MSISDN of the line is rendered; no other field of the item is shown.
        mPhoneNumberText.setText(item.getMsisdn());
    }

    /**
     * Builds a new stream on every call; the delegate calls this once per holder.
     */
    public Observable<LineItem> itemSelected() {
        return RxView.clicks(mPhoneNumberWrapper)
                .asObservable()
                .map(new Func1<Void, LineItem>() {
                    @Override
                    public LineItem call(Void aVoid) {
                        return mItem;
                    }
                });
    }

}
