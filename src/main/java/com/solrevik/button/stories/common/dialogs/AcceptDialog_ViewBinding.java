/*
 * Wires AcceptDialog's annotated fields and click handlers to the views of its inflated layout,
 * and removes that wiring on unbind. The constructor looks up each required view by id and fails
 * if one is missing or of the wrong type. The two button views are also kept here so unbind can
 * remove their listeners. unbind can run once, and a second call throws.
 */
package com.solrevik.button.stories.common.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class AcceptDialog_ViewBinding implements Unbinder {
  private AcceptDialog target;

  /**
   * The positive button view, kept so unbind can clear its click listener.
   */
  private View view2131820774;

  /**
   * The negative button view, kept so unbind can clear its click listener.
   */
  private View view2131820773;

  @UiThread
  public AcceptDialog_ViewBinding(AcceptDialog target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.dialogTextView = Utils.findRequiredViewAsType(source, R.id.dialog_text, "field 'dialogTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.dialog_image, "field 'imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.positive_button, "field 'positiveButton' and method 'onClickPositiveButton'");
    target.positiveButton = Utils.castView(view, R.id.positive_button, "field 'positiveButton'", TextView.class);
    view2131820774 = view;
    // The debouncing listener filters out rapid repeat clicks, so a quick double tap does not post
    // two events.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPositiveButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.negative_button, "field 'negativeButton' and method 'onClickNegativeButton'");
    target.negativeButton = Utils.castView(view, R.id.negative_button, "field 'negativeButton'", TextView.class);
    view2131820773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNegativeButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AcceptDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so any later unbind throws instead of clearing the fields again.
    this.target = null;

    target.titleTextView = null;
    target.dialogTextView = null;
    target.imageView = null;
    target.positiveButton = null;
    target.negativeButton = null;

    view2131820774.setOnClickListener(null);
    view2131820774 = null;
    view2131820773.setOnClickListener(null);
    view2131820773 = null;
  }
}
