/*
 * Strips the digits 0 to 9 from text as it is typed or pasted and leaves every other character.
 */
package com.jaldatro.veon.sdk.utils.text;

import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Custom text input filter that removes digits from the entered text
 */
public final class UsernameInputFilter implements InputFilter {

    private static boolean isAllowed(final char c) {
        return '0' > c || c > '9';
    }

    @Nullable
    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end,
                               final Spanned dest, final int dstart, final int dend) {
        SpannableStringBuilder ssb = null;
        int modoff = 0;

        for (int i = start; i < end; i++) {
            final char c = source.charAt(i);
            if (isAllowed(c)) {
                modoff++;
            } else {
                if (ssb == null) {
                    ssb = new SpannableStringBuilder(source, start, end);
                    // The builder is created at the first digit, and modoff then tracks where
                    // source index i sits inside it. For "a1b2", '1' deletes at 1 giving "ab2",
                    // 'b' moves modoff to 2, and '2' deletes at 2 giving "ab".
                    modoff = i - start;
                }

                ssb.delete(modoff, modoff + 1);
            }
        }

        // null keeps the input unchanged
        return ssb == null ? null : ssb.toString();
    }
}
