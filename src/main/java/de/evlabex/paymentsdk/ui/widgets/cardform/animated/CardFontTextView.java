/*
 * Text view that draws its text in the font stored as the fonts/ocra.ttf asset. The first instance
 * loads the typeface once and keeps it in a static field, which all later instances reuse.
 */
package de.evlabex.paymentsdk.ui.widgets.cardform.animated;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CardFontTextView extends AppCompatTextView {

    private static Typeface typeface;

    public CardFontTextView(Context context) {
        this(context, null);
    }

    public CardFontTextView(Context context, AttributeSet attrs) {
        // Passes the platform's default text view style, as a plain TextView would.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CardFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ocra.ttf");
        }

        this.setTypeface(typeface);
    }
}
