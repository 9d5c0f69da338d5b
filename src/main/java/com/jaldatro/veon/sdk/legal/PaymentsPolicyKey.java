/*
 * Screen key for the payment terms document: every method returns a fixed value, with screen ID,
 * category and name resources, the placeholder string resource as the URL resource, the payments
 * document name, and the LEGAL scope group.
 */
package com.jaldatro.veon.sdk.legal;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.html.HtmlViewerBaseKey;
import com.jaldatro.veon.sdk.html.LegalDocument;

public class PaymentsPolicyKey extends HtmlViewerBaseKey implements LegalDocument {

    @Override
    public int getScreenId() {
        return R.string.screen_legal_payment_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_legal_payment_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_legal_payment_name;
    }

    @Override
    public int getUrlRes() {
        return R.string.placeholder;
    }

    @Override
    public int getDocumentName() {
        return R.string.legal_payments_name;
    }

    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.LEGAL;
    }
}
