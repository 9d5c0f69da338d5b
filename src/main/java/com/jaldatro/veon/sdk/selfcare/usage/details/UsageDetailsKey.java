/*
 * Describes the usage details screen for the flow. It gives the screen's layout, its id, component
 * and name strings, and the USAGE scope group, and carries two strings the screen reads back: a
 * details type and a summary id. Parceler rebuilds the key through the annotated constructor.
 */
package com.jaldatro.veon.sdk.selfcare.usage.details;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
public final class UsageDetailsKey extends LayoutKey {

    public final static String USAGE_DETAILS_TYPE = "mUsageDetailsType";
    public final static String USAGE_SUMMARY_ID = "mUsageSummaryId";

    @NotNull private final String mUsageDetailsType;
    @NotNull private final String mUsageSummaryId;

    @ParcelConstructor
    public UsageDetailsKey(
            @ParcelProperty(USAGE_DETAILS_TYPE) @Nullable final String usageDetailsType,
            @ParcelProperty(USAGE_SUMMARY_ID) @Nullable final String usageSummaryId) {

        // Both values are stored as given, null included; the inherited mShouldAnimate flag is not
        // set here.
        this.mUsageDetailsType = usageDetailsType;
        this.mUsageSummaryId = usageSummaryId;
    }

    @Override
    public int layout() {
        return R.layout.selfcare_usage_details_key;
    }

    @Override
    public int getScreenId() {
        return R.string.selfcare_usage_details_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.selfcare_usage_details_category;
    }

    @Override
    public int getScreenName() {
        return R.string.selfcare_usage_details_name;
    }

    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.USAGE;
    }

    @Nullable
    String getUsageDetailsType() {
        return mUsageDetailsType;
    }

    @Nullable
    String getUsageSummaryId() {
        return mUsageSummaryId;
    }
}
