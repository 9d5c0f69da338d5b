/*
 * Screen key for the promotions legal document, returning fixed promotion screen resources, the
 * promotions document name and the LEGAL scope group.
 */
package com.jaldatro.veon.sdk.legal;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.html.HtmlViewerBaseKey;
import com.jaldatro.veon.sdk.html.LegalDocument;

public final class PromotionKey extends HtmlViewerBaseKey implements LegalDocument {

    @Override
    public int getScreenId() {
        return R.string.screen_legal_promotions_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_legal_promotions_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_legal_promotions_name;
    }

    @Override
    public int getUrlRes() {
        // Same Italy URL resource that LegalLinkGenerator.getPromotionTermsLink returns, that
        // method throwing on every other build.
        return R.string.legal_italy_promotion_url;
    }

    @Override
    public int getDocumentName() {
        return R.string.legal_promotions_name;
    }

    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.LEGAL;
    }
}
