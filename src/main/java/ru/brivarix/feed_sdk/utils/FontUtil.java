/*
 * Loads each of the two typefaces from the assets on its first request and keeps it in a static
 * field. The getters are synchronized so concurrent first calls create it once, and the context is
 * read only on that first call.
 */
package ru.brivarix.feed_sdk.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces of the SDK, loaded once from the fonts in the assets.
 */
public final class FontUtil {

    private static final String HERO_NEW_REGULAR = "fonts/regular.ttf";
    private static final String HERO_NEW_LIGHT = "fonts/light.ttf";

    private static Typeface heroNewRegular;
    private static Typeface heroNewLight;

    private FontUtil() {
    }

    public static synchronized Typeface getHeroNewRegularTypeface(Context context) {
        if (heroNewRegular == null) {
            heroNewRegular = Typeface.createFromAsset(context.getAssets(), HERO_NEW_REGULAR);
        }
        return heroNewRegular;
    }

    public static synchronized Typeface getHeroNewLightTypeface(Context context) {
        if (heroNewLight == null) {
            heroNewLight = Typeface.createFromAsset(context.getAssets(), HERO_NEW_LIGHT);
        }
        return heroNewLight;
    }
}
