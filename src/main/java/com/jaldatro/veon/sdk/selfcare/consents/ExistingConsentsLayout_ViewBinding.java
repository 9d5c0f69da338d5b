/*
 * Connects an ExistingConsentsLayout to its child views and two string resources. The constructors
 * look up six required views by id inside the source view, cast each one to its field's type and
 * assign it. They then read two strings from the source context's resources. unbind() clears the
 * six view fields and drops the target reference, so it can succeed only once per binding object.
 * The two string fields are left set. The one-argument constructor uses the layout itself as the
 * view hierarchy to search.
 */
package com.jaldatro.veon.sdk.selfcare.consents;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.lines.switcher.LinesSwitcherLayout;

public final class ExistingConsentsLayout_ViewBinding implements Unbinder {
  private ExistingConsentsLayout target;

  @UiThread
  public ExistingConsentsLayout_ViewBinding(ExistingConsentsLayout target) {
    // The layout is both target and source, so every id lookup runs against the layout's own child
    // views.
    this(target, target);
  }

  @UiThread
  public ExistingConsentsLayout_ViewBinding(ExistingConsentsLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is absent or the view has a
    // different class. The quoted field name appears in that error message.
    target.mVeonSimpleToolbar = Utils.findRequiredViewAsType(source, R.id.settings_consents_toolbar, "field 'mVeonSimpleToolbar'", VeonSimpleToolbar.class);
    target.mLinesSwitcherLayout = Utils.findRequiredViewAsType(source, R.id.settings_consents_line_switcher, "field 'mLinesSwitcherLayout'", LinesSwitcherLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.settings_consents_additional_agreement_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.settings_consents_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mOverlayErrorLayout = Utils.findRequiredViewAsType(source, R.id.settings_consents_overlay_error, "field 'mOverlayErrorLayout'", OverlayErrorLayout.class);
    target.mConfirmView = Utils.findRequiredViewAsType(source, R.id.settings_consents_confirm, "field 'mConfirmView'", Button.class);

    // The strings are resolved through the source view's context, so they follow that context's
    // configuration, such as its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mConsentsSelectedLegalCheckId = res.getString(R.string.click_settings_consents_selected_legal_check_id);
    target.mConsentsSelectedLegalCheckNamePattern = res.getString(R.string.click_settings_consents_selected_legal_check_name_pattern);
  }

  @Override
  public void unbind() {
    ExistingConsentsLayout target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are nulled. mConsentsSelectedLegalCheckId and the name pattern keep their
    // values after unbinding.
    target.mVeonSimpleToolbar = null;
    target.mLinesSwitcherLayout = null;
    target.mRecyclerView = null;
    target.mLoadingLayout = null;
    target.mOverlayErrorLayout = null;
    target.mConfirmView = null;
  }
}
