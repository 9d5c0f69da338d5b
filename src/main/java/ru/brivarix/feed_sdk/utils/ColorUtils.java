package ru.brivarix.feed_sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import ru.brivarix.feed_sdk.R;

/**
 * Colours sent by the server as "#rrggbb" or "#aarrggbb" strings.
 */
public final class ColorUtils {

    /**
     * Share of each channel kept in the status bar colour derived from a toolbar colour.
     */
    private static final float OVERLAY_DARKEN_FACTOR = 0.8f;

    private ColorUtils() {
    }

    /**
     * Parses color. A missing or malformed value gives white for a background and black for a
     * text colour.
     */
    @ColorInt
    public static int parseColor(@Nullable String color, boolean isBackground) {
        return parse(color, isBackground ? Color.WHITE : Color.BLACK);
    }

    /**
     * Parses color. A missing or malformed value gives the SDK's white for a background and its
     * black for a text colour.
     */
    @ColorInt
    public static int parseColor(@Nullable String color, boolean isBackground, Context context) {
        return parse(color, ContextCompat.getColor(context, isBackground ? R.color.sdk_white : R.color.sdk_black));
    }

    /**
     * @return color darkened for the status bar drawn over it
     */
    @ColorInt
    public static int getOverlayColor(@ColorInt int color) {
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * OVERLAY_DARKEN_FACTOR),
                (int) (Color.green(color) * OVERLAY_DARKEN_FACTOR),
                (int) (Color.blue(color) * OVERLAY_DARKEN_FACTOR));
    }

    /**
     * @param transparencyPercents 0 keeps color opaque, 100 makes it fully transparent
     */
    @ColorInt
    public static int adjustTransparency(@ColorInt int color, int transparencyPercents) {
        int alpha = Math.round(255 * (100 - transparencyPercents) / 100f);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    private static int parse(@Nullable String color, @ColorInt int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
