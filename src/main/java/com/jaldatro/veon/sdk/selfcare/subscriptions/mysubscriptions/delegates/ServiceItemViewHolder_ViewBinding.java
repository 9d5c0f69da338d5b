/*
 * Connects ServiceItemViewHolder's six view fields to a row's views by id, and clears them on
 * unbind. A second call to unbind is rejected.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.delegates;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class ServiceItemViewHolder_ViewBinding implements Unbinder
{
    /**
     * Non-null from construction until unbind(); null means the bindings were cleared.
     */
    private ServiceItemViewHolder target;

    @UiThread
    public ServiceItemViewHolder_ViewBinding(ServiceItemViewHolder target, View source )
    {
        this.target = target;

        // Each typed lookup requires a view with the id and of the stated class, and names the
        // field in the error if it fails.
        target.mTitle = Utils.findRequiredViewAsType( source, R.id.selfcare_subscriptions_mysubscriptions_service_item_title, "field 'mTitle'", TextView.class );
        target.mDescription = Utils.findRequiredViewAsType( source, R.id.selfcare_subscriptions_mysubscriptions_service_item_description, "field 'mDescription'", TextView.class );
        target.mBundles = Utils.findRequiredViewAsType( source, R.id.selfcare_subscriptions_mysubscriptions_service_item_bundles, "field 'mBundles'", LinearLayout.class );
        target.mPrice = Utils.findRequiredViewAsType( source, R.id.selfcare_subscriptions_mysubscriptions_service_item_price, "field 'mPrice'", TextView.class );
        // The divider is bound as a plain View, so no type is given for its lookup.
        target.mDivider = Utils.findRequiredView( source, R.id.selfcare_subscriptions_mysubscriptions_service_item_divider, "field 'mDivider'" );
        target.mServiceStatus = Utils.findRequiredViewAsType( source, R.id.selfcare_subscriptions_mysubscriptions_service_item_status, "field 'mServiceStatus'", TextView.class );
    }

    @Override
    public void unbind()
    {
        ServiceItemViewHolder target = this.target;
        // A null target means unbind() has already run, so a repeat call throws
        // IllegalStateException.
        if( target == null )
        {
            throw new IllegalStateException( "Bindings already cleared." );
        }
        this.target = null;

        // Clearing all six fields drops the holder's references to the row's views.
        target.mTitle = null;
        target.mDescription = null;
        target.mBundles = null;
        target.mPrice = null;
        target.mDivider = null;
        target.mServiceStatus = null;
    }
}
