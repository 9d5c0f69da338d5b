/*
 * Shows fixed top-up amounts as a bottom sheet. buildLayout inflates the layout and wires a
 * RecyclerView to a FixedAmountBottomSheetAdapter. The adapter's click listener reads the tapped
 * restriction from the row's tag and pushes it into a PublishSubject. As a Sheet, the view exposes
 * cancel button clicks as dismissals and the subject as selected items, each composed with its own
 * ClickEvent. update and selectItem pass the list and the highlighted item on to the adapter.
 */
package com.jaldatro.veon.sdk.finance.widget.amountentry;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding.internal.Preconditions;
import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.finance.models.FixedMoneyAmountRestriction;
import com.jaldatro.veon.sdk.widget.Sheet;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class FixedAmountBottomSheet extends LinearLayout implements Sheet<FixedMoneyAmountRestriction> {

    /**
     * A PublishSubject delivers only to observers subscribed at that moment, so taps made before
     * getSelectedItems is subscribed are not replayed.
     */
    private final PublishSubject<FixedMoneyAmountRestriction> mItemSelectedSubject = PublishSubject.create();

    @BindView(R2.id.selfcare_topup_widget_amountentry_fixed_bottom_sheet_recycler)
    RecyclerView mBottomSheetRecyclerView;

    @BindView(R2.id.selfcare_topup_widget_amountentry_fixed_bottom_sheet_cancel)
    Button mCancelButton;

    /**
     * Created only outside edit mode. update and selectItem dereference it, so they must not run
     * in the layout editor.
     */
    private FixedAmountBottomSheetAdapter mBottomSheetAdapter;

    public FixedAmountBottomSheet(@NonNull final Context context) {
        super(context);
        buildLayout();
    }

    public FixedAmountBottomSheet(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public FixedAmountBottomSheet(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_topup_widget_amountentry_fixed_bottom_sheet, this);

        // In edit mode only the layout is inflated; the list gets no adapter or layout manager.
        if (!isInEditMode()) {

            // setHasFixedSize tells RecyclerView that adapter changes do not change the list's own
            // size.
            mBottomSheetRecyclerView.setHasFixedSize(true);
            // By the time this listener runs, the adapter has already marked the tapped row
            // selected and stored its restriction as the view's tag.
            mBottomSheetAdapter = new FixedAmountBottomSheetAdapter(new OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // The cast runs before the null check, so a tag of another type fails with a
                    // ClassCastException rather than this precondition.
                    final FixedMoneyAmountRestriction amountRestriction =
                        Preconditions.checkNotNull((FixedMoneyAmountRestriction) view.getTag(),
                                                   "(FixedMoneyAmountRestriction) view.getTag()");

                    mItemSelectedSubject.onNext(amountRestriction);
                }
            });
            mBottomSheetRecyclerView.setAdapter(mBottomSheetAdapter);

            // The default LinearLayoutManager lays the amounts out as a vertical list.
            mBottomSheetRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    @Override
    public Observable<Void> getDismisses() {
        // Each call builds a new ClickEvent from the cancel id and name strings, and a new click
        // stream on the cancel button.
        final ClickEvent event = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_widget_amountentry_fixed_bottom_sheet_cancel_id),
                                         getResources().getString(R.string.click_selfcare_topup_widget_amountentry_fixed_bottom_sheet_cancel_name));

        // RxView.clicks installs its own click listener on the button, so only the most recent
        // subscription receives cancel clicks.
        return RxView.clicks(mCancelButton)
                     .compose(ClickEventUtil.<Void>compose(event));
    }

    @Override
    public Observable<FixedMoneyAmountRestriction> getSelectedItems() {
        // Built from the selected-item id and name strings. Every emitted restriction passes
        // through ClickEventUtil.compose with this event.
        final ClickEvent event = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_widget_amountentry_fixed_bottom_sheet_selected_id),
                                         getResources().getString(R.string.click_selfcare_topup_widget_amountentry_fixed_bottom_sheet_selected_name));

        // asObservable hides the subject, so subscribers cannot push selections themselves.
        return mItemSelectedSubject.asObservable()
                                   .compose(ClickEventUtil.<FixedMoneyAmountRestriction>compose(event));
    }

    /**
     * Replaces the whole list in the adapter. The current selection is kept and is matched again
     * by equals.
     */
    public void update(final List<FixedMoneyAmountRestriction> items) {
        mBottomSheetAdapter.update(items);
    }

    /**
     * Highlights the row equal to the given restriction and redraws all rows. It does not emit on
     * getSelectedItems, which only reacts to taps.
     */
    public void selectItem(final FixedMoneyAmountRestriction fixedMoneyAmountRestriction) {
        mBottomSheetAdapter.selectItem(fixedMoneyAmountRestriction);
    }
}
