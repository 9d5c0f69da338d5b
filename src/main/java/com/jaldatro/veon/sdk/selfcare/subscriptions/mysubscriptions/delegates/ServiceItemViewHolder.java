/*
 * Shows a subscribed service in a list row with a status pill, and reacts to taps according to the
 * service's status. bind() fills the row through OfferBindingUtil, builds a click handler, stores
 * it in mClickAction and subscribes it to the row's clicks through RxView. The attach listener set
 * up in the constructor shares mClickAction and mItemClickSubscription with bind(). Detaching
 * unsubscribes, and reattaching subscribes the stored handler again only when there is no live
 * subscription.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.delegates;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.models.ServiceItem;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.PendingServiceDialog;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.ServiceDetailsKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.models.Service;
import com.jaldatro.veon.sdk.widget.AlertDialogGenerator;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import rx.Subscription;
import rx.functions.Action1;

final class ServiceItemViewHolder
        extends DelegateViewHolder<Object>
{

    /**
     * These six views are assigned by ServiceItemViewHolder_ViewBinding using the same ids, so
     * names and ids must stay in step with that class.
     */
    @BindView( R.id.selfcare_subscriptions_mysubscriptions_service_item_title )
    TextView mTitle;
    @BindView( R.id.selfcare_subscriptions_mysubscriptions_service_item_description )
    TextView mDescription;
    @BindView( R.id.selfcare_subscriptions_mysubscriptions_service_item_bundles )
    LinearLayout mBundles;
    @BindView( R.id.selfcare_subscriptions_mysubscriptions_service_item_price )
    TextView mPrice;
    @BindView( R.id.selfcare_subscriptions_mysubscriptions_service_item_divider )
    View mDivider;
    @BindView( R.id.selfcare_subscriptions_mysubscriptions_service_item_status )
    TextView mServiceStatus;

    /**
     * The live click subscription, written by bind() and on reattachment; after a detach it is
     * unsubscribed but not nulled.
     */
    private Subscription mItemClickSubscription;
    /**
     * Click handler from the latest bind, used to subscribe again when the row is reattached.
     */
    private Action1<Void> mClickAction;
    /**
     * Taken from itemView at construction and used to show the pending-service dialog.
     */
    private final Context mContext;

    ServiceItemViewHolder( @NonNull final View itemView )
    {
        super( itemView );

        // Detaching from the window is where the click subscription is released. Attaching
        // subscribes the latest bound click handler again if it was released.
        itemView.addOnAttachStateChangeListener( new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow( View view )
            {
                // Checking isUnsubscribed as well as null lets a subscription released by an
                // earlier detach be replaced, while a live one is kept so that clicks are not
                // delivered twice.
                if ( mClickAction != null
                        && ( mItemClickSubscription == null || mItemClickSubscription.isUnsubscribed() ) )
                {
                    mItemClickSubscription = RxView.clicks( itemView ).subscribe( mClickAction );
                }
            }

            @Override
            public void onViewDetachedFromWindow( View view )
            {
                // Stop listening for clicks once the item leaves the window
                SubscriptionUtils.unsubscribe( mItemClickSubscription );
            }
        } );

        mContext = itemView.getContext();
    }

    @Override
    public void bind( @NonNull final Object data )
    {
        final ServiceItem serviceItem = (ServiceItem) data;
        // Casting null succeeds, so a null item reaches this check; data of any other type fails
        // at the cast.
        final Service service = Preconditions.checkNotNull( serviceItem, "service" ).getService();

        // Unlike the recommended row, the status view and status are passed here, so the pill is
        // drawn or hidden from service.getStatus().
        OfferBindingUtil.bind( itemView.getContext(),
                               mTitle, service.getName(),
                               mDescription, service.getShortDescription(),
                               mBundles, service.getBundles(),
                               mPrice, service.getServicePrice(),
                               mServiceStatus, service.getStatus() );

        mClickAction = new Action1<Void>()
                                       {
                                           @Override
                                           public void call( final Void aVoid )
                                           {
                                               // The status is read when the row is tapped, not
                                               // when it was bound.
                                               switch(service.getStatus())
                                               {
                                                   case EFFECTIVE:
                                                       // An active service opens its details screen by its
                                                       // id.
                                                       NavigationEngine.goTo(itemView.getContext(),
                                                               new ServiceDetailsKey( service.getServiceId() ));
                                                       break;
                                                   // Both pending states show PendingServiceDialog
                                                   // instead of navigating; any other status makes a
                                                   // tap do nothing.
                                                   case FORTHCOMING:
                                                   case RECEDING:
                                                       AlertDialogGenerator.show(mContext,
                                                               new PendingServiceDialog(mContext));
                                                       break;
                                                   default:
                                                       break;
                                               }

                                           }
                                       };
        // Subscribing right away makes the row clickable without waiting for an attach event; the
        // attach listener then sees this live subscription and does not add another.
        mItemClickSubscription = RxView.clicks( itemView ).subscribe( mClickAction );
    }
}
