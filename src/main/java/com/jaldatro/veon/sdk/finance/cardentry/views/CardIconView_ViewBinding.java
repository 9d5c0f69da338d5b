/*
 * Finds the two face image views by id inside a source view and stores them in the icon view's
 * fields. unbind clears both fields and throws on a second call, because it nulls its target
 * first.
 */
package com.jaldatro.veon.sdk.finance.cardentry.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.finance.cardentry.R;

public class CardIconView_ViewBinding implements Unbinder {
  private CardIconView target;

  @UiThread
  public CardIconView_ViewBinding(CardIconView target) {
    // The icon view itself is the tree searched, so both ids must be inside its inflated children.
    this(target, target);
  }

  @UiThread
  public CardIconView_ViewBinding(CardIconView target, View source) {
    this.target = target;

    target.mFrontFaceImageView = Utils.findRequiredViewAsType(source, R.id.frontFaceImageView, "field 'mFrontFaceImageView'", ImageView.class);
    target.mBackFaceImageView = Utils.findRequiredViewAsType(source, R.id.backFaceImageView, "field 'mBackFaceImageView'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    CardIconView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrontFaceImageView = null;
    target.mBackFaceImageView = null;
  }
}
