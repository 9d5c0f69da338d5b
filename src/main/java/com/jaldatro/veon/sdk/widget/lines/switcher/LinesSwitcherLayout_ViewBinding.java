package com.jaldatro.veon.sdk.widget.lines.switcher;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

/**
 * ButterKnife binder for LinesSwitcherLayout: it finds the header TextView by id and loads a
 * drawable from the source view's context into mGreyLineBackground. unbind clears the TextView
 * reference and throws if called twice.
 */
public class LinesSwitcherLayout_ViewBinding implements Unbinder {
  private LinesSwitcherLayout target;

  @UiThread
  public LinesSwitcherLayout_ViewBinding(LinesSwitcherLayout target) {
    // The layout itself is the lookup root, so its content must already be inflated.
    this(target, target);
  }

  @UiThread
  public LinesSwitcherLayout_ViewBinding(LinesSwitcherLayout target, View source) {
    this.target = target;

    target.mActiveLine = Utils.findRequiredViewAsType(source, R.id.widget_lines_switcher_msisdn, "field 'mActiveLine'", TextView.class);

    Context context = source.getContext();
    // The drawable is resolved through the source view's context, so that context's theme applies.
    target.mGreyLineBackground = ContextCompat.getDrawable(context, R.drawable.grey_line);
  }

  @Override
  @CallSuper
  public void unbind() {
    LinesSwitcherLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActiveLine = null;
  }
}
