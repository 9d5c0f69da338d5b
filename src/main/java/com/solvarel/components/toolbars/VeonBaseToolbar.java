package com.solvarel.components.toolbars;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.annotation.StyleableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Func1;

/**
 * Base class for all Veon Toolbars
 */
public abstract class VeonBaseToolbar extends RelativeLayout {

    /**
     * Used as the checkNotNull label for the actionButton argument.
     */
    private static final String ACTION_BUTTON = "actionButton";

    /**
     * Sizes are in sp, because TextView.setTextSize(float) takes sp.
     */
    protected static final float DEFAULT_TITLE_FONT_SIZE = 16;
    protected static final float DEFAULT_SUBTITLE_FONT_SIZE = 11;
    protected static final float DEFAULT_ACTION_FONT_SIZE = 14;
    /**
     * -1 marks an absent resource; it is the getResourceId default and getDrawable returns null
     * for it.
     */
    protected static final int NO_RESOURCE = -1;


    protected TextView mLeftNav;
    protected TextView mRightNav;
    protected View mShadow;
    protected Typeface mActionTypeface;

    protected int mContentBackgroundColor;
    protected boolean mHasShadow;

    public enum ToolbarAction {
        LEFT,
        CENTER,
        RIGHT
    }

    public enum ActionState {
        NORMAL,
        ERROR,
        DISABLED
    }

    public VeonBaseToolbar(Context context) {
        this(context, null, 0);
    }

