/*
 * Draws a rounded image with an optional online badge and a centred line of text on top. init
 * reads the text colour from the view's attributes and builds the three paints. The setters store
 * flags, text, colour and size, and onDraw reads them after the superclass has drawn the image.
 * The badge appears in the bottom-right corner only when both the user flag and the online flag
 * are set, and the text is drawn whenever it is non-null.
 */
package com.solrevik.button.stories.friends.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;
import com.solrevik.button.R;
import com.solrevik.button.utils.TypefaceHelper;

/**
 * Avatar which supports text and online status
 */
public class UserAvatar extends RoundedImageView {
    private float circleDiameter = 0.2F; // size of the status circle as a fraction of the view width
    private String text;
    private Paint onlineStatusPaint;
    private Paint backgroundPaint;
    private Paint textPaint;
    private boolean isOnline;
    private int onlineColor;
    private boolean isButtonUser;

    /**
     * Inner badge radius as a fraction of the outer one; the rest of the outer circle shows as a
     * white ring.
     */
    private static final float INNER_CIRCLE_ASPECT_RATIO = 0.75F;
    /**
     * Upward shift of the text baseline per 100px of canvas height.
     */
    private static final float FONT_OFFSET_MULTIPLIER = 1.024F;

    public UserAvatar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public UserAvatar(Context context) {
        // Delegates through the two-argument constructor to the three-argument one, so init runs
        // once on every path.
        this(context, null);
    }

    public UserAvatar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // In the layout editor the paints are never created and stay null.
        if (isInEditMode()) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UserAvatar);

        int textColor;
        // Index 0 is the first attribute of the UserAvatar styleable; the colour is white when it
        // is unset.
        textColor = a.getColor(0, Color.WHITE);
        a.recycle();

        onlineStatusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        onlineColor = ContextCompat.getColor(context, R.color.veon_blue);

        backgroundPaint.setColor(Color.WHITE);
        onlineStatusPaint.setColor(onlineColor);

        textPaint = new Paint();
        textPaint.setTypeface(TypefaceHelper.getLightTypeface(context));
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setFakeBoldText(false);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setButtonUser(final boolean isButtonUser) {
        this.isButtonUser = isButtonUser;
    }

    public void setOnline(final boolean online) {
        this.isOnline = online;
        // Only this setter calls invalidate; changes through the other setters show on the next
        // draw.
        invalidate();
    }

    public void setOnlineColor(final int onlineColor) {
        this.onlineColor = onlineColor;
        onlineStatusPaint.setColor(onlineColor);
    }

    public void setCircleDiameter(float circleDiameter) {
        this.circleDiameter = circleDiameter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isButtonUser && isOnline) {
            int w = getWidth();
            int h = getHeight();
            // With width 100 and the default 0.2, d is 20 and is used as the radius. The centre
            // sits 20px in from the right and bottom padding edges, the white circle has radius 20
            // and the coloured one radius 15, leaving a 5px ring.
            int d = (int)(w * circleDiameter);

            int xPosition = w - getPaddingRight() - d;
            int yPosition = h - getPaddingBottom() - d;

            canvas.drawCircle(xPosition, yPosition, d, backgroundPaint);
            canvas.drawCircle(xPosition, yPosition, d * INNER_CIRCLE_ASPECT_RATIO, onlineStatusPaint);
        }

        if (text != null) {

            // Half the smaller canvas side, e.g. 48 on a 96x120 canvas.
            float fontSize = Math.min(canvas.getWidth(), canvas.getHeight()) / 2.0F;
            textPaint.setTextSize(fontSize);


            int xPos = (canvas.getWidth() - (int) textPaint.measureText(text)) / 2;

            int yOffset = Math.round(canvas.getHeight() / 100F * FONT_OFFSET_MULTIPLIER);
            // Ascent is negative, so subtracting half of descent plus ascent puts the glyphs'
            // vertical middle on the canvas centre. yOffset then lifts the text, e.g. by
            // round(1.024) = 1px on a 100px canvas.
            int yPos = (int) (canvas.getHeight() / 2.0F - (textPaint.descent() + textPaint.ascent()) / 2.0F - yOffset) ;

            canvas.drawText(text, xPos, yPos, textPaint);
        }
    }
}
