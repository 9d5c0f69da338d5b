/*
 * RecyclerView adapter that keeps its own list of lines and renders one row per line, showing its
 * MSISDN. updateDataSet replaces the whole list and refreshes every row, and getItem maps a
 * clicked position back to its Line for LinesBottomSheet's selection streams.
 */
package com.jaldatro.veon.sdk.widget.lines.switcher;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;

import java.util.ArrayList;
import java.util.List;

final class LinesSwitcherAdapter extends RecyclerView.Adapter<LinesSwitcherAdapter.LineHolder> {

    /**
     * An owned copy: later changes to a list passed to updateDataSet do not alter the rows.
     */
    private final List<Line> mLineList = new ArrayList<>();


    void updateDataSet(@NonNull List<Line> lines) {
        Preconditions.checkNotNull(lines);

        mLineList.clear();
        mLineList.addAll(lines);
        // Refreshes all rows without diffing, since the list is replaced wholesale. An empty input
        // leaves zero rows.
        notifyDataSetChanged();
    }

    /**
     * Rejects a null position. An index outside 0..size-1 throws IndexOutOfBoundsException from
     * the list.
     */
    @NonNull Line getItem(@NonNull Integer position) {
        Preconditions.checkNotNull(position);

        return mLineList.get(position);
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passes false for attachToRoot because the RecyclerView adds row views itself; the parent
        // is still used to resolve the row's layout params.
        View view = inflater.inflate(R.layout.widget_lines_switcher_item_layout, parent, false);
        return new LineHolder(view);
    }

    @Override
    public void onBindViewHolder(LinesSwitcherAdapter.LineHolder holder, int position) {
        Line line = mLineList.get(position);
        holder.mMsidn.setText(line.getMsisdn());
    }

    @Override
    public int getItemCount() {
        return mLineList.size();
    }

    static class LineHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.widget_lines_switcher_item_msisdn)
        TextView mMsidn;

        LineHolder(View itemView) {
            super(itemView);
            // Fills mMsidn from the row view, so every holder has its TextView before
            // onBindViewHolder runs.
            ButterKnife.bind(this, itemView);
        }
    }

}
