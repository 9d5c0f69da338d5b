package com.solrevik.button.stories.friends.adapters;

import android.support.v7.widget.RecyclerView;

/**
 * Abstract class that provides to extended classes functionality for marking some items.
 */
public abstract class AbstractMarkableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MarkableAdapter {

}
