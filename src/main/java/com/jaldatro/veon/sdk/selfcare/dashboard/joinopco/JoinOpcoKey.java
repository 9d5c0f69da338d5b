/*
 * Screen key for an HTML viewer screen on the dashboard. It holds a string resource id passed in
 * through the constructor. It returns fixed string resources for the screen id, component and
 * name, 0 for the URL and document name, and the DASHBOARD scope group. @Parcel and
 * @ParcelConstructor let the generated wrapper rebuild it through this constructor.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.joinopco;

import android.support.annotation.StringRes;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.html.HtmlViewerBaseKey;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
public class JoinOpcoKey extends HtmlViewerBaseKey {

    /**
     * This value must match the field name that the generated Parcelable reads by reflection.
     */
    private static final String JOIN_OP_CO_URL = "mJoinOpCoUrl";

    @StringRes
    private final int mJoinOpCoUrl;

    @ParcelConstructor
    public JoinOpcoKey(@ParcelProperty(JOIN_OP_CO_URL) @StringRes final int joinOpCoUrl) {
        mJoinOpCoUrl = Preconditions.checkNotNull(joinOpCoUrl, "joinOpCoUrl");
    }

    @StringRes
    public int getJoinOpCoUrl() {
        return mJoinOpCoUrl;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_selfcare_dashboard_joinopco_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_selfcare_dashboard_joinopco_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_selfcare_dashboard_joinopco_name;
    }

    @Override
    public int getUrlRes() {
        return 0;
    }

    @Override
    public int getDocumentName() {
        return 0;
    }

    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.DASHBOARD;
    }
}
