/*
 * Screen key for the association proposal terms document: identifiers come from fixed string
 * resources, the URL resource is supplied per instance, and the scope group is LEGAL.
 */
package com.jaldatro.veon.sdk.legal;

import android.support.annotation.StringRes;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.html.HtmlViewerBaseKey;
import com.jaldatro.veon.sdk.html.LegalDocument;

public class AssociationTermsKey extends HtmlViewerBaseKey implements LegalDocument {
    @StringRes
    private final int mUrlStringRes;

    public AssociationTermsKey(int urlStringRes) {
        mUrlStringRes = urlStringRes;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_association_proposal_terms_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_association_proposal_terms_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_association_proposal_terms_name;
    }

    @Override
    public int getUrlRes() {
        // Returns the constructor argument unchecked; AssociationTermsClickableSpan passes its own
        // resource here.
        return mUrlStringRes;
    }

    @Override
    public int getDocumentName() {
        // Shares its document name resource with TermsAndConditionsKey.
        return R.string.legal_terms_name;
    }

    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.LEGAL;
    }
}
