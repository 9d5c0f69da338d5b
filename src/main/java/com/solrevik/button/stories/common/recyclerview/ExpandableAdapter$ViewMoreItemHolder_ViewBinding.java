/*
 * Looks up the two TextViews of an ExpandableAdapter.ViewMoreItemHolder by id in the item view and
 * stores them on the holder; unbind clears them. Construction fails if either id is missing or has
 * the wrong view type, and unbind throws if it is called a second time.
 */
package com.solrevik.button.stories.common.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class ExpandableAdapter$ViewMoreItemHolder_ViewBinding implements Unbinder {
  private ExpandableAdapter.ViewMoreItemHolder target;

  @UiThread
  public ExpandableAdapter$ViewMoreItemHolder_ViewBinding(ExpandableAdapter.ViewMoreItemHolder target,
      View source) {
    this.target = target;

    target.viewMoreTitle = Utils.findRequiredViewAsType(source, R.id.view_more_title, "field 'viewMoreTitle'", TextView.class);
    target.viewMoreText = Utils.findRequiredViewAsType(source, R.id.view_more_text, "field 'viewMoreText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpandableAdapter.ViewMoreItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewMoreTitle = null;
    target.viewMoreText = null;
  }
}
