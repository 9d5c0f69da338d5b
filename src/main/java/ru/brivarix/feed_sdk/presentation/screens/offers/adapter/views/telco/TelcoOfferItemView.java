/*
 * Renders a telco offer card whose image Glide loads into a PercentageCropImageView, darkened
 * toward the edges by the nested VignetteFilterTransformation, with a tinted triangle drawable
 * shown while loading and on failure. The transformation creates one GPUImage and one vignette
 * filter in its constructor and reuses them for every bitmap it processes. Its getId reports those
 * fixed parameters to Glide as the cache key.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.telco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;
import ru.brivarix.feed_sdk.presentation.widget.PercentageCropImageView;
import ru.brivarix.feed_sdk.utils.DrawableUtils;

public class TelcoOfferItemView<T extends BaseOfferItem> extends BaseTelcoItemView<T> {

    public TelcoOfferItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_telco;
    }

    @Override
    protected void bindImage(View rootView, BaseOfferItem item) {
        PercentageCropImageView itemOfferImageView = (PercentageCropImageView) rootView.findViewById(R.id.offer_image);

        Context context = rootView.getContext();
        // Built once per bind and used as both placeholder and error image, so a failed load looks
        // the same as one still in progress.
        Drawable drawable = DrawableUtils.createDrawableWithBackgroundColor(context,
                R.drawable.bg_triangle, getBackgroundColor());

        Glide.with(context)
                .load(item.getOfferImage())
                .bitmapTransform(new VignetteFilterTransformation(context))
                .placeholder(drawable)
                .error(drawable)
                .crossFade()
                .into(itemOfferImageView);

        // Applied as soon as the load is started, because Glide fills the view asynchronously
        // after this line.
        itemOfferImageView.setCropYCenterOffsetPct(item.getImageFromTop());

    }

    public class VignetteFilterTransformation implements Transformation<Bitmap> {

        private BitmapPool bitmapPool;
        private GPUImage gpuImage;
        private GPUImageVignetteFilter filter;
        private PointF center;
        /**
         * The filter parameters never change after construction: center (0.5, 0.5) is the middle
         * of the image in normalized coordinates, color {0,0,0} is black, and the shading spans
         * start 0 to end 0.75.
         */
        private float[] vignetteColor = new float[]{0f, 0f, 0f};
        private float vignetteStart = 0f;
        private float vignetteEnd = 0.75f;

        public VignetteFilterTransformation(Context context) {
            this.bitmapPool = Glide.get(context).getBitmapPool();
            this.gpuImage = new GPUImage(context);
            this.filter = new GPUImageVignetteFilter();
            this.center =  new PointF(0.5f, 0.5f);

            this.filter.setVignetteCenter(this.center);
            this.filter.setVignetteColor(this.vignetteColor);
            this.filter.setVignetteStart(this.vignetteStart);
            this.filter.setVignetteEnd(this.vignetteEnd);
        }

        @Override
        public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
            Bitmap source = resource.get();
            this.gpuImage.setImage(source);
            this.gpuImage.setFilter(this.filter);
            Bitmap result = this.gpuImage.getBitmapWithFilterApplied();
            return BitmapResource.obtain(result, this.bitmapPool);
        }

        @Override
        public String getId() {
            return "VignetteFilterTransformation(center=" + this.center.toString() +
                    ",color=" + Arrays.toString(this.vignetteColor) +
                    ",start=" + this.vignetteStart +
                    ",end=" + this.vignetteEnd + ")";
        }
    }
}
