/*
 * Shows the rows of a MediaStore cursor as Picasso-loaded thumbnails and tracks which rows are
 * selected, keyed by each row's _ID. swapCursor looks up the two column indexes once per cursor.
 * getItemId and getItemViewType each move that shared cursor to the asked position, so
 * onBindViewHolder re-reads both for the same row. Because the selection holds ids rather than
 * positions and swapCursor leaves it as it is, ids chosen before a cursor change stay selected.
 */
package com.solrevik.button.stories.conversation.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.solrevik.button.R;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Grid of the gallery's images and videos from a MediaStore Files cursor (its _ID and MEDIA_TYPE
 * columns). The view type of a row is its MEDIA_TYPE and its item id the row's _ID. Tapping a row
 * through setSelected toggles it in the selection, which keeps the order of selecting.
 */
public class MediaItemsKeyboardAdapter extends RecyclerView.Adapter<MediaItemsKeyboardAdapter.MediaViewHolder> {

    /**
     * Called after each toggle with the new count of selected ids.
     */
    public interface OnSelectedItemsListener {
        void onSelected(int num);
    }

    private final Picasso picasso;
    /**
     * Keyed by media id, not by position, so it still matches the same items after rows shift.
     */
    private final Set<Long> selected = new LinkedHashSet<>();
    private Cursor cursor;
    /**
     * Index into the current cursor; it is set again in swapCursor for each non-null cursor.
     */
    private int idColumn;
    private int mediaTypeColumn;
    private OnSelectedItemsListener onSelectedListener;

    public MediaItemsKeyboardAdapter(Context context, Cursor cursor) {
        this.picasso = Picasso.with(context.getApplicationContext());
        // Set before swapCursor notifies, while no observer is attached yet, as RecyclerView
        // requires.
        setHasStableIds(true);
        swapCursor(cursor);
    }

    public void setOnSelectedListener(OnSelectedItemsListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    /**
     * Replaces the cursor and closes the old one.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        // Passing the current cursor again must not close it, and a null or already-closed old
        // cursor is skipped.
        if (old != null && old != cursor && !old.isClosed()) {
            old.close();
        }
    }

    /**
     * Hands back the old cursor unclosed; getColumnIndexOrThrow throws IllegalArgumentException if
     * the new cursor lacks _ID or MEDIA_TYPE.
     */
    private Cursor swapCursor(Cursor newCursor) {
        Cursor old = cursor;
        cursor = newCursor;
        if (newCursor != null) {
            idColumn = newCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
            mediaTypeColumn = newCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE);
        }
        // Every row may now differ, so the whole list is redrawn.
        notifyDataSetChanged();
        return old;
    }

    /**
     * Returns the live set, so changes the caller makes to it change the adapter's selection.
     */
    public Set<Long> getSelected() {
        return selected;
    }

    /**
     * Adds the row's media id to the selection, or removes it when it is selected already, and
     * tells the listener how many are selected.
     */
    public void setSelected(int position) {
        long id = getItemId(position);
        // remove() returns true only if the id was present, so one call both tests and unselects;
        // e.g. tapping id 42 twice adds it, then removes it.
        if (!selected.remove(id)) {
            selected.add(id);
        }
        // Rebinds just this row so its selected mark updates.
        notifyItemChanged(position);
        if (onSelectedListener != null) {
            onSelectedListener.onSelected(selected.size());
        }
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as empty so no row reads from it.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public long getItemId(int position) {
        // moveToPosition is false for an out-of-range position, which gives NO_ID.
        if (cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumn);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public int getItemViewType(int position) {
        if (cursor != null && cursor.moveToPosition(position)) {
            // The raw MEDIA_TYPE becomes the view type, so images and videos use separate holder
            // pools.
            return cursor.getInt(mediaTypeColumn);
        }
        return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_keyboard_item, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        long id = getItemId(position);
        boolean video = getItemViewType(position) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        // The base URI depends on the type, and the id is appended as a path segment, e.g. video
        // 42 gives the video media URI ending in /42.
        Uri uri = Uri.withAppendedPath(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        // fit() waits until the ImageView is measured; centerCrop fills the cell.
        picasso.load(uri).fit().centerCrop().into(holder.image);
        holder.videoSign.setVisibility(video ? View.VISIBLE : View.GONE);
        // Taken from the set on every bind so that recycled holders never keep a stale mark.
        holder.selectedMark.setVisibility(selected.contains(id) ? View.VISIBLE : View.GONE);
    }

    static class MediaViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View videoSign;
        final View selectedMark;

        MediaViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            videoSign = itemView.findViewById(R.id.media_video_sign);
            selectedMark = itemView.findViewById(R.id.media_selected_mark);
        }
    }
}
