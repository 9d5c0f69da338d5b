/*
 * Assigns the three @BindView fields of AssociationLayout by looking up their ids in a source
 * view. unbind nulls them again and may run only once.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.veon.sdk.R;

public class AssociationLayout_ViewBinding implements Unbinder {
  private AssociationLayout target;

  @UiThread
  public AssociationLayout_ViewBinding(AssociationLayout target) {
    // Uses the layout itself as the source, so the ids are looked up among its own children.
    this(target, target);
  }

  @UiThread
  public AssociationLayout_ViewBinding(AssociationLayout target, View source) {
    this.target = target;

    // Each lookup must find a view of the given type; the quoted field name is used in the error
    // raised when it does not.
    target.mVeonToolbar = Utils.findRequiredViewAsType(source, R.id.onboarding_association_opco_toolbar, "field 'mVeonToolbar'", VeonToolbar.class);
    target.mOpcoWebView = Utils.findRequiredViewAsType(source, R.id.onboarding_association_opco_web, "field 'mOpcoWebView'", WebView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_association_progress_wrapper, "field 'mLoadingLayout'", VeonOverlayLoader.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationLayout target = this.target;
    // A second unbind throws, because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVeonToolbar = null;
    target.mOpcoWebView = null;
    target.mLoadingLayout = null;
  }
}
