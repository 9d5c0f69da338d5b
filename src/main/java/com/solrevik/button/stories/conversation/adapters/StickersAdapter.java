/*
 * Shows a fixed list of animated GIF stickers in a RecyclerView. Each position indexes the
 * STICKERS array. On bind, the name is turned into the asset file "sticker_<name>.gif", decoded
 * into a running GifDrawable and set on the holder's image view. A tap reports its adapter
 * position to the ItemClickListener, and getSticker turns that position back into the sticker
 * name.
 */
package com.solrevik.button.stories.conversation.adapters;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrevik.button.R;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.conversation.widgets.AspectRatioGifImageView;
import com.jaldatro.common.timber.Timber;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.ViewHolder> {

    private static final String STICKER_PREFIX = "sticker_";
    private static final String STICKER_SUFFIX = ".gif";

    /**
     * Array order defines positions for binding, counting and getSticker alike, so reordering
     * changes which sticker a tap reports. For example, position 3 gives "kiss" and the asset
     * "sticker_kiss.gif".
     */
    private static final String[] STICKERS = new String[]{
            "finger",
            "sun",
            "fly",
            "kiss",
            "go",
            "hug",
            "flower",
            "food",
            "run",
            "wind",
            "girl",
            "date",
            "window",
            "5min",
            "hand",
            "eye_1",
            "eye_2",
            "heart",
            "heart_2"
    };

    private Context context;
    private ItemClickListener clickListener;

    /**
     * Not a static class, so the click handler can read the adapter's clickListener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.gif_image)
        AspectRatioGifImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The ratio is the same for every sticker, so it is set once when the holder is
            // created rather than on each bind.
            imageView.setAspectRatio(1f);
        }

        @OnClick(R.id.gif_image)
        void onClickGifImage() {
            if (clickListener != null) {
                // getAdapterPosition returns NO_POSITION when the holder no longer maps to an
                // item, and such taps are dropped.
                final int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(position);
                }
            }
        }

    }

    public StickersAdapter(Context context, ItemClickListener clickListener) {
        // Only the application context is kept. It is used only to open assets.
        this.context = context.getApplicationContext();
        this.clickListener = clickListener;
    }

    /**
     * There is no bounds check: any position outside 0 to 18 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getSticker(int position) {
        return STICKERS[position];
    }

    @Override
    public StickersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new StickersAdapter.ViewHolder(layoutInflater.inflate(R.layout.item_gif, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String sticker = STICKERS[position];

        // A new drawable is decoded on every bind. When decoding fails the result is null, which
        // clears the image.
        final GifDrawable gifFromAssets = getStickerDrawable(context, sticker);
        holder.imageView.setImageDrawable(gifFromAssets);
    }

    /* default */ static GifDrawable getStickerDrawable(Context context, String sticker) {
        // Opens the asset through a file descriptor and decodes it. It returns a started drawable,
        // or logs a warning and returns null if opening or decoding throws IOException.
        GifDrawable gifFromAssets = null;

        final AssetManager mngr = context.getAssets();
        try {
            final AssetFileDescriptor afd = mngr.openFd(STICKER_PREFIX + sticker + STICKER_SUFFIX);
            gifFromAssets = new GifDrawable(afd);
            afd.close();

            // Starting the drawable here makes the animation play as soon as it is shown.
            gifFromAssets.start();
        } catch (IOException e) {
            Timber.w(e);
            gifFromAssets = null;
        }

        return gifFromAssets;
    }

    @Override
    public int getItemCount() {
        // One item per array entry, which is 19.
        return STICKERS.length;
    }
}
