/*
 * Custom view that draws one centered line of text: a mm:ss timer while recording, otherwise a
 * status text. While recording it also draws two mirrored groups of vertical lines whose heights
 * follow a sine wave. startEqualizer begins a handler loop that adds 100 ms every tick, updates
 * the timer text and redraws. Every onDraw advances the wave phase. stopEquilizer ends the loop,
 * shows a status text and returns to the default text one second later.
 */
package com.solrevik.button.stories.conversation.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.solrevik.button.R;
import com.solrevik.button.utils.TypefaceHelper;

public class AudioEqualizerView extends View {

    /**
     * Bound to the looper of the thread that constructs the view. Both the updater loop and the
     * delayed return to the default text run on it.
     */
    private Handler handler = new Handler();
    private static final float DEFAULT_TEXTSIZE = 14f;
    private String text;
    private String timerText;
    private String defaultText;
    private int textSize;
    private int textColor;
    private int timerTextColor;
    private float density;
    /**
     * Controls whether the updater loop should run and whether the lines are drawn.
     */
    private boolean started;

    private Paint textPaint = new Paint();
    private Paint timerTextPaint = new Paint();

    private Paint sinPaint = new Paint();

    /**
     * Elapsed milliseconds, counted in 100 ms steps by updater rather than read from a clock.
     */
    private long current;
    /**
     * Wave phase in degrees, kept from 0 to 360 by onDraw.
     */
    int currentEqVal = 0;

    public AudioEqualizerView(Context context) {
        super(context);
        init(null, 0);
    }

    public AudioEqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AudioEqualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudioEqualizerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes: text size, text color, timer text color
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AudioEqualizerView, defStyle, 0);


        density = getResources().getDisplayMetrics().density;

        // The default size is 14 scaled by density; with density 2 it is 28 px. Both colors
        // default to opaque black.
        textSize = a.getDimensionPixelSize(0,
                (int) (density * DEFAULT_TEXTSIZE));

        textColor = a.getColor(1,
                0xff000000);

        timerTextColor = a.getColor(2,
                0xff000000);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(TypefaceHelper.getLightTypeface(getContext()));

        timerTextPaint.setColor(timerTextColor);
        timerTextPaint.setTextSize(textSize);
        timerTextPaint.setAntiAlias(true);
        timerTextPaint.setTypeface(TypefaceHelper.getRegularTypeface(getContext()));

        // The lines use the plain text color with a stroke 2 dp wide.
        sinPaint.setColor(textColor);
        sinPaint.setStyle(Paint.Style.STROKE);
        sinPaint.setStrokeWidth(2 * density);

        // The TypedArray must be recycled after its values have been read.
        a.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing updater stops the loop from posting after detach. Clearing started lets the
        // next startEqualizer begin again from zero.
        started = false;
        handler.removeCallbacks(updater);
    }

    public void startEqualizer() {
        // Calls made while already running are ignored, so the timer is not reset. Removing
        // callbacks before posting keeps a single updater chain.
        if (!started) {
            // The status text is cleared so that the timer, once set, is the only text drawn.
            setText("");
            started = true;
            current = 0;
            handler.removeCallbacks(updater);
            handler.post(updater);
        }
    }

    /**
     * Clearing the timer text makes onDraw show the given text. After 1000 ms, defaultText
     * replaces it, but only if one was ever set.
     */
    public void stopEquilizer(final String text) {
        setText(text);
        setTimerText("");
        current = 0;
        started = false;
        handler.removeCallbacks(updater);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (defaultText != null) {
                    setText(defaultText);
                }
            }
        }, 1000);
    }

    private Runnable updater = new Runnable() {
        @Override
        public void run() {
            // Example: after 650 ticks, current is 65000, which becomes 65.0 seconds and is shown
            // as "01:05".
            current += 100;
            setTimerText(formatCurrent(current / 1000f));
            invalidate();
            // The runnable reposts itself, so it runs until removeCallbacks is called.
            handler.postDelayed(updater, 100);
        }
    };


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable background = getBackground();
        if (background != null) {
            background.setBounds(0, 0, w, h);
        }
    }

    /**
     * Minutes come from truncating seconds / 60 and seconds from the remainder, each padded to two
     * digits. 65.0 gives "01:05". Values of 6000 seconds or more give three-digit minutes.
     */
    private String formatCurrent(float current) {
        String mins = String.valueOf((int) (current / 60));
        String secs = String.valueOf((int) (current % 60));

        if (mins.length() == 1) {
            mins = "0" + mins;
        }
        if (secs.length() == 1) {
            secs = "0" + secs;
        }

        return mins + ":" + secs;
    }

    public void setDefaultText(final String text) {
        // defaultText is stored at once so a pending stopEquilizer reset can use it. The visible
        // text is applied later through post, on the UI thread.
        defaultText = text;
        post(new Runnable() {
            @Override
            public void run() {
                setText(text);
            }
        });

    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    public void setTimerText(String timerText) {
        this.timerText = timerText;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes the spec size whatever its mode. Height ignores its spec: with 8 px padding
        // at top and bottom and a 28 px text it is 44.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int height = getPaddingTop() + getPaddingBottom();

        height += textSize;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int contentWidth = getWidth();
        int contentHeight = getHeight();

        int xOff;
        int yOff = contentHeight / 2;

        Paint currentPaint = null;
        String currentText = null;
        // The timer text wins over the status text. startEqualizer and stopEquilizer each clear
        // the other one.
        if (!TextUtils.isEmpty(timerText)) {
            currentPaint = timerTextPaint;
            currentText = timerText;
        } else if (!TextUtils.isEmpty(text)) {
            currentPaint = textPaint;
            currentText = text;
        }

        if (!TextUtils.isEmpty(currentText)) {
            int textWidth = (int) currentPaint.measureText(currentText);
            // xOff is the text's left edge minus 5 dp and marks the inner edge of the left group
            // of lines. The text is drawn back at xOff + 5 dp, with its baseline at the vertical
            // middle plus the descent. Example: width 400, text width 100 and density 2 give xOff
            // 140, with the text starting at 150.
            xOff = (int) ((contentWidth - textWidth) / 2f - 5 * density);
            canvas.drawText(currentText, xOff + 5 * density, yOff + currentPaint.getFontMetrics().descent, currentPaint);
        } else {
            // With no text, the inner edges sit 5 dp left of center.
            xOff = (int) ((contentWidth) / 2f - 5 * density);
        }

        // Ten lines are spaced xOff / 20 apart. With xOff 140 the step is 7, so the left lines
        // fall at 140, 133 down to 77 and the right lines mirror them at 260 up to 323.
        int step = xOff / 20;
        if (started) {
            for (int i = 0; i < 10; i++) {
                double sin = Math.sin(Math.toRadians(currentEqVal * i));
                int top = (int) (yOff - yOff * sin);
                int bottom = (int) (yOff + yOff * sin);
                canvas.drawLine(xOff - i * step, top, xOff - i * step, bottom, sinPaint);
                canvas.drawLine(contentWidth - xOff + i * step, top, contentWidth - xOff + i * step, bottom, sinPaint);
            }
        }

        // The phase advances on every draw, even when stopped. It wraps from 363 to 0, so the wave
        // speed follows the redraw rate that updater sets.
        currentEqVal += 3;
        if (currentEqVal > 360) {
            currentEqVal = 0;
        }
    }
}
