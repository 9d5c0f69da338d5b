/*
 * Adapter that shows a list of Option rows, with a tick on the current option. It reports taps as
 * adapter positions to the ItemClickListener, and the caller maps each position back to its own
 * list. The list is kept as given, so the caller must notify after changing it.
 */
package com.solrevik.button.stories.me.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrevik.button.R;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.me.options.Option;

import java.util.List;

/**
 * Rows of an option picker: the option's text, with a tick on the current one. A tap reports the
 * row's position.
 */
public class SetUserOptionPickerAdapter extends RecyclerView.Adapter<SetUserOptionPickerAdapter.OptionHolder> {

    private final LayoutInflater inflater;
    private final List<Option> options;
    private final ItemClickListener itemClickListener;

    public SetUserOptionPickerAdapter(Context context, List<Option> options, ItemClickListener itemClickListener) {
        this.inflater = LayoutInflater.from(context);
        // Held by reference; a null list just counts as zero rows.
        this.options = options;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionHolder(inflater.inflate(R.layout.option_picker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OptionHolder holder, int position) {
        Option option = options.get(position);
        holder.name.setText(option.getText());
        // INVISIBLE rather than GONE keeps the icon's space, so the text lines up whether or not a
        // row is ticked.
        holder.icon.setVisibility(option.isCurrent() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    /**
     * Not static, so the click handler can reach the adapter's itemClickListener.
     */
    class OptionHolder extends RecyclerView.ViewHolder {

        final TextView name;
        final ImageView icon;

        OptionHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            // Set once per holder; the position is read at click time, so it stays right after the
            // holder is recycled or its row moves.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION is returned while a row is being removed or before a pending
                    // data change is laid out; such taps are ignored.
                    if (position != RecyclerView.NO_POSITION && itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }
}
