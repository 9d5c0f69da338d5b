package com.jaldatro.veon.sdk.widget.lines.switcher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

/**
 * ButterKnife binder that looks up the sheet's four views by id in a source view and assigns them
 * to the sheet's fields. It also clears those fields on unbind.
 */
public class LinesBottomSheet_ViewBinding implements Unbinder {
  private LinesBottomSheet target;

  @UiThread
  public LinesBottomSheet_ViewBinding(LinesBottomSheet target) {
    // Uses the sheet itself as the lookup root, so the sheet's layout must already be inflated
    // into it.
    this(target, target);
  }

  @UiThread
  public LinesBottomSheet_ViewBinding(LinesBottomSheet target, View source) {
    this.target = target;

    // findRequiredView variants throw an exception that names the field if the id is absent; the
    // typed variant also throws if the view is not of the expected class.
    target.mActiveLine = Utils.findRequiredViewAsType(source, R.id.widget_lines_bottom_sheet_active_line, "field 'mActiveLine'", TextView.class);
    target.mLineInfo = Utils.findRequiredView(source, R.id.widget_lines_bottom_sheet_line_info, "field 'mLineInfo'");
    target.mLines = Utils.findRequiredViewAsType(source, R.id.widget_lines_bottom_sheet_lines, "field 'mLines'", RecyclerView.class);
    target.mCancel = Utils.findRequiredView(source, R.id.widget_lines_bottom_sheet_cancel, "field 'mCancel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LinesBottomSheet target = this.target;
    // unbind may run only once; the target is cleared first, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActiveLine = null;
    target.mLineInfo = null;
    target.mLines = null;
    target.mCancel = null;
  }
}
