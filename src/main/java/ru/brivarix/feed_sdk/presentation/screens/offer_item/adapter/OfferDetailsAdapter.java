/*
 * Array-backed adapter for the offer details list that adds targeted updates for three row kinds:
 * the title, subscribe and cover image views. The notify methods call notifyItemView at once with
 * a view class and a payload naming the change. The toggle and video methods first find the single
 * item view of that class through getItemView and change its state. They return without notifying
 * when that view is not found.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.presentation.adapter.base.ArrayAdapter;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemFactory;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.CoverImageItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.SubscribeItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.TitleItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.video.VideoInfo;

public class OfferDetailsAdapter extends ArrayAdapter<OfferDetailsItem> {

    public OfferDetailsAdapter(ItemFactory<OfferDetailsItem> factory) {
        super(factory);
    }

    public void notifyFavoriteChanged() {
        notifyItemView(
                TitleItemView.class,
                true,
                TitleItemView.Payload.FAVORITE_CHANGED
        );
    }

    public void notifySubscriptionChanged() {
        notifyItemView(
                SubscribeItemView.class,
                true,
                SubscribeItemView.Payload.SUBSCRIPTION_CHANGED
        );
    }

    public void toggleFavoriteButtonEnabled(boolean enabled) {
        TitleItemView view = getTitleView();
        // Returns early when the row is absent or the button already has the requested state, so
        // repeated calls with the same value send no notification; for example, setting false
        // twice notifies once.
        if (view == null || view.isFavoriteButtonEnabled() == enabled) return;
        view.setFavoriteButtonEnabled(enabled);
        notifyItemView(
                TitleItemView.class,
                true,
                TitleItemView.Payload.TOGGLE_FAVORITE_BUTTON
        );
    }

    public void toggleSubscribeButtonEnabled(boolean enabled) {
        SubscribeItemView view = getSubscribeView();
        // Same guard as toggleFavoriteButtonEnabled, applied to the subscribe button.
        if (view == null || view.isSubscribeButtonEnabled() == enabled) return;
        view.setSubscribeButtonEnabled(enabled);
        notifyItemView(
                SubscribeItemView.class,
                true,
                SubscribeItemView.Payload.TOGGLE_SUBSCRIPTION_BUTTON
        );
    }

    public void resumeVideo(VideoInfo videoInfo) {
        CoverImageItemView view = getCoverImageItemView();
        if (view != null) {
            // The video info is set on the view before notifyItemView is called, so the view
            // already holds it when that call runs.
            view.setVideoInfo(videoInfo);
            notifyItemView(
                    CoverImageItemView.class,
                    true,
                    CoverImageItemView.Payload.RESUME_VIDEO
            );
        }
    }

    public void playVideo(VideoInfo videoInfo) {
        CoverImageItemView coverImageItemView = getCoverImageItemView();
        if (coverImageItemView != null) {
            // Same order as resumeVideo, but with the PLAY_VIDEO payload.
            coverImageItemView.setVideoInfo(videoInfo);
            notifyItemView(
                    CoverImageItemView.class,
                    true,
                    CoverImageItemView.Payload.PLAY_VIDEO
            );
        }
    }

    /**
     * Marked Nullable because getItemView may find no title row; callers check for null before
     * use, and the other two getters follow the same rule.
     */
    @Nullable
    private TitleItemView getTitleView() {
        return (TitleItemView) getItemView(TitleItemView.class);
    }

    @Nullable
    private SubscribeItemView getSubscribeView() {
        return (SubscribeItemView) getItemView(SubscribeItemView.class);
    }

    @Nullable
    private CoverImageItemView getCoverImageItemView() {
        return (CoverImageItemView) getItemView(CoverImageItemView.class);
    }


}
