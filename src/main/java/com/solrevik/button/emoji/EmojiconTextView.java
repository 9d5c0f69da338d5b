package com.solrevik.button.emoji;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

/**
 * TextView that shows the emoji keys of its text (e.g. "[heart]") as images at the text size.
 */
public class EmojiconTextView extends AppCompatTextView {

    /** Size of the emoji images in pixels; 0 draws them at the text size. */
    private int emojiconSize;

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && text.length() > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            EmojiconHandler.addEmojis(getContext(), builder, emojiconSize > 0 ? emojiconSize : (int) getTextSize());
            text = builder;
        }
        super.setText(text, type);
    }

    /** Sets the size of the emoji images of the text set from now on. */
    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
    }
}
