/*
 * Lays out three children found by id (an equalizer, a cancel view with two arrows and a round
 * record button) inside a content area capped at a 2:1 aspect ratio. It turns a press-drag-release
 * gesture on the button into recording states that are reported to an OnStateListener. A press on
 * the button starts recording, and a horizontal drag moves the button until it is stopped at an
 * arrow edge, which arms cancelling. Release sends the recording, cancels it or stops, then
 * animates the button home. onMeasure supplies child positions and the button's home position,
 * onLayout supplies the arrow edges, and onInterceptTouchEvent and onTouchEvent share the last
 * touch point and the selected flag.
 */
package com.solrevik.button.stories.conversation.audio;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;

import com.solrevik.button.R;
import com.solrevik.button.stories.common.AnalyticsHolder;

public class AudioRecorderViewLayout extends ViewGroup
{
    /**
     * Milliseconds; a recording released while still RECORDING counts as sent only if it ran
     * strictly longer than this.
     */
    private static final int MIN_DURATION = 1000;
    private OnStateListener onStateListener;
    /**
     * Left and right arrow edges in this layout's coordinates, set in onLayout; the button's
     * horizontal translation is clamped so its sides stay between them.
     */
    private int leftEdge;
    private int rightEdge;

    /**
     * Carries an absolute child position that onMeasure computes and onLayout applies; fields are
     * in this layout's coordinates including padding.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams
    {
        public int x;
        public int y;

        public LayoutParams(ViewGroup.LayoutParams source)
        {
            super(source);
        }

        public LayoutParams(Context c, AttributeSet attrs)
        {
            super(c, attrs);
        }

        public LayoutParams(int width, int height)
        {
            super(width, height);
        }
    }

    public enum State
    {
        STOPPED,
        STARTED_RECORDING,
        RECORDING,
        CAN_CANCELL,
        CANCELLED,
        SENT
    }

    /**
     * Touch slop in pixels; in onInterceptTouchEvent a move shorter than this from the last
     * recorded point is ignored.
     */
    private int slope;
    /**
     * Uptime in milliseconds of the press that started recording, read by setCheckedSent.
     */
    private long startRecordTime;
    private State currentState = State.STOPPED;
    private View recordButton;
    private View leftArrow;
    private View rightArrow;
    /**
     * Id of the first pointer of the gesture; onTouchEvent looks up its index and acts only if
     * that index is 0.
     */
    private int mActivePointerId;
    /**
     * True while the gesture grabbed the record button; only then do moves drag it.
     */
    private boolean selected;
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Button position from the last measure pass, used as the target of the reset animation.
     */
    private int initialButtonX;
    private int initialButtonY;
    /**
     * Last reset animation, kept so the next press can cancel it before the button is grabbed
     * again.
     */
    private AnimatorSet animatorSet;
    private AudioRecordCancelView cancelView;

    public AudioRecorderViewLayout(final Context context)
    {
        super(context);
        init(context);
    }

