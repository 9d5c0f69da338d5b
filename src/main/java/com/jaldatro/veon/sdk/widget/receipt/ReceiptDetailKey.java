/*
 * Describes the receipt-preference edit screen for navigation. It places the screen in the finance
 * scope group, returns the string resource ids used as its screen id, category and name, and names
 * the layout that is inflated for it.
 */
package com.jaldatro.veon.sdk.widget.receipt;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public class ReceiptDetailKey extends LayoutKey
{
    @Override
    public ScopeGroup getScopeGroup()
    {
        return ScopeGroup.FINANCE;
    }

    @Override
    public int getScreenId()
    {
        return R.string.screen_finance_edit_receipt_preference_id;
    }

    @Override
    public int getScreenComponent()
    {
        return R.string.screen_finance_edit_receipt_preference_category;
    }

    @Override
    public int getScreenName()
    {
        return R.string.screen_finance_edit_receipt_preference_name;
    }

    @Override
    public int layout()
    {
        return R.layout.widget_receipt_detail_key;
    }
}
