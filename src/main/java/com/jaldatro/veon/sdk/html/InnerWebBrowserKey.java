/*
 * Navigation key for an in-app browser screen that opens a URL given at runtime. It carries the
 * URL and a flag marking legal documents, and InnerWebBrowserLayout reads both. Parceler makes it
 * parcelable through the annotated constructor, whose parameters are matched to fields by name.
 */
package com.jaldatro.veon.sdk.html;

import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;

import org.jetbrains.annotations.NotNull;
import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
public final class InnerWebBrowserKey extends LayoutKey {

    /**
     * These strings must equal the field names, because the parcel code reads and writes the
     * fields by these names.
     */
    private final static String WEB_URL = "mWebUrl";
    private final static String IS_LEGAL_DOCUMENT = "mIsLegalDocument";

    @NotNull
    private final String mWebUrl;

    private final boolean mIsLegalDocument;

    @ParcelConstructor
    public InnerWebBrowserKey(@ParcelProperty(WEB_URL) @NotNull String webUrl,
                              @ParcelProperty(IS_LEGAL_DOCUMENT) boolean isLegalDocument) {

        // The same check runs when a key is rebuilt from a parcel, since read calls this
        // constructor.
        mWebUrl = Preconditions.nonBlank(webUrl, "webUrl");
        mIsLegalDocument = isLegalDocument;
    }

    /**
     * Places this screen in the LEGAL scope group whatever the value of the legal-document flag.
     */
    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.LEGAL;
    }

    @Override
    public int getScreenId() {

        return R.string.screen_html_inner_web_browser_id;
    }

    @Override
    public int getScreenComponent() {

        return R.string.screen_html_inner_web_browser_category;
    }

    @Override
    public int getScreenName() {

        return R.string.screen_html_inner_web_browser_name;
    }

    @Override
    public int layout() {

        return R.layout.html_inner_web_browser_key;
    }

    @NonNull
    String getWebUrl() {

        return mWebUrl;
    }

    /**
     * Chooses the toolbar colour in InnerWebBrowserLayout: white when true, primary otherwise.
     */
    boolean isLegalDocument() {

        return mIsLegalDocument;
    }

}
