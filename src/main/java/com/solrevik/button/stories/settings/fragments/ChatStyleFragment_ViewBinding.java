/*
 * Connects ChatStyleFragment to its layout. The constructor stores the toolbar and root views in
 * the fragment and attaches debounced click listeners that call the phone-picker, gallery and
 * default-background handlers. The three clickable views are kept here only so unbind can remove
 * their listeners after clearing the fragment's fields; unbind throws if called twice.
 */
package com.solrevik.button.stories.settings.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solvarel.components.toolbars.VeonSimpleToolbar;

public class ChatStyleFragment_ViewBinding implements Unbinder {
  private ChatStyleFragment target;

  private View pickFromPhoneView;
  private View backgroundGalleryView;
  private View defaultBackgroundView;

  @UiThread
  public ChatStyleFragment_ViewBinding(final ChatStyleFragment target, View source) {
    this.target = target;

    // The view must be a VeonSimpleToolbar; findRequiredViewAsType fails at bind time, naming the
    // field, if the id is missing or the type differs.
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonSimpleToolbar.class);
    // Every snackbar the fragment shows is anchored to this view.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");

    View pickFromPhone;
    pickFromPhone = Utils.findRequiredView(source, R.id.pick_from_phone_layout, "method 'pickBackgroundFromPhone'");
    this.pickFromPhoneView = pickFromPhone;
    pickFromPhone.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.pickBackgroundFromPhone();
      }
    });

    View backgroundGallery;
    backgroundGallery = Utils.findRequiredView(source, R.id.background_gallery_layout, "method 'pickGalleryBackground'");
    this.backgroundGalleryView = backgroundGallery;
    backgroundGallery.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.pickGalleryBackground();
      }
    });

    View defaultBackground;
    defaultBackground = Utils.findRequiredView(source, R.id.default_background, "method 'defaultBackgroundClicked'");
    this.defaultBackgroundView = defaultBackground;
    defaultBackground.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.defaultBackgroundClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatStyleFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target first means a repeated call reaches the exception instead of clearing again.
    this.target = null;

    target.veonToolbar = null;
    target.root = null;

    // Each listener captures target, so removing them frees the fragment from the views.
    pickFromPhoneView.setOnClickListener(null);
    pickFromPhoneView = null;
    backgroundGalleryView.setOnClickListener(null);
    backgroundGalleryView = null;
    defaultBackgroundView.setOnClickListener(null);
    defaultBackgroundView = null;
  }
}
