/*
 * A line row that carries only a number and its scopes, with none of the top-up details that
 * AutoTopUpItem adds; it reports the LINE type.
 */
package com.jaldatro.veon.sdk.finance.auto.sheet;

import com.jaldatro.veon.sdk.finance.models.AutoTopupScopes;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class LineItem extends BaseAutoTopUpItem {

    public LineItem(@NotNull final String msisdn,
                    @NotNull final List<AutoTopupScopes> scopes) {
        super(msisdn, scopes);
    }

    @Override
    public AutoTopUpItemType getType() {
        return AutoTopUpItemType.LINE;
    }

}
