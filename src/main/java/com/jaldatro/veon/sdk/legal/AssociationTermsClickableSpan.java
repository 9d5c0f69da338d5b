/*
 * Legal link span that opens an AssociationTermsKey built from the URL string resource given at
 * construction, and draws its text in veon_blue resolved from the stored context.
 */
package com.jaldatro.veon.sdk.legal;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;

import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.flow.LayoutKey;

import org.jetbrains.annotations.NotNull;

public class AssociationTermsClickableSpan extends LegalClickableSpan {

    @StringRes
    private final int mUrlStringRes;
    @NotNull
    private Context mContext;

    public AssociationTermsClickableSpan(@NotNull Context context, ClickEvent event
            , @StringRes int urlStringRes) {
        super(event);
        mUrlStringRes = urlStringRes;
        mContext = Preconditions.checkNotNull(context, " context");
    }

    @Override
    public LayoutKey getKey() {
        // A new key is created on every click, each carrying the same resource ID.
        return new AssociationTermsKey(mUrlStringRes);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // Runs after the base class sets the link color, so veon_blue replaces it.
        textPaint.setColor(ContextCompat.getColor(mContext, R.color.veon_blue));
    }
}
