/*
 * A text view that shrinks its text one pixel per measure pass while the last line is ellipsized,
 * and restores the starting size whenever new text is set so that shorter text can grow back.
 * originalTextSize holds that starting size in pixels. setTextSize also overwrites it, so the
 * shrink step saves and restores it around its own size change. A listener, if set, hears each
 * size change.
 */
package de.evlabex.paymentsdk.ui.widgets.cardform.animated;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import de.evlabex.paymentsdk.helpers.ui.TextSizeChangedListener;

public class FixedLineTextView extends CardFontTextView {

    protected Float originalTextSize;
    private TextSizeChangedListener textSizeListener;

    public FixedLineTextView(Context context) {
        this(context, null);
    }

    public FixedLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FixedLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // End ellipsizing is what makes getEllipsisCount report truncation; without it, the shrink
        // step in onMeasure never runs.
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                int ellipsisCount = layout.getEllipsisCount(lines - 1);
                // Stops shrinking once the size is down to 1 px.
                if (ellipsisCount > 0 && getTextSize() > 1) {
                    float textSize = getTextSize();

                    if (originalTextSize == null) {
                        originalTextSize = textSize;
                    }

                    // setTextSize replaces originalTextSize with the reduced size, so the value is
                    // saved here and put back. Starting from 40 px, one pass sets 39 px while
                    // originalTextSize stays 40.
                    final float textSizeBeforeReset = originalTextSize;
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 1);
                    if (textSizeListener != null) {
                        textSizeListener.onTextSizeChanged(textSize - 1);
                    }
                    originalTextSize = textSizeBeforeReset;
                    // Measures again, repeating until the last line has no ellipsis or the size
                    // can no longer shrink above zero.
                    measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

    public void setOriginalTextSize(float originalTextSize) {
        this.originalTextSize = originalTextSize;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (originalTextSize != null) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            if (textSizeListener != null) {
                textSizeListener.onTextSizeChanged(originalTextSize);
            }
        }

        super.setText(text, type);
        requestLayout();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);

        Context context = getContext();
        Resources resources;

        if (context == null) {
            resources = Resources.getSystem();
        } else {
            resources = context.getResources();
        }

        // Stores the size converted to pixels, matching getTextSize and the COMPLEX_UNIT_PX calls
        // in this class.
        originalTextSize = TypedValue.applyDimension(unit, size, resources.getDisplayMetrics());
    }

    public void setTextSizeChangedListener(TextSizeChangedListener textSizeListener) {
        this.textSizeListener = textSizeListener;
    }
}
