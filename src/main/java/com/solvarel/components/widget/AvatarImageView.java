package com.solvarel.components.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Round image view for a user or group avatar: whatever image it is given is shown cut to a
 * circle.
 */
public class AvatarImageView extends RoundedImageView {

    public AvatarImageView(Context context) {
        super(context);
        setOval(true);
    }

    public AvatarImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
    }

    public AvatarImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOval(true);
    }
}
