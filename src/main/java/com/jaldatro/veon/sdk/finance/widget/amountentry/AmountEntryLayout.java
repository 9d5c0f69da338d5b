/*
 * Hosts the amount entry for a top-up screen. When the view is built, it reads the top-up flow
 * from its XML tag. It then chooses a free-form or fixed amount entry based on the feature set of
 * the identity's associated OpCo, and adds that entry inside its wrapper layout. The three public
 * methods hand back the chosen entry's loading, error and validity streams, so callers subscribe
 * here without knowing which entry was picked.
 */
package com.jaldatro.veon.sdk.finance.widget.amountentry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.solvarel.feature.FeatureSet;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.finance.TopUpState;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.Observable;

public class AmountEntryLayout extends LinearLayout {

    @BindView(R2.id.selfcare_topup_amount_entry_wrapper)
    LinearLayout mAmountLayout;

    /**
     * Set once in buildLayout, and only outside edit mode. In the layout editor it stays null, so
     * the forwarding methods below need a runtime instance.
     */
    private AmountEntry mEntry;

    public AmountEntryLayout(final Context context) {
        super(context);
        buildLayout();
    }

    public AmountEntryLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public AmountEntryLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {

        // Runs before the block below, which adds the entry to mAmountLayout from this layout.
        ViewLayoutBinder.bind(R.layout.selfcare_topup_amount_entry_layout, this);

        // In edit mode no entry is created; only the inflated layout and the orientation are
        // applied.
        if (!isInEditMode()) {
            final Identity identity = VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository().getIdentity();

            // Both the identity and its associated OpCo are required, because the feature set
            // chosen below is derived from the OpCo.
            if (identity == null || identity.getAssociatedOpCo() == null) {
                throw new IllegalStateException("identity is null");
            }

            // The tag is read during construction and must hold the name of a TopUpState constant.
            // For example, "AUTO" gives TopUpState.AUTO, which selects the flow the entry serves.
            final String layoutId = (String) Preconditions.checkNotNull(getTag(), "The tag for Single or Auto must be specified on the xml");

            final TopUpState topUpState = TopUpState.valueOf(layoutId);
            final FeatureSet featureSet = FeatureSet.from(identity.getAssociatedOpCo());

            // The free-form entry is used when the OpCo's feature set enables it; otherwise the
            // fixed entry is used. Both get the same context and flow.
            if (featureSet.isFreeFormAmountEntryEnabled()) {
                mEntry = new FreeAmountEntry(getContext(), topUpState);
            } else {
                mEntry = new FixedAmountEntry(getContext(), topUpState);
            }
            // The cast requires both entry types to be Views as well as AmountEntry
            // implementations.
            mAmountLayout.addView((View) mEntry);
        }

        setOrientation(VERTICAL);
    }

    /**
     * Each of the three methods returns the chosen entry's stream unchanged, so they depend on
     * mEntry having been set.
     */
    public Observable<Boolean> getLoadingIndicator() {
        return mEntry.getLoadingIndicator();
    }

    public Observable<Void> getErrorIndicator() {
        return mEntry.getErrorIndicator();
    }

    public Observable<Boolean> amountValidityState() {
        return mEntry.amountValidityState();
    }
}
