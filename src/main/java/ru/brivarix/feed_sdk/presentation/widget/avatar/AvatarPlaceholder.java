/*
 * Drawable that fills its bounds with one of seven colours and draws a single centred letter on
 * it; both the letter and the colour are computed once in the constructor from the name. The text
 * size follows the bounds height at each draw, and alpha and colour filter apply to both paints.
 */
package ru.brivarix.feed_sdk.presentation.widget.avatar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * Placeholder of an avatar: the first letter of the name, white on a colour picked from the
 * name, so one name always gets the same colour.
 */
public class AvatarPlaceholder extends Drawable {

    private static final int DEFAULT_TEXT_SIZE_PERCENT = 33;
    private static final String DEFAULT_PLACEHOLDER_STRING = "-";
    private static final int[] BACKGROUND_COLORS = {
            0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA, 0xFFE53935, 0xFF00897B, 0xFF5E35B1
    };

    private final Paint textPaint;
    private final Paint backgroundPaint;
    private final String avatarText;
    private final int textSizePercent;

    public AvatarPlaceholder(@Nullable String name) {
        this(name, DEFAULT_TEXT_SIZE_PERCENT);
    }

    public AvatarPlaceholder(@Nullable String name, int textSizePercent) {
        this.textSizePercent = textSizePercent;
        // Null, empty or blank names give "-"; otherwise the result is the first char of the
        // trimmed name, upper-cased, so "  anna" gives "A".
        this.avatarText = TextUtils.isEmpty(name) ? DEFAULT_PLACEHOLDER_STRING
                : name.trim().isEmpty() ? DEFAULT_PLACEHOLDER_STRING
                : name.trim().substring(0, 1).toUpperCase();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        // Taking the modulo before abs keeps the index within 0..6, even for Integer.MIN_VALUE; a
        // hash of -10 gives -3, then 3. The colour comes from the untrimmed name, so " Anna" and
        // "Anna" may differ.
        int index = name == null ? 0 : Math.abs(name.hashCode() % BACKGROUND_COLORS.length);
        backgroundPaint.setColor(BACKGROUND_COLORS[index]);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, backgroundPaint);
        // Set here because the bounds are known only at draw time; a height of 120 px at 33
        // percent gives 39.6 px.
        textPaint.setTextSize(bounds.height() * textSizePercent / 100f);
        // ascent is negative, so subtracting half of descent plus ascent centres the glyph box; an
        // ascent of -30 and a descent of 10 put the baseline 10 px below the centre.
        float textY = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(avatarText, bounds.exactCenterX(), textY, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
        backgroundPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
