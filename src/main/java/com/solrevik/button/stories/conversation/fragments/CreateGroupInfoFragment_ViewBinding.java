/*
 * Binds a CreateGroupInfoFragment's views into its fields and sends taps on five views to the
 * fragment's click methods, using Butter Knife's helpers. The constructor looks up each view in
 * the source hierarchy and assigns the fragment's fields. It also keeps its own reference to every
 * view that gets a listener. unbind later nulls those fragment fields and removes the listeners.
 * Both steps are marked for the UI thread, and unbind works only once per instance.
 */
package com.solrevik.button.stories.conversation.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solvarel.components.toolbars.VeonToolbar;

public class CreateGroupInfoFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; a null value here marks the binding as already cleared, which unbind
   * checks first.
   */
  private CreateGroupInfoFragment target;

  /**
   * Each of these fields keeps a view that received a click listener so unbind can detach it. The
   * fragment's own fields can't serve, because avatar_edit, take_a_picture and take_from_gallery
   * have no fragment field.
   */
  private View view2131821039;

  private View view2131821042;

  private View view2131821304;

  private View view2131821040;

  private View view2131821041;

  @UiThread
  public CreateGroupInfoFragment_ViewBinding(final CreateGroupInfoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, and the quoted text names the field in that error.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonToolbar.class);
    target.conversationName = Utils.findRequiredViewAsType(source, R.id.conversation_name, "field 'conversationName'", EditText.class);
    target.letterNumber = Utils.findRequiredViewAsType(source, R.id.letter_number, "field 'letterNumber'", TextView.class);
    target.bigGroupChatIcon = Utils.findRequiredViewAsType(source, R.id.big_group_chat_icon, "field 'bigGroupChatIcon'", ImageView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    // media_buttons is both a field and a click target, so it is found once as a plain View, cast
    // for the field, and kept for the listener.
    view = Utils.findRequiredView(source, R.id.media_buttons, "field 'mediaButtons' and method 'onClickCloseByPressingOnEmptyPart'");
    target.mediaButtons = Utils.castView(view, R.id.media_buttons, "field 'mediaButtons'", ViewGroup.class);
    view2131821039 = view;
    // DebouncingOnClickListener ignores clicks that arrive while an earlier click is still
    // pending, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloseByPressingOnEmptyPart();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_avatar, "field 'deleteAvatar' and method 'onClickDeleteAvatar'");
    target.deleteAvatar = view;
    view2131821042 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteAvatar();
      }
    });
    // progressBar is stored as a plain View with no type check.
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    // avatar_edit, take_a_picture and take_from_gallery only carry listeners; no fragment field is
    // set for them.
    view = Utils.findRequiredView(source, R.id.avatar_edit, "method 'onClickAvatarEdit'");
    view2131821304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatarEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.take_a_picture, "method 'onClickTakePicture'");
    view2131821040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTakePicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.take_from_gallery, "method 'onClickTakeFromGallery'");
    view2131821041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTakeFromGallery();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGroupInfoFragment target = this.target;
    // A second call fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.veonToolbar = null;
    target.conversationName = null;
    target.letterNumber = null;
    target.bigGroupChatIcon = null;
    target.avatar = null;
    target.mediaButtons = null;
    target.deleteAvatar = null;
    target.progressBar = null;
    target.progressText = null;

    // Clearing the listeners drops the anonymous instances, each of which holds target.
    view2131821039.setOnClickListener(null);
    view2131821039 = null;
    view2131821042.setOnClickListener(null);
    view2131821042 = null;
    view2131821304.setOnClickListener(null);
    view2131821304 = null;
    view2131821040.setOnClickListener(null);
    view2131821040 = null;
    view2131821041.setOnClickListener(null);
    view2131821041 = null;
  }
}
