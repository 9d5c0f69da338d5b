/*
 * Wires the GIF row holder to its layout: it looks up the GIF image view, stores it in the holder
 * and routes debounced clicks on it to the holder's click method. unbind reverses this by clearing
 * the holder field and the listener, and a second unbind throws.
 */
package com.solrevik.button.stories.conversation.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.stories.conversation.widgets.AspectRatioGifImageView;

public class GifAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GifAdapter.ViewHolder target;

  private View view2131821355;

  @UiThread
  public GifAdapter$ViewHolder_ViewBinding(final GifAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // The view is required; lookup fails if the layout lacks it, and the description names the
    // field and method for that error.
    view = Utils.findRequiredView(source, R.id.gif_image, "field 'imageView' and method 'onClickGifImage'");
    target.imageView = Utils.castView(view, R.id.gif_image, "field 'imageView'", AspectRatioGifImageView.class);
    // Kept so unbind can remove the click listener from the same view.
    view2131821355 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGifImage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GifAdapter.ViewHolder target = this.target;
    // Guards against unbinding twice, since target is cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    view2131821355.setOnClickListener(null);
    view2131821355 = null;
  }
}
