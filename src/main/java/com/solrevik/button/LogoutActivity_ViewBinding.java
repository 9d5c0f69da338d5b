/*
 * Looks up LogoutActivity's views by id, stores them in its fields, and sends clicks on the done
 * view to onClickDone through a debouncing listener. The one-argument constructor searches the
 * window's decor view. unbind clears each field and the listener, and it throws
 * IllegalStateException if called a second time.
 */
package com.solrevik.button;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LogoutActivity_ViewBinding implements Unbinder {
  private LogoutActivity target;

  /**
   * Holds the done view so that unbind can remove the click listener from that same view.
   */
  private View view2131820804;

  @UiThread
  public LogoutActivity_ViewBinding(LogoutActivity target) {
    // Each required lookup throws if its id is missing under the decor view, so the content view
    // must be set before this binding is built.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogoutActivity_ViewBinding(final LogoutActivity target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredView(source, R.id.root, "field 'rootView'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tickImage = Utils.findRequiredViewAsType(source, R.id.tick_image, "field 'tickImage'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    // One lookup serves both the doneButton field and the click handler, and castView fails if
    // that view is not a TextView.
    view = Utils.findRequiredView(source, R.id.done, "field 'doneButton' and method 'onClickDone'");
    target.doneButton = Utils.castView(view, R.id.done, "field 'doneButton'", TextView.class);
    view2131820804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LogoutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.progressBar = null;
    target.tickImage = null;
    target.textView = null;
    target.doneButton = null;

    view2131820804.setOnClickListener(null);
    view2131820804 = null;
  }
}
