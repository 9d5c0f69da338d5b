/*
 * Fills the shared views of an offer or service row from plain values, and is used by both
 * RecommendedItemViewHolder and ServiceItemViewHolder. Each optional text is shown as HTML, or its
 * view is hidden when the text is null. The bundle list is rebuilt as one ComponentItemView per
 * bundle, the price is always set, and a status pill is drawn only when a status view is given.
 * Each branch sets visibility explicitly, so a reused row never keeps the state of the item bound
 * before it.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.delegates;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Bundle;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Price;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.ComponentItemView;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferFormatUtils;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.models.ServiceStatus;
import com.jaldatro.veon.sdk.utils.HtmlCompat;
import com.jaldatro.veon.sdk.widget.PillDrawable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class OfferBindingUtil
{

    /**
     * The class only has static helpers and is not meant to be instantiated.
     */
    private OfferBindingUtil()
    {
    }

    static void bind( @NotNull final Context context,
                      @NotNull final TextView titleView,
                      @Nullable final String title,
                      @NotNull final TextView shortDescriptionView,
                      @Nullable final String shortDescription,
                      @NotNull final LinearLayout bundlesView,
                      @Nullable final List<Bundle> bundlesList,
                      @NotNull final TextView priceView,
                      @Nullable final Price price,
                      @Nullable final TextView statusView,
                      @Nullable final ServiceStatus status )
    {
        // These four views are required; statusView may be null, in which case the status section
        // is skipped.
        Preconditions.checkNotNull( context, "context" );
        Preconditions.checkNotNull( titleView, "titleView" );
        Preconditions.checkNotNull( priceView, "priceView" );
        Preconditions.checkNotNull( bundlesView, "bundlesView" );

        // A non-null title, even an empty one, makes the view visible and is rendered as HTML;
        // only null hides it.
        if(title != null)
        {
            titleView.setVisibility( View.VISIBLE );
            HtmlCompat.setHtmlTextView( titleView, title );
        }
        else
        {
            titleView.setVisibility( View.GONE );
        }

        if(shortDescription != null)
        {
            shortDescriptionView.setVisibility( View.VISIBLE );
            HtmlCompat.setHtmlTextView( shortDescriptionView, shortDescription );
        }
        else
        {
            shortDescriptionView.setVisibility( View.GONE );
        }

        // A null or empty list hides the container without clearing it; old children stay hidden
        // until the next non-empty list removes them.
        if( bundlesList == null || bundlesList.isEmpty() )
        {
            bundlesView.setVisibility( View.GONE );
        }
        else
        {
            // Clearing first keeps a reused row from piling up bundles across binds: with two
            // bundles bound twice, the container still holds two children.
            bundlesView.removeAllViews();

            for( final Bundle bundle : bundlesList )
            {
                final ComponentItemView componentItemView = new ComponentItemView( context );
                componentItemView.setBundle( bundle );
                bundlesView.addView( componentItemView );
            }

            bundlesView.setVisibility( View.VISIBLE );
        }

        // The price text is set every time, even when price is null; what that null price looks
        // like is left to OfferFormatUtils.getPrimaryPrice.
        priceView.setText( OfferFormatUtils.getPrimaryPrice( context, price ) );

        if(statusView != null)
        {
            // The null check must come first because switching on a null enum throws
            // NullPointerException.
            if(status == null)
            {
                statusView.setVisibility( View.GONE );
            }
            else
            {
                statusView.setVisibility( View.VISIBLE );

                switch(status)
                {
                    // EFFECTIVE gets the active label on a blue pill, and the two pending states
                    // below use a grey pill. All three put the check icon on the right of the
                    // text.
                    case EFFECTIVE:
                        statusView.setText( context.getString( R.string.selfcare_subscriptions_mysubscriptions_current_status_active ) );
                        statusView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_check_white, 0 );
                        statusView.setBackground( new PillDrawable( ContextCompat.getColor( context, R.color.component_blue ) ) );
                        break;
                    case FORTHCOMING:
                        statusView.setText( context.getString( R.string.selfcare_subscriptions_mysubscriptions_current_status_pending_activation ) );
                        statusView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_check_white, 0 );
                        statusView.setBackground( new PillDrawable( ContextCompat.getColor( context, R.color.veon_lightish_grey ) ) );
                        break;
                    case RECEDING:
                        statusView.setText( context.getString( R.string.selfcare_subscriptions_mysubscriptions_current_status_pending_deactivation ) );
                        statusView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_check_white, 0 );
                        statusView.setBackground( new PillDrawable( ContextCompat.getColor( context, R.color.veon_lightish_grey ) ) );
                        break;
                    // Any other status hides the view that was made visible above.
                    default:
                        statusView.setVisibility( View.GONE );
                        break;
                }

            }

        }

    }

}
