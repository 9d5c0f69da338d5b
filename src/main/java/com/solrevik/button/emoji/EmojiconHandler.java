/*
 * Marks emoji in a Spannable with spans of two kinds. A bracketed key such as "[name]" that
 * resolves to a drawable resource gets an image span. A Unicode key cap or skin-tone-modified
 * sequence gets an absolute text size. addEmojis first strips the old image and size spans from
 * the whole text, then walks the chosen range and collects positions, and only then applies spans,
 * so the size can depend on the total emoji count. getEmojiSize enlarges emoji when only a few are
 * present and the scan met no plain text.
 */
package com.solrevik.button.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public final class EmojiconHandler {

    /**
     * Variation selector that may sit between a key cap base character and the enclosing keycap
     * mark.
     */
    private static final int UNICODE_VARIATION_SELECTOR_16 = '\uFE0F';
    /**
     * The combining enclosing keycap mark, U+20E3; a base character from sKeyCapEmojisMap followed
     * by it forms a key cap emoji.
     */
    private static final int UNICODE_KEYCAP_COMBINING_ENCLOSING = 8419;

    /**
     * isVmojiSpan treats a span as this kind when the text at the span's start begins with this
     * prefix.
     */
    private static final String VMOJI_PREFIX = "[v_";
    /**
     * Put before a bracketed key's inner text to form the drawable resource name; for
     * "[smile-big]" the name looked up is "custom_smile_smile_big".
     */
    private static final String DRAWABLE_PREFIX = "custom_smile_";
    /**
     * getButtonEmojiIcon only looks up keys longer than this, so a lone "[" is rejected, while
     * "[]" passes and looks up the bare prefix.
     */
    private static final int MIN_KEY_LENGTH = 1;

    /**
     * Base size for Unicode emoji, given to AbsoluteSizeSpan in dip because its second argument is
     * true.
     */
    private static final int UNICODE_EMOJI_SIZE = 20;
    /**
     * Maps the five skin tone modifier code points to 1; a non-zero lookup means the code point
     * before it and the modifier form one emoji.
     */
    private static final SparseIntArray sEmojiModifiersMap;
    /**
     * Base characters that form a key cap emoji when the enclosing keycap mark follows them.
     */
    private static final SparseBooleanArray sKeyCapEmojisMap;
    static {

        // Unicode Emoji modifiers
        sEmojiModifiersMap = new SparseIntArray(5);
        sEmojiModifiersMap.put(0x1F3FB, 1);
        sEmojiModifiersMap.put(0x1F3FC, 1);
        sEmojiModifiersMap.put(0x1F3FD, 1);
        sEmojiModifiersMap.put(0x1F3FE, 1);
        sEmojiModifiersMap.put(0x1F3FF, 1);

        // Key Cap Emoji sequences (twelve code points)
        sKeyCapEmojisMap = new SparseBooleanArray(12);
        sKeyCapEmojisMap.put('#', true);
        sKeyCapEmojisMap.put('*', true);
        sKeyCapEmojisMap.put('0', true);
        sKeyCapEmojisMap.put('1', true);
        sKeyCapEmojisMap.put('2', true);
        sKeyCapEmojisMap.put('3', true);
        sKeyCapEmojisMap.put('4', true);
        sKeyCapEmojisMap.put('5', true);
        sKeyCapEmojisMap.put('6', true);
        sKeyCapEmojisMap.put('7', true);
        sKeyCapEmojisMap.put('8', true);
        sKeyCapEmojisMap.put('9', true);
    }

    private EmojiconHandler() {

    }

    /**
     * Char range of one found emoji, with its drawable resource id for a bracketed key, or 0 for a
     * Unicode sequence.
     */
    private static class SpanData {

        final int icon;
        final int start;
        final int end;

        SpanData(int icon, int start, int end) {
            this.icon = icon;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Scans the whole text with smoothing off, so every emoji keeps the base size.
     */
    public static void addEmojis(final Context context, final Spannable text, final int size) {
        addEmojis(context, text, size, 0, -1, false);
    }

    /**
     * textStart and textLength choose the range to scan, but the span clearing below covers the
     * whole text; smoothEmoji turns on count-based enlargement.
     */
    public static void addEmojis(final Context context, final Spannable text, final int size,
            final int textStart, final int textLength, final boolean smoothEmoji) {
        final int textLengthWithGivenStart = text.length() - textStart;
        final int textEnd;
        if (textLength < 0 || textLength >= textLengthWithGivenStart) {

            // length is negative or reaches past the end, so process the remaining text
            textEnd = text.length();
        } else {
            // For text of length 10 with textStart 2 and textLength 3, textEnd is 5; a textLength
            // of 8 or more reaches 10 and takes the branch above.
            textEnd = textStart + textLength;
        }

        // Clears EmojiconSpans and size spans across the whole text, not only the range, so a
        // rerun does not stack a second image or size on the same key, nor keep one on what is left.
        EmojiconSpan[] spans = text.getSpans(0, text.length(), EmojiconSpan.class);
        for (EmojiconSpan span : spans) {
            text.removeSpan(span);
        }
        for (AbsoluteSizeSpan span : text.getSpans(0, text.length(), AbsoluteSizeSpan.class)) {
            text.removeSpan(span);
        }

        // Spans are collected first and set afterwards because their size depends on how many
        // emoji the whole scan finds.
        List<SpanData> customEmojiesSpans = new ArrayList<SpanData>();
        List<SpanData> unicodeEmojiSpans = new ArrayList<SpanData>();
        // Set once any step finds neither kind of emoji, which turns off smooth enlargement.
        boolean existUnicodeText = false;
        int i = textStart;
        while (i < textEnd) {
            boolean unicodeEmoji = false;
            boolean customEmoji = false;
            // Number of chars this step consumes; each path below sets it to at least one code
            // point's length, so i always advances.
            int dataSkip = 0;
            int emojiIcon = 0;
            char currentChar = text.charAt(i);
            // A '[' may open a bracketed key; getButtonEmoji returns its length and drawable id,
            // or null.
            if (currentChar == '[') {
                Pair<Integer, Integer> data = getButtonEmoji(context, text, i);
                if (data != null) {
                    dataSkip = data.first;
                    emojiIcon = data.second;
                    customEmoji = true;
                }
            }

            // Not a resolved key: read one code point, which takes two chars when it is a
            // surrogate pair.
            if (emojiIcon == 0) {

                int unicodeDataCode = Character.codePointAt(text, i);
                dataSkip = Character.charCount(unicodeDataCode);
                // Look-ahead stays inside textEnd, so a sequence cut off by the range end is
                // handled as a plain code point.
                if (i + dataSkip < textEnd) {

                    // A key cap sequence may have a variation selector before the combining keycap mark
                    int nextUnicodeDataCode = Character.codePointAt(text, i + dataSkip);
                    if (nextUnicodeDataCode == UNICODE_VARIATION_SELECTOR_16) {
                        int variationSkip = Character.charCount(nextUnicodeDataCode);
                        if (i + dataSkip + variationSkip < textEnd) {
                            nextUnicodeDataCode = Character.codePointAt(text, i + dataSkip
                                    + variationSkip);
                            // For example "2", then FE0F, then 20E3 is consumed as one three-char
                            // key cap emoji.
                            if (nextUnicodeDataCode == UNICODE_KEYCAP_COMBINING_ENCLOSING) {
                                int keyCapSkip = Character.charCount(nextUnicodeDataCode);
                                if (getKeyCapEmoji(unicodeDataCode)) {
                                    unicodeEmoji = true;
                                } else {
                                    // The base is not a key cap character, so only the base is
                                    // consumed, and the selector and the mark are read in later
                                    // steps.
                                    keyCapSkip = 0;
                                    variationSkip = 0;
                                }
                                dataSkip = dataSkip + variationSkip + keyCapSkip;
                            }
                        }
                    } else if (nextUnicodeDataCode == UNICODE_KEYCAP_COMBINING_ENCLOSING) {
                        int keyCapSkip = Character.charCount(nextUnicodeDataCode);
                        if (getKeyCapEmoji(unicodeDataCode)) {
                            unicodeEmoji = true;
                        } else {
                            keyCapSkip = 0;
                        }
                        dataSkip = dataSkip + keyCapSkip;
                    } else if (sEmojiModifiersMap.get(nextUnicodeDataCode, 0) > 0) {
                        int modifierSkip = Character.charCount(nextUnicodeDataCode);
                        unicodeEmoji = true;
                        dataSkip = dataSkip + modifierSkip;
                        String stringData = Integer.toHexString(unicodeDataCode);
                        stringData = Integer.toHexString(nextUnicodeDataCode);
                    }
                }
            }
            // Plain characters, including a selector or keycap mark reached in its own step, count
            // as text.
            if (!customEmoji && !unicodeEmoji) {
                existUnicodeText = true;
            }
            if (unicodeEmoji && !customEmoji) {
                unicodeEmojiSpans.add(new SpanData(0, i, i + dataSkip));
            }
            if (emojiIcon > 0) {
                customEmojiesSpans.add(new SpanData(emojiIcon, i, i + dataSkip));
            }

            i = i + dataSkip;

        }

        // Both kinds count toward one total, so bracketed and Unicode emoji share the same scale.
        int emojiesCount = customEmojiesSpans.size();
        emojiesCount = emojiesCount + unicodeEmojiSpans.size();
        // Bracketed emoji scale from the caller's size; with size 24 and a lone emoji under
        // smoothing the result is 72.
        int currenSize = getEmojiSize(size, emojiesCount, (smoothEmoji && !existUnicodeText));
        for (SpanData spanData : customEmojiesSpans) {
            EmojiconSpan span = new EmojiconSpan(context, spanData.icon,
                    DynamicDrawableSpan.ALIGN_BASELINE, currenSize);
            text.setSpan(span, spanData.start, spanData.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        emojiesCount = customEmojiesSpans.size() + unicodeEmojiSpans.size();
        // Unicode emoji scale from UNICODE_EMOJI_SIZE instead; two emoji alone under smoothing
        // give 40.
        currenSize = getEmojiSize(UNICODE_EMOJI_SIZE, emojiesCount, (smoothEmoji && !existUnicodeText));
        for (SpanData spanData : unicodeEmojiSpans) {
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(currenSize, true);
            text.setSpan(span, spanData.start, spanData.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

    /**
     * True only for the twelve key cap base characters.
     */
    private static boolean getKeyCapEmoji(int i) {
        return sKeyCapEmojisMap.get(i, false);
    }
    
    /**
     * With smoothing, one emoji is tripled, two are doubled and three are scaled by 1.5 using
     * integer division (25 gives 37); any other count, including zero, keeps the size.
     */
    private static int getEmojiSize(final int size, final int emojiesCount, final boolean smoothEmoji) {
        int currenSize = size;
        if (smoothEmoji) {
            switch (emojiesCount) {
                case 1:
                    currenSize = currenSize * 3;
                    break;
                case 2:
                    currenSize = currenSize * 2;
                    break;
                case 3:
                    currenSize = (currenSize * 3) / 2;
                    break;
            }
        }
        return currenSize;
    }

    /**
     * Takes the text from start through the first ']' after it and returns that length with the
     * drawable id when the key resolves. A '[' at the last index yields null. The search covers
     * the whole text, so a key may end past the scan range.
     */
    private static Pair<Integer, Integer> getButtonEmoji(final Context context, final Spannable text, final int start) {
        String data = text.toString();
        if (start < (data.length() - 1)) {
            data = data.substring(start);
            int endIndex = data.indexOf("]");
            if (endIndex != -1) {
                data = data.substring(0, endIndex + 1);
                int emojiIcon = getButtonEmojiIcon(context, data);
                if (emojiIcon > 0) {
                    return new Pair<Integer, Integer> (data.length(), emojiIcon);
                }
            }
        }
        return null;
    }

    public static boolean isEmojiIcon(final Context context, final String data) {
        return getButtonEmojiIcon(context, data) > 0;
    }

    /**
     * Returns -1 when data has one char or fewer, otherwise the result of Resources.getIdentifier,
     * which is 0 when no drawable has that name. Dashes become underscores before the first and
     * last chars are dropped.
     */
    private static int getButtonEmojiIcon(final Context context, final String data) {
        int result = -1;
        if (data.length() > MIN_KEY_LENGTH) {
            // strip the surrounding brackets
            final String key = DRAWABLE_PREFIX + data.replace('-', '_').substring(1, data.length() - 1);
            String packageName = context.getPackageName();
            result = context.getResources().getIdentifier(key, "drawable", packageName);
        }
        return result;
    }

    /**
     * Returns the first span from getSpans over the whole text, in getSpans order, or null when
     * there are none.
     */
    public static EmojiconSpan getFirstEmojiSpan(Editable editable) {
        EmojiconSpan[] spans = editable.getSpans(0, editable.length(), EmojiconSpan.class);
        return spans.length == 0 ? null : spans[0];
    }

    /**
     * Tests the text from the span's start to the end of the text, not just the span's own range.
     */
    public static boolean isVmojiSpan(Editable s, EmojiconSpan span) {
        int spanStart = s.getSpanStart(span);
        return s.toString().substring(spanStart).startsWith(VMOJI_PREFIX);
    }

}
