/*
 * Sets AboutActivity's version text and toolbar and sends clicks on the licenses view to
 * showLicenses(). The clicked view is kept in view_licenses so that unbind() can remove its
 * listener, which holds the activity through the captured target.
 */
package com.solrevik.button.stories.info.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.solrevik.button.R;
import com.solvarel.components.toolbars.VeonToolbar;

/**
 * Binds the views of AboutActivity.
 */
public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;
  private View view_licenses;
  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }
  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.versionView = Utils.findRequiredViewAsType(source, R.id.version, "field 'versionView'", TextView.class);
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonToolbar.class);
    // The quoted method name shows in the exception if the licenses id is missing.
    view = Utils.findRequiredView(source, R.id.licenses, "method 'showLicenses'");
    view_licenses = view;
    // The debouncing listener drops clicks that come while one is still being handled, so a quick
    // double tap calls showLicenses only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLicenses();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionView = null;
    target.veonToolbar = null;

    // Detaches the listener so the view no longer reaches the activity.
    view_licenses.setOnClickListener(null);
    view_licenses = null;
  }
}
