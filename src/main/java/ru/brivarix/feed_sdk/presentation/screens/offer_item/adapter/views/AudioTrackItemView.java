/*
 * Binds an audio track row of the offer details list and exposes it to playback as an AudioTrack.
 * bind fills the song and artist text and loads the album art through Glide, with a tinted
 * triangle drawable as placeholder and error image. It then registers the view with the audio
 * event listener, which later drives onPlay and onPause to swap the play/pause icon. Those two
 * methods use the image view stored by bind, so bind must run first. Equality follows the wrapped
 * item, so two views over equal items compare equal.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.AudioEventListener;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.AudioTrackItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.audio.AudioTrack;
import ru.brivarix.feed_sdk.utils.ColorUtils;
import ru.brivarix.feed_sdk.utils.DrawableUtils;
import ru.brivarix.feed_sdk.utils.Preconditions;
import ru.brivarix.feed_sdk.utils.glide.AudioImageTransformation;

public class AudioTrackItemView<T extends AudioTrackItem> extends ItemView<OfferDetailsItem> implements AudioTrack {

    /**
     * Kept from the last bind so playback callbacks can update the icon; it is null until bind has
     * run.
     */
    private ImageView playImageView;

    public AudioTrackItemView(T value, OnItemViewClickListener onItemViewClickListener,
                              AudioEventListener audioCustomListener) {
        super(value, onItemViewClickListener, audioCustomListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_audio_track;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void bind(View view) {
        Context context = view.getContext();
        AudioTrackItem item = (AudioTrackItem) value;
        RelativeLayout rootView = view.findViewById(R.id.rl_root);
        ImageView albumImageView = view.findViewById(R.id.iv_album);
        TextView songTextView = view.findViewById(R.id.tv_song_name);
        TextView artistTextView = view.findViewById(R.id.tv_artist_name);
        playImageView = view.findViewById(R.id.iv_play_pause);

        songTextView.setText(item.getSongName());
        artistTextView.setText(item.getArtistName());

        String bgColor = ((AudioTrackItem) value).getBgColor();
        // The item's background color string is parsed once and used twice: to tint the
        // placeholder drawable and as input to the album image transformation.
        int backgroundColor = ColorUtils.parseColor(bgColor, false);
        Drawable drawable = DrawableUtils.createDrawableWithBackgroundColor(context, R.drawable.bg_triangle, backgroundColor);

        Glide.with(context)
                .load(item.getAlbumImageUrl())
                .placeholder(drawable)
                .error(drawable)
                .crossFade()
                .bitmapTransform(new AudioImageTransformation(context, 10, 10, drawable, backgroundColor))
                .into(albumImageView);

        // The listener given to the constructor must be a non-null AudioEventListener, or the cast
        // or the check fails. The view reports itself as bound so playback can address it.
        AudioEventListener audioCustomListener = (AudioEventListener) getEventListener();
        Preconditions.checkNotNull(audioCustomListener);
        audioCustomListener.onAudioTrackBound(this);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click anywhere on the row reports the layout id, not the clicked view's id, as
                // the click code.
                getOnItemViewClickListener().onItemViewClicked(AudioTrackItemView.this, getLayoutId());
            }
        });
    }

    @Override
    public void onPause() {
        playImageView.setImageResource(R.drawable.ic_audio_play);
    }

    @Override
    public void onPlay() {
        playImageView.setImageResource(R.drawable.ic_audio_pause);
    }

    @Override
    public String getMediaUri() {
        // The player's media source is the item's file URL.
        return ((AudioTrackItem) value).getFileSourceUrl();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AudioTrackItemView<?> that = (AudioTrackItemView<?>) o;

        // A null value equals only another null value, which matches hashCode returning 0 for
        // null.
        return value != null ? value.equals(that.value) : that.value == null;

    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }
}
