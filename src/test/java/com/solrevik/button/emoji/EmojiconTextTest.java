/*
 * Checks how bracketed emoji keys and unicode emoji sequences become spans in EmojiconTextView,
 * EmojiconHandler.addEmojis and EmojiconEditText. A known key gets an EmojiconSpan over the key's
 * own characters, while an unknown key is left alone. A lone emoji can be drawn larger on request.
 * A keycap sequence gets an AbsoluteSizeSpan that must vanish once an edit breaks the sequence.
 */
package com.solrevik.button.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmojiconTextTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emojiKeysBecomeImagesInTheTextView() {
        EmojiconTextView view = new EmojiconTextView(context);
        // Unit 0 is pixels, so the text size is 30 px.
        view.setTextSize(0, 30);
        view.setText("hi [sun_with_face] and [no_such_emoji]");

        Spanned shown = (Spanned) view.getText();
        // Only the known key gets a span; the unknown key has none.
        EmojiconSpan[] spans = shown.getSpans(0, shown.length(), EmojiconSpan.class);
        assertEquals(1, spans.length);
        // The span covers the key exactly: "hi " is 3 characters and "[sun_with_face]" is 15, so
        // the span runs from 3 to 3 + 15 = 18.
        assertEquals(3, shown.getSpanStart(spans[0]));
        assertEquals(18, shown.getSpanEnd(spans[0]));
        // the text itself keeps the keys
        assertEquals("hi [sun_with_face] and [no_such_emoji]", shown.toString());
    }

    @Test
    public void fewEmojisAloneAreEnlargedWhenAsked() {
        SpannableStringBuilder single = new SpannableStringBuilder("[sun_with_face]");
        // Given size 20 and true as the last argument, a text holding just one emoji gets a
        // drawable 60 px wide, three times the given size.
        EmojiconHandler.addEmojis(context, single, 20, 0, -1, true);
        EmojiconSpan span = single.getSpans(0, single.length(), EmojiconSpan.class)[0];
        assertEquals(60, span.getDrawable().getBounds().width());

        // a keycap sequence is a unicode emoji and gets a size span of its own
        SpannableStringBuilder keycap = new SpannableStringBuilder("1\uFE0F\u20E3 text");
        // The keycap is the digit one, variation selector 16 and the combining enclosing keycap;
        // since text follows it, its size span keeps the given 20.
        EmojiconHandler.addEmojis(context, keycap, 20, 0, -1, true);
        AbsoluteSizeSpan[] sizes = keycap.getSpans(0, keycap.length(), AbsoluteSizeSpan.class);
        assertEquals(1, sizes.length);
        assertEquals(20, sizes[0].getSize());
        // isEmojiIcon recognises a known bracketed key on its own.
        assertTrue(EmojiconHandler.isEmojiIcon(context, "[sun_with_face]"));
    }

    @Test
    public void editingAKeycapLeavesNoSizeOnWhatIsLeft() {
        EmojiconEditText input = new EmojiconEditText(context);
        input.setText("1\uFE0F\u20E3");
        input.getText().append(" ok");
        // After the keycap is set and text appended, exactly one size span is present.
        assertEquals(1, input.getText().getSpans(0, input.length(), AbsoluteSizeSpan.class).length);

        // the keycap mark deleted: a plain 1 and its selector are left
        input.getText().delete(2, 3);

        // The span must not linger on the leftover digit and selector: no size span at all may
        // remain.
        assertEquals(0, input.getText().getSpans(0, input.length(), AbsoluteSizeSpan.class).length);
    }
}
