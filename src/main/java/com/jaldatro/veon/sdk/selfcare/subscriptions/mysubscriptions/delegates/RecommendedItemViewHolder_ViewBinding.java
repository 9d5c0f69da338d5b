/*
 * Connects RecommendedItemViewHolder's four view fields to the views of a row, and clears them
 * again on unbind.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.delegates;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class RecommendedItemViewHolder_ViewBinding implements Unbinder
{
    /**
     * Held until unbind(); it is null afterwards, which marks the bindings as cleared.
     */
    private RecommendedItemViewHolder target;

    @UiThread
    public RecommendedItemViewHolder_ViewBinding(RecommendedItemViewHolder target, View source )
    {
        this.target = target;

        // Each lookup requires a view with this id and of the given type; the field name string is
        // used in the failure message.
        target.mTitle = Utils.findRequiredViewAsType( source, R.id.selfcare_subscriptions_mysubscriptions_recommended_offer_item_title, "field 'mTitle'", TextView.class );
        target.mShortDescription = Utils.findRequiredViewAsType( source, R.id.selfcare_subscriptions_mysubscriptions_recommended_offer_item_description, "field 'mShortDescription'", TextView.class );
        target.mBundles = Utils.findRequiredViewAsType( source, R.id.selfcare_subscriptions_mysubscriptions_recommended_offer_item_bundles, "field 'mBundles'", LinearLayout.class );
        target.mPrice = Utils.findRequiredViewAsType( source, R.id.selfcare_subscriptions_mysubscriptions_recommended_offer_item_price, "field 'mPrice'", TextView.class );
    }

    @Override
    public void unbind()
    {
        RecommendedItemViewHolder target = this.target;
        // A second unbind() throws IllegalStateException, because the first call nulled the
        // target.
        if( target == null )
        {
            throw new IllegalStateException( "Bindings already cleared." );
        }
        this.target = null;

        // Nulling the fields drops the holder's references to the row's views.
        target.mTitle = null;
        target.mShortDescription = null;
        target.mBundles = null;
        target.mPrice = null;
    }
}
