/*
 * Holds a delimiter row, whose layout has nothing to fill, so bind ignores the data it receives.
 */
package com.jaldatro.veon.sdk.selfcare.usage.summary.delegates;

import android.view.View;

import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

final class DelimiterItemViewHolder extends DelegateViewHolder<Object> {
    DelimiterItemViewHolder(final View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final Object data) {
        //nothing to bind
    }
}
