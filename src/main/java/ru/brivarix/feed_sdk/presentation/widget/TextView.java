/*
 * Applies the SDK regular typeface in every constructor while keeping the style set in XML, so a
 * bold textStyle stays bold.
 */
package ru.brivarix.feed_sdk.presentation.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import ru.brivarix.feed_sdk.utils.FontUtil;

/**
 * Text view drawn in the SDK's regular typeface.
 */
public class TextView extends AppCompatTextView {

    public TextView(Context context) {
        super(context);
        init();
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Skipped in the layout editor preview, which then renders without the font lookup; 0 is
        // the normal style when no typeface is set.
        if (!isInEditMode()) {
            setTypeface(FontUtil.getHeroNewRegularTypeface(getContext()), getTypeface() != null ? getTypeface().getStyle() : 0);
        }
    }
}
