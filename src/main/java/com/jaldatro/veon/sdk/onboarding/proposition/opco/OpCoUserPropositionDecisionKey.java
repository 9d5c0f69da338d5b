/*
 * Describes the operator-user proposition decision screen for navigation. It supplies string
 * resource ids for the screen's id, category and name, and the layout resource to inflate.
 */
package com.jaldatro.veon.sdk.onboarding.proposition.opco;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public class OpCoUserPropositionDecisionKey extends OnboardingScopeKey {

  @Override
  public int getScreenId() {
    return R.string.screen_onboarding_opco_user_prop_three_id;
  }

  @Override
  public int getScreenComponent() {
    return R.string.screen_onboarding_opco_user_prop_decision_category;
  }

  @Override
  public int getScreenName() {
    return R.string.screen_onboarding_opco_user_prop_decision_name;
  }

  @Override
  public int layout() {
    return R.layout.onboarding_opco_user_prop_decision_key;
  }
}
