/*
 * Works out all display text for one offer when it is constructed. The name and short description
 * are copied from the offer. The price is formatted from the regular fee, or from the one-time
 * charge if there is no fee. For each bundle, a volume text and a newline-joined component list
 * are stored according to the bundle's service type. The same object serves as an OFFER child row
 * inside a group or as a GROUP_OFFER row in a flat list, and it has no children. The getters only
 * return values computed in the constructor.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.models;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Bundle;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Charge;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Price;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.ServiceType;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferFormatUtils;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.Offer;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class OfferDetailsViewModel implements ChildViewModel, GroupViewModel {

    @NotNull
    private final Offer mOffer;
    @NotNull
    private final String mName;
    @Nullable
    private final String mShortDescription;
    @Nullable
    private final String mPrice;
    @Nullable
    private String mDataBundle;
    @Nullable
    private String mDataBundleComponents;
    @Nullable
    private String mSmsBundle;
    @Nullable
    private String mSmsBundleComponents;
    @Nullable
    private String mAirTimeBundle;
    @Nullable
    private String mAirTimeBundleComponents;

    public OfferDetailsViewModel(
            @NotNull final Context pContext,
            @NotNull final Offer pOffer) {
        super();
        this.mOffer = Preconditions.checkNotNull(pOffer, "offer");
        this.mName = pOffer.getName();
        this.mShortDescription = pOffer.getShortDescription();
        this.mPrice = formatPrice(pContext, pOffer.getPrice());
        // This runs last because it fills in the bundle fields, which stay null for any service
        // type that has no bundle.
        formatBundles(pContext, pOffer.getBundles());
    }

    @Nullable
    private static String formatPrice(@NotNull final Context pContext, @Nullable final Price pPrice) {
        Preconditions.checkNotNull(pContext, "context");
        final String lResult;
        if (pPrice == null) {
            lResult = null;
        } else {
            // When both are set, the regular fee wins over the one-time charge; with neither set,
            // the price is null.
            final Charge lCharge = pPrice.getOneTimeCharge();
            final Charge lFee = pPrice.getRegularFee();
            if (lFee != null) {
                lResult = OfferFormatUtils.formatPriceAmount(pContext, lFee);
            } else if (lCharge != null) {
                lResult = OfferFormatUtils.formatPriceAmount(pContext, lCharge);
            } else {
                lResult = null;
            }
        }
        return lResult;
    }

    @Nullable
    private static String printComponents(@Nullable final List<String> pList) {
        final String lResult;
        // A null or empty component list gives null rather than an empty string.
        if ((pList == null) || pList.isEmpty()) {
            lResult = null;
        } else {
            final StringBuilder lSb = new StringBuilder();
            // Components are joined with a newline between them and none at the end, for example
            // "a", "b", "c" becomes "a\nb\nc".
            for (int i = 0, size = pList.size(); i < size; ++i) {
                if (i != 0) {
                    lSb.append('\n');
                }
                final String lComponent = pList.get(i);
                lSb.append(lComponent);
            }
            lResult = lSb.toString();
        }
        return lResult;
    }

    /**
     * Bundles whose service type is null, or any type other than DATA, AIR_TIME and SMS, are
     * skipped. A later bundle of the same type overwrites the strings set by an earlier one.
     */
    @Nullable
    private void formatBundles(@NotNull final Context pContext, @Nullable final List<Bundle> pBundles) {
        if ((pBundles != null) && !pBundles.isEmpty()) {
            for (final Bundle lBundle : pBundles) {
                final ServiceType lType = lBundle.getServiceType();
                // A missing volume is formatted as 0.
                long lVolume = 0;
                final Long lVolumeObject = lBundle.getVolume();
                if (lVolumeObject != null) {
                    lVolume = lVolumeObject;
                }
                if (lType != null) {
                    switch (lType) {
                        case DATA:
                            // Integer division drops the remainder: 2,500,000 becomes 2, and any
                            // value below 1,000,000 becomes 0.
                            lVolume /= 1_000_000;
                            this.mDataBundle = pContext.getString(R.string.selfcare_subscriptions_offers_description_component_data, lVolume);
                            this.mDataBundleComponents = printComponents(lBundle.getListOfComponents());
                            break;

                        case AIR_TIME:
                            // Air-time and SMS volumes are passed to the string unscaled, unlike
                            // data volumes.
                            this.mAirTimeBundle = pContext.getString(R.string.selfcare_subscriptions_offers_description_component_airtime, lVolume);
                            this.mAirTimeBundleComponents = printComponents(lBundle.getListOfComponents());
                            break;

                        case SMS:
                            this.mSmsBundle = pContext.getString(R.string.selfcare_subscriptions_offers_description_component_sms, lVolume);
                            this.mSmsBundleComponents = printComponents(lBundle.getListOfComponents());
                            break;
                    }
                }

            }
        }
    }

    @NonNull
    public Offer getOffer() {
        return mOffer;
    }

    @NotNull
    public String getName() {
        return mName;
    }

    @Nullable
    public String getShortDescription() {
        return mShortDescription;
    }

    @Nullable
    public String getPrice() {
        return mPrice;
    }

    @Nullable
    public String getDataBundle() {
        return mDataBundle;
    }

    @Nullable
    public String getDataBundleComponents() {
        return mDataBundleComponents;
    }

    @Nullable
    public String getSmsBundle() {
        return mSmsBundle;
    }

    @Nullable
    public String getSmsBundleComponents() {
        return mSmsBundleComponents;
    }

    @Nullable
    public String getAirTimeBundle() {
        return mAirTimeBundle;
    }

    @Nullable
    public String getAirTimeBundleComponents() {
        return mAirTimeBundleComponents;
    }

    /**
     * Reported when the object is a child inside a group; getGroupType below is used when it is a
     * row of the flattened list.
     */
    @Override
    public AdapterViewTypes getChildType() {
        return AdapterViewTypes.OFFER;
    }

    @Override
    public AdapterViewTypes getGroupType() {
        return AdapterViewTypes.GROUP_OFFER;
    }

    /**
     * Having no children means that, as a flat-list row, it cannot be expanded.
     */
    @Override
    public List<ChildViewModel> getChildViewModels() {
        return Collections.emptyList();
    }

    @Override
    public boolean isExpandable() {
        return false;
    }
}
