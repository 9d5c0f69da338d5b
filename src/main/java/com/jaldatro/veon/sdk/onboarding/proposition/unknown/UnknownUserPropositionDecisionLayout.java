/*
 * Shows an onboarding choice between a create button and an existing-account button. Construction
 * inflates and binds the layout, injects dependencies and, on Italy builds only, fills the terms
 * text with clickable links through ItalyTerms. Each button logs its own ClickEvent and then
 * navigates to a DiscoveryKey; the two routes differ only in the logged ids and the boolean passed
 * to the key. Attaching switches the window's soft-input mode to pan and detaching sets it to
 * resize, so pan holds only while this view is attached.
 */
package com.jaldatro.veon.sdk.onboarding.proposition.unknown;

import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryKey;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.proposition.util.ItalyTerms;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

public class UnknownUserPropositionDecisionLayout extends RelativeLayout implements OnHardwareBackListener {

    /**
     * Set by UnknownUserPropositionDecisionLayout_ViewBinding; this class writes to it only on
     * Italy builds.
     */
    @BindView(R.id.onboarding_unknown_prop_decision_terms) TextView mTermsConditionsTextView;

    @Inject IdentityRepository mIdentityRepository;

    public UnknownUserPropositionDecisionLayout(Context context) {
        super(context);
        buildLayout();
    }

    public UnknownUserPropositionDecisionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public UnknownUserPropositionDecisionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * All three constructors end here, so every instance is bound and injected on creation.
     * ViewLayoutBinder.bind runs first because setUpTermsAndConditions uses the bound text view.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.onboarding_unknown_prop_decision_layout, this);

        VeonDagger.getInstance().get(OnBoardingComponent.class).inject(this);

        // Terms setup is skipped in the layout editor preview, where isInEditMode is true.
        if (!isInEditMode()) {
            setUpTermsAndConditions();
        }
    }

    private void setUpTermsAndConditions() {
        // Non-Italy builds leave the text view as the layout defines it;
        // ItalyTerms.setLongPropositionTerms also makes it visible.
        if (BuildProvider.isItalyBuild(getContext())) {
            ClickEvent clickEvent = new ClickEvent(
                    getResources().getString(R.string.click_onboarding_unknown_prop_three_terms_and_conditions_id),
                    getResources().getString(R.string.click_onboarding_unknown_prop_decision_terms_and_conditions_name)
            );

            ItalyTerms.setLongPropositionTerms(getContext(), clickEvent, mTermsConditionsTextView);
        }
    }

    /**
     * Returns true whatever the screen state and navigates nowhere itself; how true is treated is
     * up to whoever calls OnHardwareBackListener.
     */
    @Override
    public boolean onBack() {
        return true;
    }

    @OnClick(R.id.onboarding_unknown_prop_decision_create)
    void onCreateClicked() {
        Analytics.getInstance().logClickEvent(new ClickEvent(
                getResources().getString(R.string.click_onboarding_unknown_prop_three_create_id),
                getResources().getString(R.string.click_onboarding_unknown_prop_decision_create_name)
        ));

        // The create route passes false to DiscoveryKey, where onExistingClicked passes true.
        NavigationEngine.goTo(getContext(), new DiscoveryKey(false));
    }

    @OnClick(R.id.onboarding_unknown_prop_decision_existing)
    void onExistingClicked() {
        Analytics.getInstance().logClickEvent(new ClickEvent(
                getResources().getString(R.string.click_onboarding_unknown_prop_three_existing_id),
                getResources().getString(R.string.click_onboarding_unknown_prop_decision_existing_name)
        ));

        NavigationEngine.goTo(getContext(), new DiscoveryKey(true));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Pan mode shifts the window instead of resizing it when the keyboard opens; the editor
        // preview is skipped.
        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!isInEditMode()) {
            // Detaching always sets resize rather than restoring whatever mode was in place before
            // attach, so the next screen starts from resize.
            InputModeUtils.adjustSoftInputMode(getContext(), SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
