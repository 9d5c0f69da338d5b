/*
 * Binds VeonDialog's view and color fields from its layout and clears the view fields again on
 * unbind. Each required lookup fails with an exception naming the field when the id is missing or
 * the view has the wrong type, so the layout and the field types must stay in step. Colors are
 * read from the source view's context at bind time; as plain ints they are left as they are on
 * unbind.
 */
package com.solrevik.button.stories.common.dialogs;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class VeonDialog_ViewBinding implements Unbinder {
  private VeonDialog target;

  /**
   * Searches the dialog's decor view, so it works only after the dialog's content view has been
   * set.
   */
  @UiThread
  public VeonDialog_ViewBinding(VeonDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VeonDialog_ViewBinding(VeonDialog target, View source) {
    this.target = target;

    target.negativeButton = Utils.findRequiredViewAsType(source, R.id.negative_button, "field 'negativeButton'", TextView.class);
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.positive_button, "field 'positiveButton'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.dialog_text, "field 'text'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.dialog_image, "field 'icon'", ImageView.class);
    target.frameContainer = Utils.findRequiredViewAsType(source, R.id.frame_container, "field 'frameContainer'", FrameLayout.class);
    target.linearContainer = Utils.findRequiredViewAsType(source, R.id.linear_container, "field 'linearContainer'", LinearLayout.class);
    target.numberView = Utils.findRequiredViewAsType(source, R.id.number_view, "field 'numberView'", TextView.class);
    // No type check here, because the field is a plain View.
    target.veonOutLayout = Utils.findRequiredView(source, R.id.veon_out_minutes_layout, "field 'veonOutLayout'");
    target.minutesTextView = Utils.findRequiredViewAsType(source, R.id.minutes_text, "field 'minutesTextView'", TextView.class);
    target.minutesLabelView = Utils.findRequiredViewAsType(source, R.id.minutes_label, "field 'minutesLabelView'", TextView.class);
    Context context = source.getContext();
    target.redColor = ContextCompat.getColor(context, R.color.red);
    target.blackSolid = ContextCompat.getColor(context, R.color.black_solid);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target reference is cleared before the fields, so a second unbind throws instead of
    // running twice.
    VeonDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.negativeButton = null;
    target.positiveButton = null;
    target.title = null;
    target.text = null;
    target.icon = null;
    target.frameContainer = null;
    target.linearContainer = null;
    target.numberView = null;
    target.veonOutLayout = null;
    target.minutesTextView = null;
    target.minutesLabelView = null;
  }
}
