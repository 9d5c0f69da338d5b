/*
 * Shows each fixed amount restriction as one TextView row and highlights the row equal to the
 * selected item. On tap, it marks the row selected, stores the restriction in the view's tag, and
 * calls the listener given at construction. update replaces the list and selectItem moves the
 * highlight; both refresh every row with notifyDataSetChanged.
 */
package com.jaldatro.veon.sdk.finance.widget.amountentry;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.models.FixedMoneyAmountRestriction;

import java.util.ArrayList;
import java.util.List;

public class FixedAmountBottomSheetAdapter extends RecyclerView.Adapter<FixedAmountBottomSheetAdapter.ViewHolder> {

    private final View.OnClickListener mListener;

    /**
     * Taken from an inflated row and used by onBindViewHolder for formatting. A holder is always
     * created before it is bound, so this is set when needed.
     */
    private Context mContext;
    @NonNull
    private final List<FixedMoneyAmountRestriction> mItems = new ArrayList<>();
    /**
     * Kept across update calls and compared with equals, so an equal restriction in a new list
     * stays highlighted. Null highlights nothing.
     */
    private FixedMoneyAmountRestriction mSelectedItem;

    public FixedAmountBottomSheetAdapter(@NonNull final View.OnClickListener onClickListener) {
        mListener = Preconditions.checkNotNull(onClickListener, "onClickListener");
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        // create a new view
        final View v = LayoutInflater.from(parent.getContext())
                                     .inflate(R.layout.bottom_sheet_item, parent, false);

        mContext = v.getContext();
        // The cast requires the root view of bottom_sheet_item to be a TextView.
        return new ViewHolder((TextView) v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final FixedMoneyAmountRestriction amountRestriction = mItems.get(position);
        holder.mTextView.setText(FixedAmountFormatter.format(mContext, amountRestriction));

        if (amountRestriction.equals(mSelectedItem)) {
            // Replaces the selection with the list's own instance of the equal item.
            mSelectedItem = amountRestriction;
            holder.mTextView.setSelected(true);
        } else {
            holder.mTextView.setSelected(false);
        }

        // A new listener is set at each bind, so it captures the restriction now shown in this
        // recycled row. The tag is set before mListener runs because FixedAmountBottomSheet reads
        // it there.
        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                selectItem(amountRestriction);
                view.setTag(amountRestriction);
                mListener.onClick(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Copies the given list into mItems, so later changes to the caller's list are not seen. A
     * null list throws from addAll.
     */
    void update(final List<FixedMoneyAmountRestriction> amountRestrictions) {
        mItems.clear();
        mItems.addAll(amountRestrictions);
        notifyDataSetChanged();
    }

    /**
     * Does not call mListener; only a tap reports a selection outward.
     */
    void selectItem(final FixedMoneyAmountRestriction fixedMoneyAmountRestriction) {
        mSelectedItem = fixedMoneyAmountRestriction;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTextView;

        ViewHolder(final TextView textView) {
            super(textView);
            mTextView = textView;
        }
    }
}
