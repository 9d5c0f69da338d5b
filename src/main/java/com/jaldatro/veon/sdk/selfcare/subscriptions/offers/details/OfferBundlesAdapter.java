/*
 * Turns a list of bundles into flat RecyclerView rows and hands row creation and binding to
 * per-type delegates. updateDataToRecyclerView rebuilds the item list. getItemViewType asks each
 * delegate whether it claims a position. onCreateViewHolder and onBindViewHolder then look that
 * delegate up by view type in the shared map. Items are held as plain objects, so the delegates
 * decide by inspecting each one.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Bundle;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.ServiceType;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.delegates.HeaderItemAdapterDelegate;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.delegates.StandardItemAdapterDelegate;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.models.HeaderItem;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.models.StandardItem;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adapter to bind offer bundles to the layout using the delegates to define specific logic for different offer bundle types.
 * offer bundle type is associated with {@link OfferBundleItemType}.
 */
public final class OfferBundlesAdapter extends RecyclerView.Adapter<DelegateViewHolder<Object>> {
    public static final int CONVERT_TO_GIGA= 1000000;

    /**
     * Flat row list: each bundle adds one HeaderItem followed by one StandardItem per component.
     * It is cleared and refilled on every update.
     */
    private final List<Object> mItemsList;

    /**
     * Map of offer bundle types and their delegates.
     */
    private final Map<Integer, AdapterDelegate> mDelegateMap;

    /**
     * Keys are enum ordinals, so lookups by view type only succeed while each delegate's
     * getViewType matches the ordinal it is stored under.
     */
    OfferBundlesAdapter() {
        mItemsList = new ArrayList<>();
        mDelegateMap = new HashMap<>();
        mDelegateMap.put(OfferBundleItemType.STANDARD.ordinal(), new StandardItemAdapterDelegate());
        mDelegateMap.put(OfferBundleItemType.HEADER.ordinal(), new HeaderItemAdapterDelegate());
    }

    @Override
    public DelegateViewHolder<Object> onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so it is always one of the delegate keys in this
        // map.
        return mDelegateMap.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(DelegateViewHolder<Object> holder, int position) {
        // The holder's own view type selects the delegate, which reads its row out of the full
        // list by position.
        mDelegateMap.get(holder.getItemViewType()).onBindViewHolder(mItemsList, position, holder);
    }

    @Override
    public int getItemViewType(int position) {
        Timber.i("getItemViewType %d", position);
        // Map iteration order is not fixed, so at most one delegate should accept any given item;
        // the first one that accepts wins.
        for (final AdapterDelegate<Object> delegate : mDelegateMap.values()) {
            if (delegate.isForViewType(mItemsList, position)) {
                return delegate.getViewType();
            }
        }
        // Reached when no delegate accepts the item at this position.
        throw new IllegalArgumentException("No adapter delegate found");
    }

    @Override
    public int getItemCount() {
        return mItemsList.size();
    }

    public void updateDataToRecyclerView(@NotNull final Context context,
                                  @Nullable final List<Bundle> bundles) {

        // A null list leaves the adapter empty after the refresh below.
        mItemsList.clear();
        if (bundles != null) {
            for (final Bundle bundle : bundles) {
                int drawableId = 0;
                ServiceType serviceType = bundle.getServiceType();
                String volumeWithUnit = "";
                Long volumeObject = bundle.getVolume();
                // A missing volume is formatted as zero.
                long volume = volumeObject != null ? volumeObject : 0;
                // A bundle without a service type adds no rows at all, not even its components.
                if (serviceType != null) {
                    // Each case picks an icon and formats the volume with the matching unit in the
                    // default locale. A type not matched here keeps drawable id 0 and an empty
                    // label, but still gets a header.
                    switch (serviceType) {
                        case DATA:
                            drawableId = R.drawable.ic_bundle_data;
                            volumeWithUnit = ValueWithUnitFormatter.formatMobileDataWithUnit(context,
                                    volume,
                                    0,
                                    0,
                                    Locale.getDefault()).toString();
                            break;
                        case AIR_TIME:
                            drawableId = R.drawable.ic_bundle_phone;
                            volumeWithUnit = ValueWithUnitFormatter.formatMinutesWithUnit(context,
                                    volume,
                                    0,
                                    0,
                                    Locale.getDefault()).toString();
                            break;
                        case SMS:
                            drawableId = R.drawable.ic_bundle_sms;
                            volumeWithUnit = ValueWithUnitFormatter.formatSmsWithUnit(context,
                                    volume,
                                    0,
                                    0,
                                    Locale.getDefault()).toString();
                            break;
                    }

                    // Example: a DATA bundle with components a and b, then an SMS bundle with no
                    // components, yields header, a, b, header, so getItemCount returns 4.
                    mItemsList.add(new HeaderItem(drawableId, volumeWithUnit));
                    List<String> bundleComponents = bundle.getListOfComponents();
                    if (bundleComponents != null) {
                        for (String bundleComponent : bundleComponents) {
                            mItemsList.add(new StandardItem(bundleComponent));
                        }
                    }
                }

            }
        }
        // Full refresh: the whole list is re-bound, because individual item changes are not
        // tracked.
        notifyDataSetChanged();
    }
}
