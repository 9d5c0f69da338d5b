/*
 * Wraps Html.fromHtml so one call works on every API level: from N (24) on it uses the flag-taking
 * overloads in legacy mode, and below that the older overloads. setHtmlTextView parses its content
 * through the one-argument variant and sets the result on a TextView.
 */
package com.jaldatro.veon.sdk.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Deprecation warnings are suppressed because the pre-N branches call deprecated fromHtml
 * overloads.
 */
@SuppressWarnings("deprecation")
public final class HtmlCompat {

    private HtmlCompat() {
        // no instance required
    }

    /**
     * Content for which Strings.isEmpty is true makes fromHtml return null, and that null is
     * passed to setText as is.
     */
    public static void setHtmlTextView(@NotNull TextView textView, @NotNull String content) {
        Preconditions.checkNotNull(textView, "textView");
        Preconditions.checkNotNull(content, "content");

        textView.setText(fromHtml(content));
    }

    @Nullable
    public static Spanned fromHtml(@Nullable String content) {
        // The emptiness check comes before the version check, so such input returns null without
        // being parsed.
        if (Strings.isEmpty(content)) {
            return null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(content);
        }
    }

    /**
     * Unlike the one-argument variant, this overload has no empty check; source goes straight to
     * Html.fromHtml together with the image getter and tag handler.
     */
    @Nullable
    public static Spanned fromHtml(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
        } else {
            return Html.fromHtml(source, imageGetter, tagHandler);
        }
    }
}
