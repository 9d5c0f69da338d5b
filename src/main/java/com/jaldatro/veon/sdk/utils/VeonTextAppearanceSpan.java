package com.jaldatro.veon.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;

import com.jaldatro.common.base.Strings;
import com.jaldatro.veon.sdk.R;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Extending class of {@link android.text.style.TextAppearanceSpan} that enables loading of
 * custom typeface by using fontPath attribute for a style.
 */
@SuppressLint("ParcelCreator")
final class VeonTextAppearanceSpan extends TextAppearanceSpan {

    /**
     * Skew used to fake italic when the loaded typeface has no italic style of its own.
     */
    private static final float SKEW_X = -0.25f;
    /**
     * Only fontPath is read, and loadTypeface reads it at index 0, so its position here must not
     * change.
     */
    private static final int[] ATTRS_ARRAY = new int[]{
            R.attr.fontPath,
    };

    @Nullable
    private Typeface mTypeface;

    /**
     * Constructs new instance for a given ${style}.
     */
    VeonTextAppearanceSpan(Context context, int appearance) {
        super(context, appearance);

        loadTypeface(context, appearance);
    }

    /**
     * Constructs new instance for a given ${textAppearance} and ${colorList}
     */
    VeonTextAppearanceSpan(Context context, int appearance, int colorList) {
        super(context, appearance, colorList);

        loadTypeface(context, appearance);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super calls updateMeasureState, which sets the custom typeface again after super's own.
        apply(ds);

        super.updateDrawState(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);

        super.updateMeasureState(paint);

        // super replaces the typeface for a style's textStyle or fontFamily; fontPath's one wins.
        if (mTypeface != null) {
            apply(paint);
        }
    }

    /**
     * Applies style to a {@link Paint}.
     */
    private void apply(Paint paint) {
        final Typeface oldTypeface = paint.getTypeface();
        // A paint without a typeface is treated as style 0, so nothing is faked.
        final int oldStyle = (oldTypeface != null) ? oldTypeface.getStyle() : 0;
        if (mTypeface != null) {

            // Styles the paint asks for that the typeface lacks. For example, paint BOLD_ITALIC
            // (3) and typeface BOLD (1) give 3 & ~1 = 2, so only italic is faked.
            final int fake = oldStyle & ~mTypeface.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(SKEW_X);
            }
        }

        // When no fontPath was loaded, this sets the paint typeface to null.
        paint.setTypeface(mTypeface);
    }

    /**
     * Loads custom typeface from attributes defined for the given ${resId}.
     * Also this method takes into account only the fontPath attribute.
     *
     * @param context {@link Context} to use.
     * @param resId   resId base style resource resId.
     */
    private void loadTypeface(Context context, @StyleRes int resId) {
        final TypedArray array = context.obtainStyledAttributes(resId, ATTRS_ARRAY);

        // Load custom font path
        final String fontPath = array.getString(0);
        // A missing or empty fontPath leaves mTypeface null.
        if (!Strings.isEmpty(fontPath)) {
            mTypeface = TypefaceUtils.load(context.getAssets(), fontPath);
        }

        // The array must not be read after recycle, so fontPath is taken first.
        array.recycle();
    }
}
