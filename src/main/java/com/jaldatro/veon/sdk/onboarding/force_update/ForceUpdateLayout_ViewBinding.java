/*
 * Butter Knife binding that assigns the layout's later and update-now views into the target's
 * fields and clears them again on unbind.
 */
package com.jaldatro.veon.sdk.onboarding.force_update;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class ForceUpdateLayout_ViewBinding implements Unbinder
{
  private ForceUpdateLayout target;

  @UiThread
  public ForceUpdateLayout_ViewBinding(ForceUpdateLayout target)
  {
    // The target view is also its own lookup root.
    this(target, target);
  }

  @UiThread
  public ForceUpdateLayout_ViewBinding(ForceUpdateLayout target, View source)
  {
    this.target = target;

    // findRequiredView fails if the id is absent, and the string names the field in that failure.
    target.mLaterView = Utils.findRequiredView(source, R.id.onboarding_force_update_later, "field 'mLaterView'");
    target.mUpdateNowView = Utils.findRequiredView(source, R.id.onboarding_force_update_update_now, "field 'mUpdateNowView'");
  }

  @Override
  public void unbind()
  {
    ForceUpdateLayout target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLaterView = null;
    target.mUpdateNowView = null;
  }
}
