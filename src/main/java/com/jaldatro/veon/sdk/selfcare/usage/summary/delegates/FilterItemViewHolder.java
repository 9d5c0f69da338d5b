/*
 * Shows the current usage period in a label and lets the user pick another one from a bottom
 * sheet. The constructor builds the sheet once around a UsagePeriodFilterLayout. Only while the
 * row is attached to a window does it listen for label taps, which open the sheet, and for the
 * layout's dismiss events, which close it. selectedUsagePeriod turns the layout's selections into
 * a stream that starts with LAST_10_DAYS, rewrites the label text and closes the sheet for each
 * value.
 */
package com.jaldatro.veon.sdk.selfcare.usage.summary.delegates;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.selfcare.usage.filter.UsagePeriodFilter;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.selfcare.usage.filter.UsagePeriodFilterLayout;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

class FilterItemViewHolder extends DelegateViewHolder<Object> {

    @BindView(R2.id.selfcare_usage_summary_filter)
    TextView mSummaryFilter;

    /**
     * Created once per holder and reused across every bind and reattach.
     */
    private final BottomSheetDialog mFilterBottomSheet;
    private final UsagePeriodFilterLayout mPeriodFilterLayout;
    /**
     * Collects the attach-time subscriptions so that detaching drops them together. clear() keeps
     * the composite usable, so a later reattach can add fresh ones.
     */
    private final CompositeSubscription mSubscription;

    FilterItemViewHolder(@NonNull final View itemView) {
        super(itemView);

        final Context context = itemView.getContext();
        mFilterBottomSheet = new BottomSheetDialog(context);

        mPeriodFilterLayout = new UsagePeriodFilterLayout(context);
        mFilterBottomSheet.setContentView(mPeriodFilterLayout);

        mSubscription = new CompositeSubscription();

        // Listeners follow window attach and detach rather than bind. A recycled row that comes
        // back on screen gets new listeners, and an off-screen row keeps none.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                mSubscription.add(RxView.clicks(mSummaryFilter)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                mFilterBottomSheet.show();
                            }
                        }));

                mSubscription.add(mPeriodFilterLayout.getDismisses()
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                mFilterBottomSheet.dismiss();
                            }
                        }));
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Removes both the click and the dismiss subscriptions added on attach.
                mSubscription.clear();
            }
        });
    }

    @Override
    public void bind(final Object data) {
        //nothing to bind
    }

    /**
     * Each call builds a new cold stream, so its side effects run once per subscriber. On
     * subscribe, startWith first emits LAST_10_DAYS, so the label shows the ten-days text before
     * the user picks anything.
     */
    Observable<UsagePeriodFilter> selectedUsagePeriod() {
        final Context context = itemView.getContext();
        return mPeriodFilterLayout.getSelectedItems()
                .startWith(UsagePeriodFilter.LAST_10_DAYS)
                .doOnNext(new Action1<UsagePeriodFilter>() {
                    @Override
                    public void call(UsagePeriodFilter usagePeriodFilter) {
                        // Only these four constants set a label. Any other value leaves the text
                        // as it was but still closes the sheet.
                        switch (usagePeriodFilter) {
                            case LAST_10_DAYS:
                                mSummaryFilter.setText(context.getString(R.string.selfcare_usage_filter_last_ten_days));
                                break;
                            case LAST_30_DAYS:
                                mSummaryFilter.setText(context.getString(R.string.selfcare_usage_filter_last_thirty_days));
                                break;
                            case LAST_MONTH:
                                mSummaryFilter.setText(context.getString(R.string.selfcare_usage_filter_last_month));
                                break;
                            case THIS_MONTH:
                                mSummaryFilter.setText(context.getString(R.string.selfcare_usage_filter_this_month));
                                break;
                        }
                        // This also runs for the initial LAST_10_DAYS value, when the sheet has
                        // not been opened.
                        mFilterBottomSheet.dismiss();
                    }
                });
    }
}
