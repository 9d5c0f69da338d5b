/*
 * Variant of the social banner that inflates a different layout and reports a different click
 * tracking key; loading, error and share behaviour are inherited unchanged.
 */
package com.jaldatro.veon.sdk.invite;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

/**
 * Layout for social invitation.
 */

public class InviteSocialBannerLayoutSent extends InviteSocialBannerLayout
{
    public InviteSocialBannerLayoutSent( @NonNull final Context context )
    {
        super( context );
    }

    public InviteSocialBannerLayoutSent( @NonNull final Context context, @Nullable final AttributeSet attrs )
    {
        super( context, attrs );
    }

    public InviteSocialBannerLayoutSent( @NonNull final Context context, @Nullable final AttributeSet attrs, @AttrRes final int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
    }

    @Override
    protected void buildLayout()
    {
        // Invoked from the parent constructors, so this layout replaces the one the parent would
        // inflate.
        ViewLayoutBinder.bind( R.layout.invite_view_social_banner_sent, this );
    }

    @Override
    protected int getClicksTrackingKeyId()
    {
        // Changes only the analytics event sent on tap.
        return R.string.click_sharing_social_done_screen;
    }
}
