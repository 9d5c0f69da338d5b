/*
 * Common base for rows in the lines sheet. It holds the number and the scope list that decides
 * which operations an item allows, and subclasses report which AutoTopUpItemType they are.
 */
package com.jaldatro.veon.sdk.finance.auto.sheet;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

import com.jaldatro.veon.sdk.finance.models.AutoTopupScopes;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BaseAutoTopUpItem {

    private final String mMsisdn;
    private final List<AutoTopupScopes> mScopes;

    public BaseAutoTopUpItem(@NotNull final String msisdn,
                             @NotNull final List<AutoTopupScopes> scopes) {

        mMsisdn = checkNotNull(msisdn, "msisdn");
        mScopes = checkNotNull(scopes, "scopes");
    }

    @NotNull
    public String getMsisdn() {
        return mMsisdn;
    }

    /**
     * Each allow check needs the matching scope in the list. An empty list gives false for all
     * three checks, and duplicates make no difference.
     */
    public boolean isCreateAllowed() {
        return !mScopes.isEmpty() && mScopes.contains(AutoTopupScopes.CREATE);
    }

    public boolean isDeleteAllowed() {
        return !mScopes.isEmpty() && mScopes.contains(AutoTopupScopes.DELETE);
    }

    public boolean isUpdateAllowed() {
        return !mScopes.isEmpty() && mScopes.contains(AutoTopupScopes.UPDATE);
    }

    /**
     * Subclasses return a fixed constant: AutoTopUpItem gives AUTO_TOP_UP and LineItem gives LINE.
     */
    public abstract AutoTopUpItemType getType();

}
