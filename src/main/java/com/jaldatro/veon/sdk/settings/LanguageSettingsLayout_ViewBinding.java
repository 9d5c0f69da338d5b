/*
 * Wires a LanguageSettingsLayout to its views with Butter Knife: the constructor finds the
 * recycler and the cancel and save buttons under source, puts the recycler in the target's field
 * and sends button clicks to the target's handlers. unbind undoes all of this and may run only
 * once, because a second call finds target null and throws IllegalStateException.
 */
package com.jaldatro.veon.sdk.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class LanguageSettingsLayout_ViewBinding implements Unbinder {
  private LanguageSettingsLayout target;

  private View viewCancel;

  private View viewSave;

  @UiThread
  public LanguageSettingsLayout_ViewBinding(LanguageSettingsLayout target) {
    // The layout is itself the view tree searched, so every bound id must be inside it.
    this(target, target);
  }

  @UiThread
  public LanguageSettingsLayout_ViewBinding(final LanguageSettingsLayout target, View source) {
    this.target = target;

    View view;
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.settings_language_recycler, "field 'mRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.settings_language_cancel, "method 'onCancelClicked'");
    viewCancel = view;
    // Butter Knife's debouncing listener ignores further clicks until the main thread runs its
    // next posted task, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_language_save, "method 'onSaveClicked'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageSettingsLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later unbind hits the check above.
    this.target = null;

    target.mRecycler = null;

    // Removing the listeners means the buttons no longer hold the anonymous listeners, which
    // reference the target.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
