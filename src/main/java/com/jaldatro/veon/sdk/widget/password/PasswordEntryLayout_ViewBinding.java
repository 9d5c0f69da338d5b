/*
 * Wires the layout's child views into its fields by id and routes clicks on the show/hide switch
 * to onWidgetPasswordSwitchClick; unbind later clears those fields and the listener. Every lookup
 * is required, so a layout that lacks any of the five ids fails while this object is being built.
 */
package com.jaldatro.veon.sdk.widget.password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class PasswordEntryLayout_ViewBinding implements Unbinder {
  private PasswordEntryLayout target;

  /**
   * Holds the switch view so unbind can remove the click listener set on it.
   */
  private View view2131559482;

  @UiThread
  public PasswordEntryLayout_ViewBinding(PasswordEntryLayout target) {
    // Uses the layout itself as the root in which the child ids are looked up.
    this(target, target);
  }

  @UiThread
  public PasswordEntryLayout_ViewBinding(final PasswordEntryLayout target, View source) {
    this.target = target;

    View view;
    target.mPasswordInput = Utils.findRequiredViewAsType(source, R.id.widget_password_input, "field 'mPasswordInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.widget_password_switch, "field 'mPasswordSwitch' and method 'onWidgetPasswordSwitchClick'");
    target.mPasswordSwitch = Utils.castView(view, R.id.widget_password_switch, "field 'mPasswordSwitch'", TextView.class);
    view2131559482 = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a rapid double
    // tap does not toggle the input type twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWidgetPasswordSwitchClick();
      }
    });
    target.mPasswordLabel = Utils.findRequiredViewAsType(source, R.id.widget_password_label, "field 'mPasswordLabel'", TextView.class);
    target.mPasswordError = Utils.findRequiredViewAsType(source, R.id.widget_password_error, "field 'mPasswordError'", TextView.class);
    target.mPasswordHint = Utils.findRequiredViewAsType(source, R.id.widget_password_hint, "field 'mPasswordHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {    PasswordEntryLayout target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mPasswordInput = null;
    target.mPasswordSwitch = null;
    target.mPasswordLabel = null;
    target.mPasswordError = null;
    target.mPasswordHint = null;

    view2131559482.setOnClickListener(null);
    view2131559482 = null;
  }
}
