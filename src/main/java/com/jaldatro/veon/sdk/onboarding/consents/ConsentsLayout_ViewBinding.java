/*
 * Binds the view fields of a ConsentsLayout to child views found by id in a source view, reads its
 * two analytics strings from resources, and clears the view fields again on unbind. Each lookup is
 * required and checks the view's type, so a layout missing one of these ids, or using the wrong
 * view class for it, fails during binding and not later on first use.
 */
package com.jaldatro.veon.sdk.onboarding.consents;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

public class ConsentsLayout_ViewBinding implements Unbinder {
  private ConsentsLayout target;

  @UiThread
  public ConsentsLayout_ViewBinding(ConsentsLayout target) {
    // Uses the layout itself as the root for the view lookups.
    this(target, target);
  }

  @UiThread
  public ConsentsLayout_ViewBinding(ConsentsLayout target, View source) {
    this.target = target;

    target.mVeonSimpleToolbar = Utils.findRequiredViewAsType(source, R.id.onboarding_consents_toolbar, "field 'mVeonSimpleToolbar'", VeonSimpleToolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.onboarding_consents_additional_agreement_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_consents_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mOverlayErrorLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_consents_overlay_error, "field 'mOverlayErrorLayout'", OverlayErrorLayout.class);
    // Only the view is checked here; the field is a plain View, so any view type fits it.
    target.mConfirmView = Utils.findRequiredView(source, R.id.onboarding_consents_confirm, "field 'mConfirmView'");

    Context context = source.getContext();
    Resources res = context.getResources();
    // Both strings are read once, from the resources of the source view's context.
    target.mConsentsSelectedLegalCheckId = res.getString(R.string.click_onboarding_consents_selected_legal_check_id);
    target.mConsentsSelectedLegalCheckNamePattern = res.getString(R.string.click_onboarding_consents_selected_legal_check_name_pattern);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsentsLayout target = this.target;
    // Unbind works once; a second call throws because the target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    // Only the view fields are cleared; the two strings keep their values.
    target.mVeonSimpleToolbar = null;
    target.mRecyclerView = null;
    target.mLoadingLayout = null;
    target.mOverlayErrorLayout = null;
    target.mConfirmView = null;
  }
}
