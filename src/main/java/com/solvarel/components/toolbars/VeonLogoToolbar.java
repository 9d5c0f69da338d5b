/*
 * Toolbar variant that shows an image in the title slot instead of text. Each constructor lets the
 * base class construct first, then runs buildLayout. buildLayout inflates the layout named by
 * getLayoutId, finds the logo view, applies the shared styled attributes through
 * setupCommonElements and loads an optional logo from the veon_title_logo attribute. Callers can
 * later replace the logo with a resource or a bitmap, and getVeonTitleLogo hands out the view
 * itself for further changes.
 */
package com.solvarel.components.toolbars;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jaldatro.veon.sdk.R;

public class VeonLogoToolbar extends VeonBaseToolbar {

    private ImageView mLogo;

    public VeonLogoToolbar(Context context) {
        this(context, null, 0);
    }

    public VeonLogoToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VeonLogoToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout(context, attrs, defStyleAttr);
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public VeonLogoToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildLayout(context, attrs, defStyleAttr);
    }

    /**
     * Resolves the resource against the current context and makes the logo view visible, whereas
     * buildLayout sets an image but leaves visibility as the layout defines it.
     */
    public void setVeonTitleLogo(@DrawableRes int logo) {
        mLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), logo));
        mLogo.setVisibility(VISIBLE);
    }

    public void setVeonTitleLogo(Bitmap logo) {
        mLogo.setImageBitmap(logo);
        mLogo.setVisibility(VISIBLE);
    }

    public ImageView getVeonTitleLogo() {
        return mLogo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.veon_logo_toolbar;
    }

    private void buildLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        View view = inflateLayout(context);

        mLogo = (ImageView) view.findViewById(R.id.component_toolbar_logo);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.VeonToolbar,
                defStyleAttr, 0);

        setupCommonElements(a);

        Drawable logoIcon = null;
        // getResourceId returns NO_RESOURCE when the attribute is absent, so a toolbar declared
        // without a logo keeps whatever image the layout provides.
        int drawableId = a.getResourceId(R.styleable.VeonToolbar_veon_title_logo, NO_RESOURCE);
        if (drawableId != NO_RESOURCE) {
            // AppCompatResources is used so that vector drawables also resolve on older platform
            // versions.
            logoIcon = AppCompatResources.getDrawable(getContext(), drawableId);
        }

        if (logoIcon != null) {
            mLogo.setImageDrawable(logoIcon);
        }

        // Recycled only after setupCommonElements and the logo lookup have finished reading, since
        // a recycled TypedArray must not be read again.
        a.recycle();
    }


}
