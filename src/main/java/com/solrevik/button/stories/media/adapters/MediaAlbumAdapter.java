/*
 * Feeds a RecyclerView with album rows. setAlbums replaces the list and redraws every row.
 * onBindViewHolder fills the name, the video mark and a cover loaded by Picasso. Each holder
 * reports a tap to the listener as an adapter position, and getItemBucketId maps that position
 * back to the album's id. Until a list is set the adapter has no rows, and getItemBucketId returns
 * null.
 */
package com.solrevik.button.stories.media.adapters;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solrevik.button.R;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.media.fragments.SelectAlbumFragment;

import java.io.File;
import java.util.List;

/**
 * Grid of gallery albums: each shows its cover (the album's first file) and its name; a tap hands
 * the position to the click listener.
 */
public class MediaAlbumAdapter extends RecyclerView.Adapter<MediaAlbumAdapter.AlbumViewHolder> {

    private final Picasso picasso;
    private final ItemClickListener itemClickListener;
    private List<SelectAlbumFragment.Album> albums;

    public MediaAlbumAdapter(Context context, ItemClickListener itemClickListener) {
        // Picasso is obtained with the application context, so the adapter keeps no reference to
        // the context it was given.
        this.picasso = Picasso.with(context.getApplicationContext());
        this.itemClickListener = itemClickListener;
    }

    public void setAlbums(List<SelectAlbumFragment.Album> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    public String getItemBucketId(int position) {
        // Returns null instead of throwing when no list is set yet or the position is at or past
        // the end.
        return albums != null && position < albums.size() ? albums.get(position).getId() : null;
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_album_item, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        SelectAlbumFragment.Album album = albums.get(position);
        holder.title.setText(album.getName());
        // The video mark is shown only when the album's type equals MEDIA_TYPE_VIDEO; every other
        // type hides it and frees its space.
        holder.videoSign.setVisibility(album.getType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? View.VISIBLE : View.GONE);
        if (album.getData() != null) {
            picasso.load(new File(album.getData())).fit().centerCrop().into(holder.image);
        } else {
            // Clears the image so that a recycled holder does not keep showing the cover of the
            // album it was bound to before.
            holder.image.setImageDrawable(null);
        }
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView title;
        final View videoSign;

        AlbumViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            videoSign = itemView.findViewById(R.id.media_video_sign);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Passes the holder's position at tap time rather than at bind time, so it stays
                // correct after rows have moved.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
