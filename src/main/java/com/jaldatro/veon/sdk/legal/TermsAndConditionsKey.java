/*
 * Screen key for the terms and conditions document, returning fixed terms screen resources and the
 * LEGAL scope group.
 */
package com.jaldatro.veon.sdk.legal;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.html.HtmlViewerBaseKey;
import com.jaldatro.veon.sdk.html.LegalDocument;

public class TermsAndConditionsKey extends HtmlViewerBaseKey implements LegalDocument {

    @Override
    public int getScreenId() {
        return R.string.screen_legal_terms_and_conditions_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_legal_terms_and_conditions_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_legal_terms_and_conditions_name;
    }

    @Override
    public int getUrlRes() {
        // Same resource that LegalLinkGenerator.getTermsLink formats with country and language
        // codes on non-Italy builds.
        return R.string.legal_terms_url;
    }

    @Override
    public int getDocumentName() {
        // Also the document name of AssociationTermsKey.
        return R.string.legal_terms_name;
    }

    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.LEGAL;
    }
}