    public AudioRecorderViewLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public AudioRecorderViewLayout(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudioRecorderViewLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context)
    {
        slope = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int contentHeight = height - getPaddingTop() - getPaddingBottom();

        // Avoids a division by zero in the aspect ratio below.
        if (contentHeight == 0)
        {
            contentHeight = 1;
        }

        int leftShift = 0;

        // Limit the content to a 2:1 aspect ratio, centred horizontally
        float d = (float) contentWidth / contentHeight;
        // Example: content 1000x300 gives d of about 3.33, so leftShift is (1000 - 600) / 2 = 200
        // and contentWidth becomes 600.
        if (d > 2.0f)
        {
            leftShift = (contentWidth - 2 * contentHeight) / 2;
            contentWidth = 2 * contentHeight;
        }

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            final View v = getChildAt(i);
            if (v.getVisibility() != View.GONE)
            {
                LayoutParams params = (LayoutParams) v.getLayoutParams();
                // Children are told apart by id; a child with any other id is neither measured nor
                // given a position here.
                switch (v.getId())
                {
                    case R.id.record_audio_equalizer:
                    {
                        v.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                        params.x = getPaddingLeft() + leftShift + (contentWidth - v.getMeasuredWidth()) / 2;
                        // Centred around one eighth of the full height, using the height declared
                        // in the params rather than the measured height.
                        params.y = getPaddingTop() + height / 8 - params.height / 2;

                        break;
                    }
                    case R.id.record_audio_cancel_view:
                    {
                        // The cancel view and its arrows are cached during measuring, so they stay
                        // null until a measure pass has run; the touch code checks for that.
                        cancelView = (AudioRecordCancelView) v;
                        leftArrow = cancelView.findViewById(R.id.left_arrow);
                        rightArrow = cancelView.findViewById(R.id.right_arrow);
                        v.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height / 2, MeasureSpec.AT_MOST));
                        params.x = getPaddingLeft() + leftShift + (contentWidth - v.getMeasuredWidth()) / 2;
                        params.y = getPaddingTop() + height / 4;

                        break;
                    }
                    case R.id.record_audio_button:
                    {
                        recordButton = v;
                        // The button is square, with side min(contentWidth, height) / 2.5; for
                        // content 600 wide and height 300 this is min(240, 120) = 120.
                        float cw = contentWidth / 2.5f;
                        float h = height / 2.5f;
                        int size = (int) Math.min(cw, h);
                        v.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
                        params.x = getPaddingLeft() + leftShift + (contentWidth - v.getMeasuredWidth()) / 2;
                        params.y = getPaddingTop() + (height - v.getMeasuredHeight()) / 2;
                        // Stored so resetButtonPosition can animate back to the layout position.
                        initialButtonX = params.x;
                        initialButtonY = params.y;
                        break;
                    }
                }
            }
        }
        // The layout takes the sizes from the specs as given, whatever their mode.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
    {
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++)
        {
            final View v = getChildAt(i);
            if (v.getVisibility() != GONE)
            {
                final LayoutParams params = (LayoutParams) v.getLayoutParams();
                v.layout(params.x, params.y, params.x + v.getMeasuredWidth(), params.y + v.getMeasuredHeight());
                if (v.getId() == R.id.record_audio_cancel_view)
                {
                    // Arrow edge offsets reported by the cancel view are shifted by its left so
                    // they compare directly with the button's left and right.
                    leftEdge = cancelView.getLeft() + cancelView.getLeftArrowEdge();
                    rightEdge = cancelView.getLeft() + cancelView.getRightArrowEdge();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev)
    {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK)
        {
            // A press is handled in onInterceptTouchEvent, which already claimed the gesture.
            case MotionEvent.ACTION_DOWN:
            {
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                if (pointerIndex == 0)
                {
                    final float x = MotionEventCompat.getX(ev, pointerIndex);
                    // dx is measured from the last applied x, which is updated only after the move
                    // is applied.
                    float dx = x - mLastMotionX;
                    if (selected)
                    {
                        if (recordButton != null)
                        {
                            float translationX = recordButton.getTranslationX();
                            translationX += dx;

                            State state = null;
                            if (leftArrow != null)
                            {
                                // Example: button left 240, leftEdge 100 and translation -200 put
                                // the left at 40, so translation is clamped to -140 and cancelling
                                // is armed.
                                if (recordButton.getLeft() + translationX < leftEdge)
                                {
                                    translationX = leftEdge - recordButton.getLeft();
                                }

                                // After clamping, equality means the button touches the left edge.
                                if (Float.compare(translationX, leftEdge - recordButton.getLeft()) <= 0)
                                {
                                    state = State.CAN_CANCELL;
                                }
                            }
                            if (rightArrow != null)
                            {
                                if (recordButton.getRight() + translationX > rightEdge)
                                {
                                    translationX = rightEdge - recordButton.getRight();
                                }

                                if (translationX >= rightEdge - recordButton.getRight())
                                {
                                    state = State.CAN_CANCELL;
                                }
                            }

                            // A null state means the button is between the edges; since null never
                            // equals currentState, RECORDING is reported again on each such move.
                            if (state != currentState)
                            {
                                setState(state == State.CAN_CANCELL ? State.CAN_CANCELL : State.RECORDING);
                            }

                            recordButton.setTranslationX(translationX);

                            mLastMotionX = x;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                // Release reports SENT or CANCELLED from the recording time, CANCELLED if
                // cancelling was armed, otherwise STOPPED, and then always STOPPED.
                selected = false;
                if (currentState == State.RECORDING)
                {
                    setCheckedSent();
                }
                else
                {
                    setStoppedState();
                }

                setState(State.STOPPED);
                resetButtonPosition();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                reset();
                break;
            }
        }
        // Every event is consumed so the rest of the gesture keeps arriving here.
        return true;
    }

    private void setStoppedState()
    {
        // An armed cancel becomes CANCELLED; any other state becomes STOPPED.
        setState(currentState == State.CAN_CANCELL ? State.CANCELLED : State.STOPPED);
    }

    public void reset()
    {
        // Posted to the view's queue, so the reset runs later on the UI thread.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                selected = false;
                resetButtonPosition();
                setStoppedState();
                setState(State.STOPPED);
            }
        });
    }

    private void resetButtonPosition()
    {
        if (recordButton != null)
        {
            // Animating x and y to the stored layout position brings translation back to zero,
            // since x is left plus translation.
            PropertyValuesHolder sclx = PropertyValuesHolder.ofFloat("scaleX", 1.0f);
            PropertyValuesHolder scly = PropertyValuesHolder.ofFloat("scaleY", 1.0f);
            PropertyValuesHolder setX = PropertyValuesHolder.ofFloat("x", initialButtonX);
            PropertyValuesHolder setY = PropertyValuesHolder.ofFloat("y", initialButtonY);

            ObjectAnimator scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(recordButton, sclx, scly);
            scaleAnimation.setDuration(500);
            ObjectAnimator translateAnimation = ObjectAnimator.ofPropertyValuesHolder(recordButton, setX, setY);
            translateAnimation.setDuration(500);
            // A new set is made for each reset; the field keeps the latest so a press can cancel
            // it.
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new BounceInterpolator());
            animatorSet.playTogether(scaleAnimation, translateAnimation);
            animatorSet.start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev)
    {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_MOVE:
        {
            // Example: with a slope of 16, a move of 10 across and 12 down gives a distance of
            // about 15.6 and is ignored.
            final float x = Math.abs(mLastMotionX - ev.getX());
            final float y = Math.abs(mLastMotionY - ev.getY());
            float d = (float) Math.sqrt(x * x + y * y);

            if (d >= slope)
            {
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                if (recordButton != null)
                {
                    float left = recordButton.getX();
                    float top = recordButton.getY();
                    float width = recordButton.getWidth();
                    float height = recordButton.getHeight();
                    // getX and getY include translation, so the hit test uses where the button is
                    // drawn; points on its border do not count.
                    if (mLastMotionX > left && mLastMotionX < left + width && mLastMotionY > top && mLastMotionY < top + height) {
                        selected = true;
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
            }
            break;
        }
        case MotionEvent.ACTION_DOWN:
        {
            // Stops a running return animation so it does not pull the button away during the new
            // gesture.
            if (animatorSet != null && animatorSet.isStarted())
            {
                animatorSet.cancel();
            }

            mLastMotionX = ev.getX();
            mLastMotionY = ev.getY();
            mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
            if (recordButton != null)
            {
                float left = recordButton.getX();
                float top = recordButton.getY();
                float width = recordButton.getWidth();
                float height = recordButton.getHeight();
                if (mLastMotionX > left && mLastMotionX < left + width && mLastMotionY > top && mLastMotionY < top + height) {
                    selected = true;
                    // Listeners get STARTED_RECORDING and then RECORDING on the same press.
                    setState(State.STARTED_RECORDING);
                    setState(State.RECORDING);
                    startRecordTime = SystemClock.uptimeMillis();
                    AnalyticsHolder.logEvent("click176", "chat-presss-record");
                }
                // Feedback is given and true returned whenever the button exists, even if the
                // press missed it; the gesture then goes to onTouchEvent, where moves do nothing
                // because selected stays false.
                if (isHapticFeedbackEnabled())
                {
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
                return true;
            }

            // Without a measured button the press is not intercepted.
            break;
        }
        case MotionEvent.ACTION_UP:
        {
            selected = false;
            if (currentState == State.RECORDING)
            {
                setCheckedSent();
            }
            else
            {
                setStoppedState();
            }

            setState(State.STOPPED);
            resetButtonPosition();

            break;
        }
        case MotionEvent.ACTION_CANCEL:
        {
            reset();
            break;
        }
        }
        return false;
    }

    private void setCheckedSent()
    {
        long duration = SystemClock.uptimeMillis() - startRecordTime;
        // Example: a release after 1500 ms gives SENT; after 800 or exactly 1000 ms it gives
        // CANCELLED.
        setState(duration > MIN_DURATION ? State.SENT : State.CANCELLED);
    }

    /**
     * Every assignment is reported, including repeats of the current state.
     */
    private void setState(State state)
    {
        currentState = state;
        if (onStateListener != null)
        {
            onStateListener.onState(currentState);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams()
    {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    // Override to allow type-checking of LayoutParams.
    @Override
    protected boolean checkLayoutParams(final ViewGroup.LayoutParams p)
    {
        // Params failing this check are converted by generateLayoutParams(ViewGroup.LayoutParams)
        // when a child is added, so the casts in onMeasure and onLayout receive this class.
        return p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(final AttributeSet attrs)
    {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p)
    {
        // Only width and height are carried over from the source params.
        return new LayoutParams(p.width, p.height);
    }

    public void setOnStateListener(OnStateListener onStateListener)
    {
        this.onStateListener = onStateListener;
    }

    public interface OnStateListener
    {
        void onState(State state);
    }
}
