/*
 * Shows a list of money amount restrictions as tappable text rows and pushes the tapped
 * restriction into a PublishSubject supplied by the caller. Each bind stores the row's restriction
 * in its view tag and sets the adapter itself as the click listener, so onClick reads the item
 * back from whichever view was tapped.
 */
package com.jaldatro.veon.sdk.widget.sheet;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.models.FixedMoneyAmountRestriction;
import com.jaldatro.veon.sdk.finance.models.MoneyAmountRestriction;
import com.jaldatro.veon.sdk.finance.widget.amountentry.FixedAmountFormatter;

import java.util.List;

import rx.subjects.PublishSubject;

public class BottomSheetDialogItemsAdapter extends RecyclerView.Adapter<BottomSheetDialogItemsAdapter.ViewHolder>
        implements View.OnClickListener {

    @NonNull
    private final List<MoneyAmountRestriction> mDataset;
    @NonNull
    private final PublishSubject<MoneyAmountRestriction> mAmountPublishSubject;

    /**
     * Both arguments are checked for null up front; the list is kept by reference, so its size and
     * order at bind time decide which rows show.
     */
    public BottomSheetDialogItemsAdapter(@NonNull List<MoneyAmountRestriction> myDataset, @NonNull PublishSubject<MoneyAmountRestriction> amountPublishSubject) {
        mDataset = Preconditions.checkNotNull(myDataset, "dataset");
        mAmountPublishSubject = Preconditions.checkNotNull(amountPublishSubject, "amountPublishSubject");
    }

    @Override
    public void onClick(View v) {
        // The tag was set in onBindViewHolder, so a recycled row publishes the item it currently
        // shows, not one it showed earlier.
        mAmountPublishSubject.onNext((MoneyAmountRestriction) v.getTag());
    }

    @Override
    public BottomSheetDialogItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bottom_sheet_item, parent, false);

        // The cast needs the root view of the item layout to be a TextView; any other root fails
        // here with a ClassCastException.
        return new ViewHolder((TextView) v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MoneyAmountRestriction amount = mDataset.get(position);
        // A fixed amount shows as the amount entry's sheet shows it; a free range has no single amount.
        holder.mTextView.setText(amount instanceof FixedMoneyAmountRestriction
                ? FixedAmountFormatter.format(holder.mTextView.getContext(), (FixedMoneyAmountRestriction) amount) : null);
        holder.mTextView.setTag(amount);
        holder.mTextView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        ViewHolder(TextView v) {
            super(v);
            mTextView = v;
        }
    }
}
