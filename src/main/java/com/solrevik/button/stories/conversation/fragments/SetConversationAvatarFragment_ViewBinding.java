/*
 * Butter Knife binding for the avatar-setting screen. The constructor finds each required view in
 * the inflated layout and stores it in the fragment's fields. It also attaches debouncing click
 * listeners that call the fragment's handlers. unbind reverses all of this, and it can succeed
 * only once per binding. The constructor is marked UiThread and needs a source view that already
 * contains every id it looks up.
 */
package com.solrevik.button.stories.conversation.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class SetConversationAvatarFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so it also marks whether this binding has already been released.
   */
  private SetConversationAvatarFragment target;

  /**
   * These views are kept only so unbind can detach their listeners. The three click-only views
   * have no field on the fragment, so this is the only reference to them.
   */
  private View mediaButtonsView;
  private View takePictureView;
  private View takeFromGalleryView;
  private View deleteAvatarView;

  @UiThread
  public SetConversationAvatarFragment_ViewBinding(final SetConversationAvatarFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the quoted text names the
    // missing field in the error message. castView then checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    // media_buttons is both a fragment field and a click target. A tap on it calls
    // closeByPressingOnEmptyPart.
    view = Utils.findRequiredView(source, R.id.media_buttons, "field 'mediaButtons' and method 'closeByPressingOnEmptyPart'");
    target.mediaButtons = view;
    mediaButtonsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeByPressingOnEmptyPart();
      }
    });
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    view = Utils.findRequiredView(source, R.id.take_a_picture, "method 'clickedTakePicture'");
    takePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedTakePicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.take_from_gallery, "method 'clickedTakeFromGallery'");
    takeFromGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedTakeFromGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_avatar, "method 'clickedDeleteAvatar'");
    deleteAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedDeleteAvatar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetConversationAvatarFragment target = this.target;
    // A second unbind fails here instead of silently clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.toolbar = null;
    target.progressBar = null;
    target.mediaButtons = null;
    target.root = null;

    // Each listener captures the fragment, so clearing the listeners stops these views from
    // keeping the old fragment reachable.
    mediaButtonsView.setOnClickListener(null);
    mediaButtonsView = null;
    takePictureView.setOnClickListener(null);
    takePictureView = null;
    takeFromGalleryView.setOnClickListener(null);
    takeFromGalleryView = null;
    deleteAvatarView.setOnClickListener(null);
    deleteAvatarView = null;
  }
}
