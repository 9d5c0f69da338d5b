/*
 * Android frame layout that shows a list of audio items in a recycler view and ties the shared
 * audio player to its own window lifetime. Every constructor inflates and binds the layout. On
 * each attach the player is injected and the adapter, divider and error logging are set up. On
 * detach playback stops, the player is torn down, subscriptions end and the audio dependency scope
 * is dropped. A caller supplies items with setPlaylist and may stop playback directly.
 */
package com.solvarel.partners.audio;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public final class AudioPlaylistLayout extends FrameLayout {

    @BindView(R.id.partners_audio_playlist_layout_recycler_view)
    RecyclerView mRecyclerView;

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private DividerDecorator mDividerDecorator;

    private List<AudioPlaylistItem> mPlaylist;

    @Inject
    AudioPlayer mAudioPlayer;

    public AudioPlaylistLayout(@NonNull Context context) {
        super(context);
        bindLayout();
    }

    public AudioPlaylistLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindLayout();
    }

    public AudioPlaylistLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindLayout();
    }

    private void bindLayout() {
        ViewLayoutBinder.bind(R.layout.partners_audio_playlist_layout, this);
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Edit mode means a layout preview, where injection is skipped.
        if (!isInEditMode()) {
            bindViews();
        }
    }

    private void bindViews() {
        // mAudioPlayer stays null until this runs, so stopPlayback only works after the layout has
        // been attached. A playlist set earlier is bound here.
        VeonDagger.getInstance().get(AudioPartnerComponent.class).inject(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        // Attach can happen more than once, and the null check keeps a single divider instead of
        // stacking one per attach.
        if (mDividerDecorator == null) {
            mDividerDecorator = new DividerDecorator(R.dimen.height_1dp);
            mRecyclerView.addItemDecoration(mDividerDecorator);
        }

        if (mPlaylist != null) {
            mRecyclerView.setAdapter(new AudioPlayListAdapter(mAudioPlayer, mPlaylist));
        }

        // Player errors are only logged.
        Subscription subscribe = mAudioPlayer.getExceptions().subscribeOn(Schedulers.io()).subscribe(new Action1<Exception>() {
            @Override
            public void call(Exception e) {
                Timber.e(e);
            }
        });

        mCompositeSubscription.add(subscribe);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAudioPlayer.stopPlayback();
        mAudioPlayer.tearDown();
        // clear, unlike unsubscribe, leaves the container usable for the next attach.
        mCompositeSubscription.clear();
        // Removes the audio partner component from the dependency holder.
        VeonDagger.getInstance().remove(ScopeGroup.getClassFromValue(ScopeGroup.AUDIO_PARTNER));
    }

    public void setPlaylist(@NotNull List<AudioPlaylistItem> playlist) {
        mPlaylist = playlist;
        // The adapter gets whatever player is injected at this moment; bindViews builds a fresh
        // adapter from mPlaylist on the next attach.
        AudioPlayListAdapter audioPlayListAdapter = new AudioPlayListAdapter(mAudioPlayer, playlist);
        mRecyclerView.setAdapter(audioPlayListAdapter);
    }

    public void stopPlayback() {
        mAudioPlayer.stopPlayback();
    }

}
