/*
 * A RecyclerView that owns its OfferBundlesAdapter and a vertical list layout, so callers only
 * pass bundles in through updateBundle.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Bundle;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class OfferBundlesLayout extends RecyclerView {
    private OfferBundlesAdapter mAdapter;

    public OfferBundlesLayout(Context context) {
        super(context);
        buildLayout();
    }

    public OfferBundlesLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public OfferBundlesLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildLayout();
    }

    /**
     * Shared by all three constructors, so the adapter exists before updateBundle can be called.
     */
    private void buildLayout() {
        mAdapter = new OfferBundlesAdapter();

        setAdapter(mAdapter);

        // Vertical and not reversed; canScrollVertically returns false, so the list itself never
        // scrolls vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
        {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        setLayoutManager(layoutManager);

    }

    /**
     * Method is used to set the bundle to view.
     *
     * @param offerBundles bundle components.
     */
    public void updateBundle(@Nullable final List<Bundle> offerBundles) {
        // Passes the view's own context, which the adapter hands to the volume formatters.
        mAdapter.updateDataToRecyclerView(getContext(), offerBundles);
    }
}
