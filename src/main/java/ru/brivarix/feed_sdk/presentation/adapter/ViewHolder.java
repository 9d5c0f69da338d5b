/*
 * Plain RecyclerView holder that only wraps the inflated item view; ArrayAdapter has ItemView
 * objects bind into it.
 */
package ru.brivarix.feed_sdk.presentation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }
}
