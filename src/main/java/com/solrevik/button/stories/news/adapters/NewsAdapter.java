/*
 * Shows news items as name rows and keeps a section indexer in step with them. setNews stores the
 * list, rebuilds the indexer's indexes from that same list and then redraws. getIndexer hands that
 * one indexer to whatever draws the sections. With no list set, the adapter has no rows.
 */
package com.solrevik.button.stories.news.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrevik.button.R;
import com.solrevik.button.db.model.NewsItem;
import com.solrevik.button.stories.friends.widgets.itemdecoration.InvitesSectionIndexer;

import java.util.List;

/**
 * Lists news items (received and sent invites, suggested friends) with the section indexer that
 * InvitesItemDecoration draws the section headers from.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    private final InvitesSectionIndexer indexer;
    private List<NewsItem> newsItems;

    public NewsAdapter(Context context) {
        indexer = new InvitesSectionIndexer(context);
    }

    public void setNews(List<NewsItem> newsItems) {
        this.newsItems = newsItems;
        // The indexer is rebuilt before the redraw is requested, so anything that reads it while
        // the rows are laid out sees indexes for the new list.
        indexer.initTypeIndexesNews(newsItems);
        notifyDataSetChanged();
    }

    public InvitesSectionIndexer getIndexer() {
        return indexer;
    }

    @Override
    public int getItemCount() {
        return newsItems == null ? 0 : newsItems.size();
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        // A row shows only the item's display name, whatever kind of news item it is.
        holder.name.setText(newsItems.get(position).getDisplayName());
    }

    static class NewsViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        NewsViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
