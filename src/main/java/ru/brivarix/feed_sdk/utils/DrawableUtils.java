/*
 * Builds drawables and text colour lists in a given colour. Single drawables are tinted through a
 * mutated wrapper. Text-button backgrounds pair a pressed shape, made more transparent by
 * ColorUtils.adjustTransparency, with a default shape in a StateListDrawable. Pressed text colours
 * are built the same way in a ColorStateList.
 */
package ru.brivarix.feed_sdk.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Drawables coloured with the colours an offer or channel brings.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * @return a copy of drawableRes drawn in backgroundColor
     */
    public static Drawable createDrawableWithBackgroundColor(Context context, @DrawableRes int drawableRes,
                                                             @ColorInt int backgroundColor) {
        // Same as tintWithColor: the background colour becomes the drawable's tint.
        return tintWithColor(context, drawableRes, backgroundColor);
    }

    /**
     * @return a copy of drawableRes tinted with color
     */
    public static Drawable tintWithColor(Context context, @DrawableRes int drawableRes, @ColorInt int color) {
        // If the resource lookup gives null, the overload below returns null.
        return tintWithColor(ContextCompat.getDrawable(context, drawableRes), color);
    }

    /**
     * @return a tinted copy of drawable, or null for null
     */
    @Nullable
    public static Drawable tintWithColor(@Nullable Drawable drawable, @ColorInt int color) {
        if (drawable == null) {
            return null;
        }
        // Calling mutate() before wrapping keeps the tint off other drawables loaded from the same
        // resource, since they share its state.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * Background of a text button: filled with color when hasBackground, else an outline of
     * strokeWidthRes in color. Pressed, it takes the transparency given in percents by
     * transparencyPercentsRes.
     */
    public static Drawable createDrawableForTextButton(Context context, @DrawableRes int drawableRes, @ColorInt int color,
                                                       @IntegerRes int transparencyPercentsRes, @DimenRes int strokeWidthRes,
                                                       boolean hasBackground) {
        // Example: a resource value of 30 gives alpha Math.round(255 * 70 / 100f) =
        // Math.round(178.5f) = 179.
        int pressedColor = ColorUtils.adjustTransparency(color, context.getResources().getInteger(transparencyPercentsRes));
        int strokeWidth = context.getResources().getDimensionPixelSize(strokeWidthRes);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first entry that
        // matches, and the empty state set added next matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                createButtonShape(context, drawableRes, pressedColor, strokeWidth, hasBackground));
        stateListDrawable.addState(new int[]{},
                createButtonShape(context, drawableRes, color, strokeWidth, hasBackground));
        return stateListDrawable;
    }

    /**
     * @return text colours: color normally, with alpha (0..1) while pressed
     */
    public static ColorStateList createSelectorForPressedText(@ColorInt int color, float alpha) {
        // alpha becomes percents of transparency: 0.6 gives Math.round(0.4 * 100) = 40, which is
        // alpha 153 of 255.
        int pressedColor = ColorUtils.adjustTransparency(color, Math.round((1 - alpha) * 100));
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{pressedColor, color});
    }

    private static Drawable createButtonShape(Context context, @DrawableRes int drawableRes, @ColorInt int color,
                                              int strokeWidth, boolean hasBackground) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // Each call takes a fresh mutated copy from the constant state, so the pressed and default
        // shapes keep their own colours. With no drawable, a plain GradientDrawable is used.
        Drawable shape = drawable != null ? drawable.getConstantState().newDrawable().mutate() : new GradientDrawable();
        if (shape instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) shape;
            if (hasBackground) {
                gradientDrawable.setColor(color);
            } else {
                // Outline mode: a transparent fill with a stroke of strokeWidth pixels in color.
                gradientDrawable.setColor(android.graphics.Color.TRANSPARENT);
                gradientDrawable.setStroke(strokeWidth, color);
            }
            return gradientDrawable;
        }
        // Other drawable types are only tinted; strokeWidth and hasBackground do not affect them.
        return tintWithColor(shape, color);
    }
}
