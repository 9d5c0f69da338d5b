/*
 * Extends EmailPinFragment's binding: super binds and checks its own fields first, then this sets
 * the title and description text views and routes back clicks to onClickBack(). unbind() clears
 * these fields and the back listener before handing over to super.unbind().
 */
package com.solrevik.button.stories.me.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.solrevik.button.stories.onboarding.fragments.EmailPinFragment_ViewBinding;
import com.solrevik.button.R;

/**
 * Binds the views of VerifyEmailFragment, after the fields its superclass binds.
 */
public class VerifyEmailFragment_ViewBinding extends EmailPinFragment_ViewBinding {
  private VerifyEmailFragment target;
  /**
   * Kept so that unbind() can remove the back listener it set.
   */
  private View view_back;
  @UiThread
  public VerifyEmailFragment_ViewBinding(final VerifyEmailFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.codeSentDescView = Utils.findRequiredViewAsType(source, R.id.code_sent_desc, "field 'codeSentDescView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClickBack'");
    view_back = view;
    // Debounced, so a quick double tap on back calls onClickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    VerifyEmailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This class's own guard, so a repeat unbind throws before super runs again.
    this.target = null;

    target.titleView = null;
    target.codeSentDescView = null;

    view_back.setOnClickListener(null);
    view_back = null;

    super.unbind();
  }
}