    public VeonBaseToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VeonBaseToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VeonBaseToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Changes the text color and enabled state of the text button.
     * The button is disabled if {@param actionState} is equal
     * to {@link ActionState#DISABLED}
     * @param actionButton - left{@link ToolbarAction#LEFT} or right{@link ToolbarAction#RIGHT} button
     * @param actionState - action state in {@link ActionState}. By default it is set to
     *                      {@link ActionState#NORMAL}
     */
    public void setActionState(ToolbarAction actionButton, ActionState actionState) {

        // CENTER and null fall through both branches and do nothing. A null actionState makes the
        // switch throw NullPointerException.
        if (actionButton == ToolbarAction.LEFT) {
            setActionState(mLeftNav, actionState);
        } else if (actionButton == ToolbarAction.RIGHT) {
            setActionState(mRightNav, actionState);
        }
    }

    /**
     * Sets a drawable resource as the background of the action button
     * @param actionButton - left{@link ToolbarAction#LEFT} or right{@link ToolbarAction#RIGHT} button
     * @param actionDrawable - resource to be used as a button
     */
    public void setActionButton(@NonNull ToolbarAction actionButton,
                                @DrawableRes int actionDrawable) {
        Preconditions.checkNotNull(actionButton, ACTION_BUTTON);

        if (actionButton == ToolbarAction.LEFT) {
            // AppCompatResources also loads vector drawables on API levels without native support.
            mLeftNav.setBackground(AppCompatResources.getDrawable(getContext(), actionDrawable));
        } else if (actionButton == ToolbarAction.RIGHT) {
            mRightNav.setBackground(AppCompatResources.getDrawable(getContext(), actionDrawable));
        }
    }

    public void setActionButton(@NonNull ToolbarAction actionButton, @Nullable Drawable actionDrawable) {

        Preconditions.checkNotNull(actionButton, ACTION_BUTTON);

        if (actionButton == ToolbarAction.LEFT) {
            mLeftNav.setBackground(actionDrawable);
        } else if (actionButton == ToolbarAction.RIGHT) {
            mRightNav.setBackground(actionDrawable);
        }
    }

    /**
     * Sets an action text (text button) on the given side of the toolbar
     * @param actionButton - indicates what button to be set: left or right
     * @param title - the string you want to be displayed in the button
     */
    public void setActionText(@NonNull ToolbarAction actionButton, @StringRes int title) {
        Preconditions.checkNotNull(actionButton, ACTION_BUTTON);

        setActionText(actionButton, getResources().getString(title));
    }

    /**
     * Sets an action text (text button) on the given side of the toolbar
     * @param actionButton - indicates what button to be set: left or right
     * @param title - the string you want to be displayed in the button
     */
    public void setActionText(@NonNull ToolbarAction actionButton, @Nullable String title) {
        Preconditions.checkNotNull(actionButton, ACTION_BUTTON);

        // Applies the padding and full height before the text is set; CENTER is ignored.
        if (actionButton == ToolbarAction.LEFT) {
            setupActionTextPadding(mLeftNav);
            mLeftNav.setText(title);
        } else if (actionButton == ToolbarAction.RIGHT) {
            setupActionTextPadding(mRightNav);
            mRightNav.setText(title);
        }
    }

    /**
     * Sets the action text and adds a margin to the narrower action button so that both
     * sides take the same width and the title stays centered
     * @param actionButton - action button to change
     * @param title - new title
     * @param maxWidthPx - maximum width in pixels taken into account for each button
     */
    public void setActionTextMaxWidth(@NonNull ToolbarAction actionButton,
                                      @NotNull String title,
                                      int maxWidthPx) {
        // measure(0, 0) uses UNSPECIFIED for both dimensions, giving each button its natural width
        // (text, padding and background) whatever its parent allows.
        setActionText(actionButton, title);
        mLeftNav.measure(0, 0);
        mRightNav.measure(0, 0);
        int leftActionLength = mLeftNav.getMeasuredWidth();
        int rightActionLength = mRightNav.getMeasuredWidth();

        // Each side is capped before comparing, so a very long label cannot push the margin past
        // maxWidthPx.
        if (leftActionLength > maxWidthPx) {
            leftActionLength = maxWidthPx;
        }
        if (rightActionLength > maxWidthPx) {
            rightActionLength = maxWidthPx;
        }

        // Example: left 120 px, right 200 px, max 180 → right is capped to 180, the difference is
        // 60, and the left button gets rightMargin 60 so both sides take 180 px. Both margins are set
        // on every call, so with equal widths both are 0.
        int sideWidthDiff = Math.abs(rightActionLength - leftActionLength);

        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams)
                mLeftNav.getLayoutParams();
        leftParams.rightMargin = rightActionLength > leftActionLength ? sideWidthDiff : 0;
        mLeftNav.setLayoutParams(leftParams);
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams)
                mRightNav.getLayoutParams();
        rightParams.leftMargin = leftActionLength > rightActionLength ? sideWidthDiff : 0;
        mRightNav.setLayoutParams(rightParams);
    }

    /**
     * Changes the color of the text button
     * @param actionButton - left{@link ToolbarAction#LEFT} or right{@link ToolbarAction#RIGHT} button.
     * @param color - color in {@link ColorInt} to be applied on the text button
     */
    public void setActionTextColor(@NonNull ToolbarAction actionButton, @ColorInt int color) {
        Preconditions.checkNotNull(actionButton, ACTION_BUTTON);

        if (actionButton == ToolbarAction.LEFT) {
            mLeftNav.setTextColor(color);
        } else if (actionButton == ToolbarAction.RIGHT) {
            mRightNav.setTextColor(color);
        }
    }

    /**
     * Sets the visibility of the action buttons. No action will
     * be taken for values below 0; {@link View#GONE} is applied as {@link View#INVISIBLE}.
     * @param leftActionState - the state of the left button: {@link View#VISIBLE},
     *                        {@link View#INVISIBLE}, {@link View#GONE}.
     * @param rightActionState - the state of the right button: {@link View#VISIBLE},
     *                         {@link View#INVISIBLE}, {@link View#GONE}.
     */
    public void setActionsVisibility(int leftActionState, int rightActionState) {

        if (leftActionState >= 0) {
            // GONE is mapped to INVISIBLE so the button keeps its space; a negative value such as
            // -1 leaves that side unchanged.
            mLeftNav.setVisibility(leftActionState == View.GONE ? View.INVISIBLE : leftActionState);
        }

        if (rightActionState >= 0) {
            mRightNav.setVisibility(rightActionState == View.GONE ? View.INVISIBLE : rightActionState);
        }
    }

    /**
     * Returns an observable that monitors different actions: clicks on the button on the left side
     * and the right side of the toolbar
     * @return - an observable {@link ToolbarAction} that emits clicks from left or right of the
     * toolbar.
     */
    public Observable<ToolbarAction> getActions() {

        return Observable.merge(
                RxView.clicks(mLeftNav).map(new Func1<Void, ToolbarAction>() {
                    @Override
                    public ToolbarAction call(Void aVoid) {
                        return ToolbarAction.LEFT;
                    }
                }),
                RxView.clicks(mRightNav).map(new Func1<Void, ToolbarAction>() {
                    @Override
                    public ToolbarAction call(Void aVoid) {
                        return ToolbarAction.RIGHT;
                    }
                })
        );
    }

    /**
     * Returns an observable that monitors different actions: clicks on the button on the left side
     * and the right side of the toolbar
     * @param filter - filter the actions to be emitted by the observable
     * @return - an observable {@link ToolbarAction} that emits clicks from left or right of the
     * toolbar.
     */
    public Observable<ToolbarAction> getActions(VeonToolbarFilter filter) {

        // Same left and right sources as getActions(); the filter runs after the merge. Subclasses
        // do not add CENTER here.
        return Observable.merge(
                RxView.clicks(mLeftNav).map(new Func1<Void, ToolbarAction>() {
                    @Override
                    public ToolbarAction call(Void aVoid) {
                        return ToolbarAction.LEFT;
                    }
                }),
                RxView.clicks(mRightNav).map(new Func1<Void, ToolbarAction>() {
                    @Override
                    public ToolbarAction call(Void aVoid) {
                        return ToolbarAction.RIGHT;
                    }
                })
        ).filter(filter);
    }

    /**
     * The background is repainted on every call, which setVeonBackgroundColor relies on.
     */
    public void showShadow(boolean show) {

        // set the background color first then show/hide the shadow
        this.setBackgroundColor(mContentBackgroundColor);
        mShadow.setVisibility(show ? VISIBLE : GONE);
    }

    public void setVeonBackgroundColor(@ColorRes int backgroundColor) {

        mContentBackgroundColor = ContextCompat.getColor(getContext(), backgroundColor);
        // Reapplies the shadow state from the attribute, undoing any runtime showShadow call.
        showShadow(mHasShadow);
    }

    protected View inflateLayout(Context context) {

        // With attachToRoot true the returned view is this toolbar, so the lookups search its own
        // children.
        final View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);

        mLeftNav = (TextView) view.findViewById(R.id.component_toolbar_left_nav_button);
        mRightNav = (TextView) view.findViewById(R.id.component_toolbar_right_nav_button);
        mShadow = view.findViewById(R.id.component_toolbar_line);

        return view;
    }

