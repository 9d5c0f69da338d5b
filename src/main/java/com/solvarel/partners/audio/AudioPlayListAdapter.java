/*
 * RecyclerView adapter that shows a fixed list of playlist items and binds every row to the one
 * shared AudioPlayer. Binding a row returns that row's subscription, which the adapter collects so
 * all rows can be cut off at once when the adapter leaves the RecyclerView. Recycling a row clears
 * only that row's own subscriptions.
 */
package com.solvarel.partners.audio;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

class AudioPlayListAdapter extends RecyclerView.Adapter<AudioPlaylistItemVewHolder> {

    private LayoutInflater mLayoutInflater;
    /**
     * The constructor replaces this default with the caller's list, which is held by reference and
     * not copied.
     */
    private List<AudioPlaylistItem> mItems = new ArrayList<>();
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private AudioPlayer mAudioPlayer;

    AudioPlayListAdapter(@NotNull AudioPlayer audioPlayer, @NotNull List<AudioPlaylistItem> items) {
        mAudioPlayer = Preconditions.checkNotNull(audioPlayer);
        mItems = Preconditions.checkNotNull(items);
    }

    @Override
    public AudioPlaylistItemVewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created lazily from the first parent's context and reused for every
        // later row.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        View view = mLayoutInflater.inflate(R.layout.partners_audio_paylist_layout_item, parent, false);
        return new AudioPlaylistItemVewHolder(view);
    }

    @Override
    public void onBindViewHolder(AudioPlaylistItemVewHolder holder, int position) {
        Subscription subscription = holder.bindView(getItem(position), mAudioPlayer);
        // The holder returns its own long-lived composite, so a rebound holder adds the same
        // object again.
        mCompositeSubscription.add(subscription);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private AudioPlaylistItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public void onViewRecycled(AudioPlaylistItemVewHolder holder) {
        super.onViewRecycled(holder);
        holder.unsubscribe();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // clear() unsubscribes every collected row subscription but leaves the composite usable if
        // the adapter is attached again.
        mCompositeSubscription.clear();
    }
}
