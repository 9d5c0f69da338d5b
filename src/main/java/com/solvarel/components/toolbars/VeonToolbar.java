/*
 * Toolbar whose centre shows a text title between two optional images, and which reports taps on
 * that centre area as a CENTER action. After the base class is built, buildLayout inflates the
 * layout from getLayoutId and caches the title and side image views. It then applies styled
 * attributes in a fixed order: typeface, text size, the shared elements from setupCommonElements,
 * then title text and side drawables. Subclasses can change the shared step by overriding
 * setupCommonElements, which runs inside this constructor chain. Later setters only touch the
 * cached views.
 */
package com.solvarel.components.toolbars;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.veon.sdk.R;

import rx.Observable;
import rx.functions.Func1;

public class VeonToolbar extends VeonBaseToolbar {

    private TextView mTitle;

    private ImageView mDrawableLeft;
    private ImageView mDrawableRight;

    public VeonToolbar(Context context) {
        this(context, null, 0);
    }

    public VeonToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VeonToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VeonToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildLayout(context, attrs, defStyleAttr);
    }

    public void setVeonTitle(@StringRes int title) {
        mTitle.setText(title);
    }

    /**
     * A null title is accepted and leaves the title empty.
     */
    public void setVeonTitle(@Nullable String title) {
        mTitle.setText(title);
    }

    /**
     * Takes a colour resource id, not a colour value; it is resolved against the current context
     * before being applied.
     */
    public void setVeonTitleColor(@ColorRes int color) {
        mTitle.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * The drawable setters leave visibility unchanged, while buildLayout makes a side image
     * visible when it sets one from attributes.
     */
    public void setTitleLeftDrawable(@Nullable Drawable drawable) {
        mDrawableLeft.setImageDrawable(drawable);
    }

    public void setTitleLeftDrawable(@DrawableRes int drawableId) {
        mDrawableLeft.setImageResource(drawableId);
    }

    public void setTitleRightDrawable(@Nullable Drawable drawable) {
        mDrawableRight.setImageDrawable(drawable);
    }

    public void setTitleRightDrawable(@DrawableRes int drawableId) {
        mDrawableRight.setImageResource(drawableId);
    }

    /**
     * Combines the base action stream with clicks on the title container, each click mapped to
     * CENTER. A new merged stream is built on every call.
     */
    @Override
    public Observable<ToolbarAction> getActions() {
        return Observable.merge(super.getActions(), RxView.clicks(findViewById(R.id.component_toolbar_title_container)).map(new Func1<Void, ToolbarAction>() {
            @Override public ToolbarAction call(Void aVoid) {
                return ToolbarAction.CENTER;
            }
        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.veon_toolbar;
    }

    protected void buildLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        View view = inflateLayout(context);

        mDrawableLeft = (ImageView) view.findViewById(R.id.component_toolbar_title_left_drawable);
        mTitle = (TextView) view.findViewById(R.id.component_toolbar_title);
        mDrawableRight = (ImageView) view.findViewById(R.id.component_toolbar_title_right_drawable);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.VeonToolbar,
                defStyleAttr, 0);

        // isInEditMode is true in the layout editor preview, where the asset font is not loaded
        // and the default typeface stays.
        if (!isInEditMode()) {
            Typeface titleTypeface = Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.font_regular));
            mTitle.setTypeface(titleTypeface);
        }

        // Read as a plain float and passed to setTextSize(float), which treats it as scaled
        // pixels. DEFAULT_TITLE_FONT_SIZE applies when the attribute is missing.
        float titleFontSize = a.getFloat(R.styleable.VeonToolbar_veon_title_text_size, DEFAULT_TITLE_FONT_SIZE);
        mTitle.setTextSize(titleFontSize);

        // Runs after the title views are found and the typeface and size are applied, so a
        // subclass override can rely on them.
        setupCommonElements(a);

        // A missing veon_title attribute yields null, which leaves the title empty.
        String title = a.getString(R.styleable.VeonToolbar_veon_title);
        mTitle.setText(title);

        // getDrawable receives NO_RESOURCE when the attribute is absent; the image view is only
        // changed and shown when a drawable comes back.
        Drawable titleLeftDrawable = getDrawable(a.getResourceId(R.styleable.VeonToolbar_veon_title_left_drawable, NO_RESOURCE));
        if (titleLeftDrawable != null) {
            mDrawableLeft.setImageDrawable(titleLeftDrawable);
            mDrawableLeft.setVisibility(VISIBLE);
        }

        Drawable titleRightDrawable = getDrawable(a.getResourceId(R.styleable.VeonToolbar_veon_title_right_drawable, NO_RESOURCE));
        if (titleRightDrawable != null) {
            mDrawableRight.setImageDrawable(titleRightDrawable);
            mDrawableRight.setVisibility(VISIBLE);
        }

        // Recycled last, once every attribute has been read.
        a.recycle();
    }
}
