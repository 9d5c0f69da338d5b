/*
 * Helpers that turn plain or HTML strings into styled CharSequences and normalise strings for
 * display or input. The typeface methods wrap a non-empty value in a SpannableString whose one
 * span covers the whole text.
 */
package ru.brivarix.feed_sdk.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class TextUtils {
    public static Spanned fromHtml(String src) {
        // Null becomes an empty spannable, so callers always get a non-null Spanned.
        if (src == null) {
            return new SpannableString("");
        }
        // API 24 and later take a flags argument; legacy mode keeps the parsing behaviour of the
        // one-argument overload used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(src, Html.FROM_HTML_MODE_LEGACY);
        else
            return Html.fromHtml(src);
    }

    public static CharSequence createRegularString(@NonNull Context context, String value) {
        if (!android.text.TextUtils.isEmpty(value)) {
            SpannableString spannableString = new SpannableString(value);
            // Exclusive-exclusive means text inserted at either end of the span does not pick up
            // the typeface.
            spannableString.setSpan(new TypefaceSpan(context, FontUtil.getHeroNewRegularTypeface(context)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        // Null or empty input is returned unchanged, with no span attached.
        return value;
    }

    public static CharSequence createLightString(@NonNull Context context, String value) {
        if (!android.text.TextUtils.isEmpty(value)) {
            SpannableString spannableString = new SpannableString(value);
            spannableString.setSpan(new TypefaceSpan(context, FontUtil.getHeroNewLightTypeface(context)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return value;
    }

    public static CharSequence highlightTheWord(String text, String theWord, @ColorInt int color) {
        // Only the first occurrence of theWord is coloured.
        int start = text.indexOf(theWord);
        int end = start + theWord.length();
        Spannable spanText = new SpannableString(text);
        spanText.setSpan(new ForegroundColorSpan(color), start, end, 0);
        return spanText;
    }

    public static String getNonNullString(String str) {
        return str == null ? "" : str;
    }

    public static String getFormattedPhoneNumber(String originalPhoneNumber) {
        // Strips everything except digits and dots, so "+1 (23) 4-5" becomes "12345".
        return originalPhoneNumber.replaceAll("[^0-9.]", "");
    }
}
