package com.solvarel.components.toolbars;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.internal.Preconditions;
import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.components.widget.AvatarImageView;
import com.jaldatro.common.rx.subscriptions.SimpleSubscriber;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.veon.sdk.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Toolbar showing an avatar plus a title and subtitle inside a clickable center container; clicks
 * on that container add CENTER to the base left and right actions.
 */
public class VeonAvatarToolbar extends VeonBaseToolbar {

    /**
     * These values match the integer veon_title_gravity attribute; both entry points reject
     * anything outside 0..2.
     */
    public static final int TITLE_ALIGNMENT_START = 0;
    public static final int TITLE_ALIGNMENT_END = 1;
    public static final int TITLE_ALIGNMENT_CENTER = 2;

    /**
     * Milliseconds. The longer value is the layout transition time; the shorter one is the default
     * subtitle timer in displaySubtitle(String).
     */
    private static final int TRANSITION_DURATION = 500;
    private static final int TRANSITION_SHORT_DURATION = 300;

    private AvatarImageView mAvatar;

    private LinearLayout mTitleContainer;
    private TextView mTitle;
    private TextView mSubtitle;
    private Subscription mSubtitleSubscription;

    public VeonAvatarToolbar(Context context) {
        this(context, null, 0);
    }

    public VeonAvatarToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The base constructors do not inflate anything, so buildLayout must run after super and
     * before any setter is used.
     */
    public VeonAvatarToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout(context, attrs, defStyleAttr);
    }

    /**
     * defStyleRes reaches only the superclass; buildLayout reads attributes with a default style
     * resource of 0.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VeonAvatarToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildLayout(context, attrs, defStyleAttr);
    }

    public void setVeonTitle(@StringRes int title) {
        mTitle.setText(title);
    }

    public void setVeonTitle(@Nullable String title) {
        mTitle.setText(title);
    }

    /**
     * Sets the subtitle and displays it; an empty subtitle hides it.
     * See also {@link #displaySubtitle(String, int)},
     * {@link #displaySubtitle(String, int, boolean)} or
     * {@link #displaySubtitle(String, int, boolean, boolean)}
     * @param subtitle - subtitle string that is displayed under the title.
     */
    public void setVeonSubtitle(@StringRes int subtitle) {
        setVeonSubtitle(getResources().getString(subtitle));
    }

    /**
     * Sets the subtitle and displays it; an empty subtitle hides it.
     * See also {@link #displaySubtitle(String, int)},
     * {@link #displaySubtitle(String, int, boolean)} or
     * {@link #displaySubtitle(String, int, boolean, boolean)}
     * @param subtitle - subtitle string that is displayed under the title.
     */
    public void setVeonSubtitle(@Nullable String subtitle) {
        // Null or empty hides the subtitle; otherwise displaySubtitle also clears the online
        // status circle.
        if (TextUtils.isEmpty(subtitle)) {
            mSubtitle.setVisibility(GONE);
        } else {
            displaySubtitle(subtitle);
        }
    }

    public void setVeonTitleColor(@ColorRes int color) {
        mTitle.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    public void setAvatar(@Nullable Drawable drawable) {
        mAvatar.setImageDrawable(drawable);
    }

    public void setAvatar(@DrawableRes int drawableId) {
        mAvatar.setImageResource(drawableId);
    }

    /**
     * Displays a small circle for {@param online} = true; otherwise - dismisses it.
     * @param online indicates the current status of the user displayed in the toolbar.
     */
    public void setStatus(boolean online) {
        // The circle is drawn at the end of the subtitle text, so it is not visible while the
        // subtitle is GONE.
        if (online) {
            mSubtitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.toolbar_status_circle, 0);
        } else {
            mSubtitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Aligns the title and subtitle in the toolbar
     * @param alignment - from 0 up to 2 in order: start, end, center
     */
    public void setTitleAlignment(int alignment) {

        // The range is checked before either view is changed, so a bad value leaves both
        // untouched.
        if (alignment < TITLE_ALIGNMENT_START || alignment > TITLE_ALIGNMENT_CENTER) {
            throw new IllegalArgumentException("Invalid title alignment");
        }

        setTitleAlignment(mTitle, alignment);
        setTitleAlignment(mSubtitle, alignment);
    }

    /**
     * This overload does not range-check: an unknown value falls back to START. The view's parent
     * must be a LinearLayout, or the cast to LinearLayout.LayoutParams throws.
     */
    public void setTitleAlignment(View view, int alignment) {

        Preconditions.checkNotNull(view, "setTitleAlignment");

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        switch (alignment) {
            case TITLE_ALIGNMENT_END:
                lp.gravity = Gravity.END;
                break;
            case TITLE_ALIGNMENT_CENTER:
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                break;
            case TITLE_ALIGNMENT_START:
            default:
                lp.gravity = Gravity.START;
                break;
        }
        view.setLayoutParams(lp);
    }

    public AvatarImageView getAvatar() {
        return mAvatar;
    }

    /**
     * Defines the state of the avatar. This method affects all layout elements coordinates.
     * To change the text alignment, regardless of avatar and for more info, check
     * {@link #setTitleAlignment(int)} and {@link #setTitleAlignment(View, int)}
     * @param show indicates the visibility of the avatar
     */
    public void showAvatar(boolean show) {
        mAvatar.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Returns an observable that monitors different actions: clicks on the button on the left,
     * right and center of the toolbar
     * @return - an observable {@link ToolbarAction} that emits clicks from left, right or center
     * of the toolbar.
     */
    @Override
    public Observable<ToolbarAction> getActions() {

        // Each click source is an RxView click listener, and a view holds only one listener at a
        // time, so a newer subscription replaces an older one's clicks.
        return Observable.merge(
                super.getActions(),
                RxView.clicks(mTitleContainer).map(new Func1<Void, ToolbarAction>() {
                    @Override
                    public ToolbarAction call(Void aVoid) {
                        return ToolbarAction.CENTER;
                    }
                })
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.veon_avatar_toolbar;
    }

    /**
     * Inflation must come first because every field below, including the base class's nav buttons,
     * is null until it runs.
     */
    protected void buildLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        final View view = inflateLayout(context);

        mAvatar = (AvatarImageView) view.findViewById(R.id.component_toolbar_avatar);
        mTitleContainer = (LinearLayout) view.findViewById(R.id.component_toolbar_title_container);
        mTitle = (TextView) view.findViewById(R.id.component_toolbar_title);
        mSubtitle = (TextView) view.findViewById(R.id.component_toolbar_subtitle);

        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs,
                R.styleable.VeonToolbar,
                defStyleAttr,
                0);

        boolean hasAvatar = styledAttributes.getBoolean(R.styleable.VeonToolbar_veon_has_avatar,
                true);
        showAvatar(hasAvatar);

        // The default 0 means start alignment; an out-of-range attribute value throws during
        // inflation.
        int titleGravity = styledAttributes.getInt(R.styleable.VeonToolbar_veon_title_gravity, TITLE_ALIGNMENT_START);

        if (titleGravity < TITLE_ALIGNMENT_START || titleGravity > TITLE_ALIGNMENT_CENTER) {
            throw new IllegalArgumentException("Invalid title alignment");
        }
        setTitleAlignment(mTitle, titleGravity);
        setTitleAlignment(mSubtitle, titleGravity);

        // Asset fonts are skipped in the layout editor preview; the default typeface is used
        // there.
        if (!isInEditMode()) {
            Typeface titleTypeface = Typeface.createFromAsset(
                    getContext().getAssets(),
                    getResources().getString(R.string.font_regular));

            mTitle.setTypeface(titleTypeface);
        }

        // setTextSize(float) uses sp, so the attribute is read as a plain number of sp (default
        // 16).
        float titleFontSize = styledAttributes.getFloat(
                R.styleable.VeonToolbar_veon_title_text_size, DEFAULT_TITLE_FONT_SIZE);
        mTitle.setTextSize(titleFontSize);

        if (!isInEditMode()) {
            Typeface subtitleTypeface = Typeface.createFromAsset(
                    getContext().getAssets(),
                    getResources().getString(R.string.font_light));

            mSubtitle.setTypeface(subtitleTypeface);
        }

        float subtitleFontSize = styledAttributes.getFloat(
                R.styleable.VeonToolbar_veon_subtitle_text_size, DEFAULT_SUBTITLE_FONT_SIZE);
        mSubtitle.setTextSize(subtitleFontSize);

        // This reads the shadow, background and nav button attributes from the same TypedArray, so
        // it must run before recycle.
        setupCommonElements(styledAttributes);

        String title = styledAttributes.getString(R.styleable.VeonToolbar_veon_title);
        mTitle.setText(title);

        String subtitle = styledAttributes.getString(R.styleable.VeonToolbar_veon_subtitle);
        // Unlike setVeonSubtitle, the subtitle from the attribute leaves the status drawable alone
        // and starts no timer.
        if (TextUtils.isEmpty(subtitle)) {
            mSubtitle.setVisibility(GONE);
        } else {
            mSubtitle.setText(subtitle);
        }

        styledAttributes.recycle();

        // setup smooth layout transition
        final LayoutTransition lt = new LayoutTransition();
        // Animates layout changes of this toolbar, such as showing or hiding the avatar.
        lt.setDuration(TRANSITION_DURATION);
        setLayoutTransition(lt);
    }

    /**
     * Displays a subtitle under the title and clears the online status.
     * The subtitle stays visible.
     * Use {@link #setVeonSubtitle(String)} to permanently show a subtitle.
     * To control the status of the subtitle, use {@link #setStatus(boolean)}
     * @param subtitle - A string to be displayed under the title.
     */
    public void displaySubtitle(@NonNull String subtitle) {

        // With hide false, the timer fires but changes nothing, so the subtitle stays shown.
        displaySubtitle(subtitle, TRANSITION_SHORT_DURATION, false, false);
    }

    /**
     * Displays a subtitle under the title and clears the online status.
     * Use {@link #setVeonSubtitle(String)} to permanently show a subtitle.
     * To control the status of the subtitle, use {@link #setStatus(boolean)}
     * @param subtitle - A string to be displayed under the title.
     * @param duration - Delay in milliseconds after which the subtitle may be hidden.
     */
    public void displaySubtitle(@NonNull String subtitle, int duration) {

        displaySubtitle(subtitle, duration, false, false);
    }

    /**
     * Displays a subtitle under the title and clears the online status.
     * Use {@link #setVeonSubtitle(String)} to permanently show a subtitle.
     * To control the status of the subtitle, use {@link #setStatus(boolean)}
     * @param subtitle - A string to be displayed under the title.
     * @param duration - Delay in milliseconds after which the subtitle may be hidden.
     * @param hide - indicates if the subtitle should be hidden after {@param duration}
     */
    public void displaySubtitle(@NonNull String subtitle, int duration, boolean hide) {

        displaySubtitle(subtitle, duration, false, hide);
    }

    /**
     * Displays a subtitle under the title and sets the online status.
     * Use {@link #setVeonSubtitle(String)} to permanently show a subtitle.
     * To control the status of the subtitle, use {@link #setStatus(boolean)}
     * @param subtitle - A string to be displayed under the title.
     * @param duration - Delay in milliseconds after which the subtitle may be hidden.
     * @param isOnline status of the user.
     * @param hide - indicates if the subtitle should be hidden after {@param duration}
     */
    public void displaySubtitle(@NonNull String subtitle, int duration, boolean isOnline, boolean hide) {

        // The status is applied before the text is shown, so the circle appears together with the
        // new subtitle.
        setStatus(isOnline);
        animateSubtitle(subtitle, duration, hide);
    }

    private void animateSubtitle(@NonNull String subtitle, int duration, boolean hide) {

        // The text is shown at once; duration only delays the optional hide.
        mSubtitle.setText(subtitle);
        mSubtitle.setVisibility(VISIBLE);

        // The result is delivered on the main thread because it touches a view. The subscription
        // is kept, so a pending hide from an earlier call is cancelled when a later call sets new
        // text.
        SubscriptionUtils.unsubscribe(mSubtitleSubscription);
        mSubtitleSubscription = Observable.timer(duration, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {

                        if (hide) {
                            mSubtitle.setVisibility(GONE);
                        }
                    }
                });
    }
}
