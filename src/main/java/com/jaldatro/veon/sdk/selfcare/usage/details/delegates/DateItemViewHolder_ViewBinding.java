/*
 * Connects DateItemViewHolder to its layout. The constructor looks up the required date TextView
 * in the source view and assigns it to the holder's field, and unbind clears that field.
 */
package com.jaldatro.veon.sdk.selfcare.usage.details.delegates;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class DateItemViewHolder_ViewBinding implements Unbinder {
  private DateItemViewHolder target;

  @UiThread
  public DateItemViewHolder_ViewBinding(DateItemViewHolder target, View source) {
    this.target = target;

    target.mDate = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_details_date_item_date, "field 'mDate'", TextView.class);
  }

  @Override
  public void unbind() {
    DateItemViewHolder target = this.target;
    // A second unbind call throws, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDate = null;
  }
}
