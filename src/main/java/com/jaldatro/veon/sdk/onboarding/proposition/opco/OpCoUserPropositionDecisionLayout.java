/*
 * Custom RelativeLayout for a decision screen with two buttons and a terms text. Each constructor
 * inflates the layout. Outside edit mode it also injects dependencies through the onboarding
 * Dagger component and, on Italy builds, sets up the terms text with a click event. Both button
 * handlers log a click event and navigate to CreateAccountKey. While the screen is attached to a
 * window it switches the soft input mode to pan, and it restores resize on detach.
 */
package com.jaldatro.veon.sdk.onboarding.proposition.opco;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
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
import com.jaldatro.veon.sdk.onboarding.account.CreateAccountKey;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.proposition.util.ItalyTerms;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

public class OpCoUserPropositionDecisionLayout extends RelativeLayout implements OnHardwareBackListener {

  @BindView(R.id.onboarding_opco_user_prop_decision_terms)
  TextView mTermsConditionsTextView;

  @Inject
  IdentityRepository mIdentityRepository;

  public OpCoUserPropositionDecisionLayout(Context context) {
    super(context);
    buildLayout();
  }

  public OpCoUserPropositionDecisionLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    buildLayout();
  }

  public OpCoUserPropositionDecisionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    buildLayout();
  }

  private void buildLayout() {
    // Inflation happens first because setUpTermsAndConditions below uses mTermsConditionsTextView.
    ViewLayoutBinder.bind(R.layout.onboarding_opco_user_prop_decision_layout, this);

    // This block is skipped when isInEditMode is true, as in layout previews, so injection and the
    // build check run only in a running app.
    if (!isInEditMode()) {
      VeonDagger.getInstance().get(OnBoardingComponent.class).inject(this);

      setUpTermsAndConditions();
    }
  }

  private void setUpTermsAndConditions() {
    if (BuildProvider.isItalyBuild(getContext())) {
      ClickEvent event = new ClickEvent(getResources().getString(R.string.click_onboarding_opco_user_prop_decision_terms_and_conditions_id),
          getContext().getString(R.string.click_onboarding_opco_user_prop_decision_terms_and_conditions_name));

      ItalyTerms.setLongPropositionTerms(getContext(), event, mTermsConditionsTextView);
    }
  }

  @Override
  public boolean onBack() {
    return true;
  }

  @OnClick(R.id.onboarding_opco_user_prop_decision_create)
  void onCreateClicked() {
    ClickEvent event = new ClickEvent(getResources().getString(R.string.click_onboarding_opco_user_prop_decision_create_id),
        getResources().getString(R.string.click_onboarding_opco_user_prop_decision_create_name));

    Analytics.getInstance().logClickEvent(event);

    NavigationEngine.goTo(getContext(), new CreateAccountKey());
  }

  @OnClick(R.id.onboarding_opco_user_prop_decision_existing)
  void onExistingClicked() {
    ClickEvent event = new ClickEvent(getResources().getString(R.string.click_onboarding_opco_user_prop_decision_existing_id),
        getResources().getString(R.string.click_onboarding_opco_user_prop_decision_existing_name));

    Analytics.getInstance().logClickEvent(event);

    NavigationEngine.goTo(getContext(), new CreateAccountKey());
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    if (!isInEditMode()) {
      // Pan is set on attach and resize is restored on detach, so the mode change lasts only while
      // this screen is in a window.
      InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    if (!isInEditMode()) {
      InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
  }
}
