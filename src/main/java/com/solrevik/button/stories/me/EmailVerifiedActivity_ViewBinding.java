/*
 * Connects EmailVerifiedActivity to its layout. It looks up the email TextView and the done button
 * under a root view, failing if either is missing, and routes done clicks through a debouncing
 * listener to onClickDone. unbind clears these references and the click listener, and a second
 * call throws.
 */
package com.solrevik.button.stories.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class EmailVerifiedActivity_ViewBinding implements Unbinder {
  private EmailVerifiedActivity target;

  private View doneView;

  @UiThread
  public EmailVerifiedActivity_ViewBinding(EmailVerifiedActivity target) {
    // Uses the window's decor view as the root, so it only finds views once the content view has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmailVerifiedActivity_ViewBinding(final EmailVerifiedActivity target, View source) {
    this.target = target;

    View view;
    target.emailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.done, "method 'onClickDone'");
    doneView = view;
    // The debouncing listener ignores rapid repeat clicks, so onClickDone does not fire twice for
    // one tap.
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
    EmailVerifiedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call fail the null check above.
    this.target = null;

    target.emailView = null;

    doneView.setOnClickListener(null);
    doneView = null;
  }
}
