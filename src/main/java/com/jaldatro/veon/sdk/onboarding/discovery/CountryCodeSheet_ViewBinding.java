/*
 * ButterKnife binding that finds the sheet's RecyclerView by id, stores it in the target's field,
 * and clears that field on unbind. The one-argument constructor searches within the target view
 * itself.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class CountryCodeSheet_ViewBinding implements Unbinder {
  private CountryCodeSheet target;

  @UiThread
  public CountryCodeSheet_ViewBinding(CountryCodeSheet target) {
    this(target, target);
  }

  @UiThread
  public CountryCodeSheet_ViewBinding(CountryCodeSheet target, View source) {
    this.target = target;

    // Fails if the id is absent or the view is not a RecyclerView, and the quoted field name
    // appears in the error message.
    target.mBottomSheetRecyclerView = Utils.findRequiredViewAsType(source, R.id.onboarding_discovery_country_code_bottom_sheet_list, "field 'mBottomSheetRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryCodeSheet target = this.target;
    // target is nulled on the first unbind, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomSheetRecyclerView = null;
  }
}
