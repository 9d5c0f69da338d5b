/*
 * Binds the group conversation info screen onto a ConversationGroupInfoFragment: fifteen view
 * fields, eleven debounced click handlers, two colors and two strings. The constructor resolves
 * each id in the source view, assigns the fields, and stores every clickable view so unbind can
 * later detach its listener. Some views are both fields and click targets, while others are click
 * targets only. unbind reverses the view bindings once and throws on a repeat call.
 */
package com.solrevik.button.stories.conversation.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.stories.common.widget.TimeTextView;
import com.solvarel.components.toolbars.VeonToolbar;

public class ConversationGroupInfoFragment_ViewBinding implements Unbinder {
  /**
   * Bound fragment. unbind nulls it so that a repeated call is detected.
   */
  private ConversationGroupInfoFragment target;

  private View view2131820890;

  private View view2131821039;

  private View view2131821195;

  private View view2131821193;

  private View view2131821135;

  private View view2131821143;

  private View view2131821144;

  private View view2131821018;

  private View view2131821040;

  private View view2131821041;

  private View view2131821042;

  /**
   * UI thread only. Every id here is required: a missing view, or one of the wrong class, makes
   * the lookup throw IllegalStateException naming the field or method from the quoted description.
   */
  @UiThread
  public ConversationGroupInfoFragment_ViewBinding(final ConversationGroupInfoFragment target,
      View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", ViewGroup.class);
    target.conversationName = Utils.findRequiredViewAsType(source, R.id.conversation_name, "field 'conversationName'", TextView.class);
    // The avatar is both a field, cast to ImageView, and a click target that forwards to
    // onClickAvatar.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatarView' and method 'onClickAvatar'");
    target.avatarView = Utils.castView(view, R.id.avatar, "field 'avatarView'", ImageView.class);
    view2131820890 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonToolbar.class);
    target.createdView = Utils.findRequiredViewAsType(source, R.id.created, "field 'createdView'", TextView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.muteSwitcher = Utils.findRequiredViewAsType(source, R.id.mute_switcher, "field 'muteSwitcher'", SwitchCompat.class);
    target.muteTimeView = Utils.findRequiredViewAsType(source, R.id.mute_time, "field 'muteTimeView'", TimeTextView.class);
    target.muteTimeNoView = Utils.findRequiredViewAsType(source, R.id.mute_time_no, "field 'muteTimeNoView'", TextView.class);
    target.usersList = Utils.findRequiredViewAsType(source, R.id.users_list, "field 'usersList'", ViewGroup.class);
    // media_buttons is a ViewGroup field and also takes clicks on itself, routed to
    // onClickEmptyScreenPart. take_a_picture, take_from_gallery and delete_avatar get their own
    // listeners further down.
    view = Utils.findRequiredView(source, R.id.media_buttons, "field 'mediaButtons' and method 'onClickEmptyScreenPart'");
    target.mediaButtons = Utils.castView(view, R.id.media_buttons, "field 'mediaButtons'", ViewGroup.class);
    view2131821039 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEmptyScreenPart();
      }
    });
    // leaveButton and addPeopleView are stored as plain View with no cast, so any view class with
    // these ids satisfies the binding.
    view = Utils.findRequiredView(source, R.id.leave_conversation, "field 'leaveButton' and method 'onClickLeaveConversation'");
    target.leaveButton = view;
    view2131821195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeaveConversation();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_people_to_conversation, "field 'addPeopleView' and method 'onClickAddPeople'");
    target.addPeopleView = view;
    view2131821193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddPeople();
      }
    });
    target.addPeopleDivider = Utils.findRequiredView(source, R.id.add_people_divider, "field 'addPeopleDivider'");
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressTextView'", TextView.class);
    // header_layout, search_chat, clear, mute_layout and the three avatar actions are click-only:
    // no fragment field refers to them, only the stored references here.
    view = Utils.findRequiredView(source, R.id.header_layout, "method 'onClickEditName'");
    view2131821135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditName();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_chat, "method 'onClickSearchChat'");
    view2131821143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearchChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear, "method 'onClickClearChat'");
    view2131821144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClearChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.mute_layout, "method 'onClickMuteConversation'");
    view2131821018 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMuteConversation();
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
    view = Utils.findRequiredView(source, R.id.delete_avatar, "method 'onClickDeleteAvatar'");
    view2131821042 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteAvatar();
      }
    });

    // Colors are resolved through ContextCompat with the source view's context, giving packed ARGB
    // ints fixed at bind time. The two strings are read from the same resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.orangeColor = ContextCompat.getColor(context, R.color.orange);
    target.white = ContextCompat.getColor(context, R.color.white);
    target.you = res.getString(R.string.you);
    target.unknown = res.getString(R.string.unknown);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationGroupInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared. The colors and strings read in the constructor stay on the
    // fragment.
    target.rootView = null;
    target.conversationName = null;
    target.avatarView = null;
    target.veonToolbar = null;
    target.createdView = null;
    target.progressBar = null;
    target.muteSwitcher = null;
    target.muteTimeView = null;
    target.muteTimeNoView = null;
    target.usersList = null;
    target.mediaButtons = null;
    target.leaveButton = null;
    target.addPeopleView = null;
    target.addPeopleDivider = null;
    target.progressTextView = null;

    // Each listener captures the fragment, so removing it stops the views from keeping the
    // fragment reachable. The stored reference is then dropped as well.
    view2131820890.setOnClickListener(null);
    view2131820890 = null;
    view2131821039.setOnClickListener(null);
    view2131821039 = null;
    view2131821195.setOnClickListener(null);
    view2131821195 = null;
    view2131821193.setOnClickListener(null);
    view2131821193 = null;
    view2131821135.setOnClickListener(null);
    view2131821135 = null;
    view2131821143.setOnClickListener(null);
    view2131821143 = null;
    view2131821144.setOnClickListener(null);
    view2131821144 = null;
    view2131821018.setOnClickListener(null);
    view2131821018 = null;
    view2131821040.setOnClickListener(null);
    view2131821040 = null;
    view2131821041.setOnClickListener(null);
    view2131821041 = null;
    view2131821042.setOnClickListener(null);
    view2131821042 = null;
  }
}
