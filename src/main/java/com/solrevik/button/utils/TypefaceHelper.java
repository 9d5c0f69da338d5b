/*
 * Loads the app's font assets and wraps text in a span of a given typeface. Each getter reads the
 * asset path from a string resource and calls createFromAsset, so every call builds a new Typeface
 * object.
 */
package com.solrevik.button.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

import com.solrevik.button.R;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

public class TypefaceHelper {
    public static Typeface getRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular));
    }

    public static Typeface getMediumTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_medium));
    }

    public static Typeface getLightTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_light));
    }

    public static Typeface getUltraLightTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_ultra_light));
    }

    public static Spannable getFontSpan(String text, Typeface typeFace) {
        SpannableString spannableString = new SpannableString(text);
        // The span covers the whole text, and EXCLUSIVE_EXCLUSIVE keeps characters later inserted
        // at either edge outside it.
        spannableString.setSpan(new CalligraphyTypefaceSpan(typeFace), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
