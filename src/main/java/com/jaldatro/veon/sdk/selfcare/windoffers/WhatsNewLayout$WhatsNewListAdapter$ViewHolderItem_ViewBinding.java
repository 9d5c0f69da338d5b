/*
 * Binds the four views of one news row into a ViewHolderItem and clears them again. The
 * constructor looks each view up by id in the row view, checking the type of the three typed
 * fields. unbind nulls all four fields and may run only once per binding.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class WhatsNewLayout$WhatsNewListAdapter$ViewHolderItem_ViewBinding implements Unbinder {
  private WhatsNewLayout.WhatsNewListAdapter.ViewHolderItem target;

  @UiThread
  public WhatsNewLayout$WhatsNewListAdapter$ViewHolderItem_ViewBinding(WhatsNewLayout.WhatsNewListAdapter.ViewHolderItem target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.selfcare_windoffers_whatsnew_item_title, "field 'mTitle'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.selfcare_windoffers_whatsnew_item_icon, "field 'mIcon'", ImageView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.selfcare_windoffers_whatsnew_item_image, "field 'mImage'", ImageView.class);
    // mContainer is looked up without a type check because the field is declared as a plain View.
    target.mContainer = Utils.findRequiredView(source, R.id.selfcare_windoffers_whatsnew_item_container, "field 'mContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WhatsNewLayout.WhatsNewListAdapter.ViewHolderItem target = this.target;
    // target doubles as a bound-once flag: the first unbind sets it to null, so a second call
    // fails here instead of passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mIcon = null;
    target.mImage = null;
    target.mContainer = null;
  }
}