    protected void setupCommonElements(TypedArray styledAttributes) {

        // By default the shadow is shown and the background is the white component color.
        mHasShadow = styledAttributes.getBoolean(R.styleable.VeonToolbar_veon_has_shadow, true);

        mContentBackgroundColor = styledAttributes.getColor(
                R.styleable.VeonToolbar_background_color,
                ContextCompat.getColor(getContext(), R.color.component_white));
        showShadow(mHasShadow);

        // The typeface must exist before setupNavButton uses it; in edit mode it stays null and is
        // never applied.
        if (!isInEditMode()) {
            mActionTypeface = Typeface.createFromAsset(
                    getContext().getAssets(),
                    getResources().getString(R.string.font_light));
        }

        setupNavButton(mLeftNav,
                styledAttributes,
                R.styleable.VeonToolbar_veon_left_button,
                R.styleable.VeonToolbar_veon_left_action);

        setupNavButton(mRightNav,
                styledAttributes,
                R.styleable.VeonToolbar_veon_right_button,
                R.styleable.VeonToolbar_veon_right_action);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected Drawable getDrawable(int iconId) {
        Drawable icon = null;
        if (iconId != NO_RESOURCE) {
            icon = AppCompatResources.getDrawable(getContext(), iconId);
        }

        return icon;
    }

    /**
     * An icon attribute takes precedence over the text attribute: with an icon, the title and
     * state colors are not applied.
     */
    private void setupNavButton(TextView navButton, TypedArray styledAttributes,
            @StyleableRes int buttonStyle, @StyleableRes int buttonName) {

        float actionTextSize = styledAttributes.getFloat(
                R.styleable.VeonToolbar_veon_action_text_size,
                DEFAULT_ACTION_FONT_SIZE);
        navButton.setTextSize(actionTextSize);

        if (!isInEditMode()) {
            navButton.setTypeface(mActionTypeface);
        }

        int icon = styledAttributes.getResourceId(buttonStyle, NO_RESOURCE);
        Drawable iconPadding = null;
        if (icon != NO_RESOURCE) {
            iconPadding = AppCompatResources.getDrawable(getContext(), icon);
        }

        if (iconPadding != null) {
            navButton.setBackground(iconPadding);
        } else {
            setActionState(navButton, ActionState.NORMAL);

            String leftBtnTitle = styledAttributes.getString(buttonName);
            // Without a title the button becomes INVISIBLE, keeping its space, and gets the empty
            // drawable as background.
            if (TextUtils.isEmpty(leftBtnTitle)) {
                navButton.setVisibility(View.INVISIBLE);
                navButton.setBackground(AppCompatResources.getDrawable(getContext(),
                        R.drawable.toolbar_drawable_empty));
            } else {
                setupActionTextPadding(navButton);
                navButton.setText(leftBtnTitle);
            }
        }
    }

    private void setActionState(TextView navButton, @NonNull ActionState actionState) {

        switch (actionState) {
            case NORMAL:
                navButton.setTextColor(ContextCompat.getColorStateList(getContext(),
                        R.color.toolbar_selector_blue));
                navButton.setEnabled(true);
                break;

            case ERROR:
                navButton.setTextColor(ContextCompat.getColorStateList(getContext(),
                        R.color.toolbar_selector_red));
                navButton.setEnabled(true);
                break;

            case DISABLED:
                navButton.setTextColor(ContextCompat.getColorStateList(getContext(),
                        R.color.component_disabled));
                // A disabled button ignores clicks, so getActions emits nothing for it.
                navButton.setEnabled(false);
                break;

            default:
                break;
        }
    }

    /**
     * Gives text buttons 16dp horizontal padding and the full toolbar height; the button's parent
     * must be this RelativeLayout for the layout params cast.
     */
    private void setupActionTextPadding(TextView navButton) {

        final int textMargin = getResources().getDimensionPixelSize(R.dimen.padding_16dp);
        navButton.setPadding(textMargin, 0, textMargin, 0);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) navButton.getLayoutParams();
        lp.height = LayoutParams.MATCH_PARENT;
        navButton.setLayoutParams(lp);
    }
}
