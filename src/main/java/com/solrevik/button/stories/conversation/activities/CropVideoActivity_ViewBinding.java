/*
 * Binds CropVideoActivity's caption field and wires the done and cancel buttons to onClickDone and
 * onClickCancel through DebouncingOnClickListener. The button views are kept in fields so unbind
 * can detach their listeners.
 */
package com.solrevik.button.stories.conversation.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.stories.common.viewer.VideoPlayerActivity_ViewBinding;

public class CropVideoActivity_ViewBinding extends VideoPlayerActivity_ViewBinding {
  private CropVideoActivity target;

  private View view2131820793;

  private View view2131820792;

  @UiThread
  public CropVideoActivity_ViewBinding(CropVideoActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CropVideoActivity_ViewBinding(final CropVideoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, naming the field or method in its message.
    target.editText = Utils.findRequiredViewAsType(source, R.id.caption, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.doneButton, "method 'onClickDone'");
    view2131820793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClickCancel'");
    view2131820792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
  }

  @Override
  public void unbind() {
    CropVideoActivity target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;

    view2131820793.setOnClickListener(null);
    view2131820793 = null;
    view2131820792.setOnClickListener(null);
    view2131820792 = null;

    // The parent binding is cleared last, after this class's own views are released.
    super.unbind();
  }
}
