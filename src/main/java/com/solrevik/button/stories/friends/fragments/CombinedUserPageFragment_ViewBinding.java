/*
 * Binds CombinedUserPageFragment's profile-page fields to views looked up in a source view,
 * attaches eight debounced click handlers that forward to fragment methods, and loads flags,
 * colors, pixel sizes, drawables and a string from resources. Each lookup throws if its id is
 * missing, so a layout lacking one of them fails while binding. unbind() reverses the work once,
 * nulling each bound view field and detaching each listener; calling it again throws
 * IllegalStateException. Resource-backed fields such as colors and drawables are not cleared by
 * unbind().
 */
package com.solrevik.button.stories.friends.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.stories.friends.widgets.UserAvatar;
import com.solvarel.components.toolbars.VeonAvatarToolbar;

public class CombinedUserPageFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind() can reach the fragment; null after unbind(), which is what makes a second
   * call throw.
   */
  private CombinedUserPageFragment target;

  /**
   * The eight view2131... fields below each hold one clicked view so unbind() can remove its
   * listener; two of them (view2131822288 and view2131820891's sibling bindings aside) are the
   * only reference to a view with no matching fragment field.
   */
  private View view2131820890;

  private View view2131821278;

  private View view2131821281;

  private View view2131821276;

  private View view2131820891;

  private View view2131820896;

  private View view2131821284;

  private View view2131822288;

  @UiThread
  public CombinedUserPageFragment_ViewBinding(final CombinedUserPageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType combines the required lookup with a type check, so a view of the
    // wrong class fails here with the field name in the message.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonAvatarToolbar.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    // The avatar serves both as a field and as a click target, so it is looked up once and then
    // cast to UserAvatar.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatarView' and method 'onClickAvatar'");
    target.avatarView = Utils.castView(view, R.id.avatar, "field 'avatarView'", UserAvatar.class);
    view2131820890 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    target.mainUserLayout = Utils.findRequiredViewAsType(source, R.id.main_user_layout, "field 'mainUserLayout'", RelativeLayout.class);
    target.friendBlockView = Utils.findRequiredViewAsType(source, R.id.friend_block, "field 'friendBlockView'", ViewGroup.class);
    target.moreOptionTitleView = Utils.findRequiredViewAsType(source, R.id.more_options_title, "field 'moreOptionTitleView'", TextView.class);
    target.moreOptionsView = Utils.findRequiredViewAsType(source, R.id.more_options, "field 'moreOptionsView'", ViewGroup.class);
    target.actionsView = Utils.findRequiredViewAsType(source, R.id.actions, "field 'actionsView'", ViewGroup.class);
    target.profileInfoTitleView = Utils.findRequiredViewAsType(source, R.id.button_profile_information_title, "field 'profileInfoTitleView'", TextView.class);
    target.profileInfoView = Utils.findRequiredViewAsType(source, R.id.button_profile_information, "field 'profileInfoView'", ViewGroup.class);
    // sendMessageView is stored as a plain View with no cast; only its click behaviour and its id
    // matter here.
    view = Utils.findRequiredView(source, R.id.send_a_message, "field 'sendMessageView' and method 'onClickSendMessage'");
    target.sendMessageView = view;
    view2131821278 = view;
    // Debouncing keeps a quick double tap from calling onClickSendMessage twice before the first
    // click is processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.make_a_call, "field 'makeCallView' and method 'onClickMakeCall'");
    target.makeCallView = view;
    view2131821281 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMakeCall();
      }
    });
    target.sendMessageImage = Utils.findRequiredViewAsType(source, R.id.send_a_message_img, "field 'sendMessageImage'", ImageView.class);
    target.sendMessageText = Utils.findRequiredViewAsType(source, R.id.send_a_message_text, "field 'sendMessageText'", TextView.class);
    target.makeCallImage = Utils.findRequiredViewAsType(source, R.id.make_a_call_img, "field 'makeCallImage'", ImageView.class);
    target.makeCallText = Utils.findRequiredViewAsType(source, R.id.make_a_call_text, "field 'makeCallText'", TextView.class);
    // Unlike the other handlers, onClickInviteStatus receives the clicked view p0, which is the
    // inviteStatusView itself.
    view = Utils.findRequiredView(source, R.id.invite_status, "field 'inviteStatusView' and method 'onClickInviteStatus'");
    target.inviteStatusView = Utils.castView(view, R.id.invite_status, "field 'inviteStatusView'", TextView.class);
    view2131821276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInviteStatus(p0);
      }
    });
    // The bottom sheet's root is both a field and a click target; its title, list and cancel view
    // are bound separately below.
    view = Utils.findRequiredView(source, R.id.root_bottom_sheet, "field 'bottomSheetView' and method 'onClickRootBottomSheet'");
    target.bottomSheetView = Utils.castView(view, R.id.root_bottom_sheet, "field 'bottomSheetView'", ViewGroup.class);
    view2131820891 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRootBottomSheet();
      }
    });
    target.bottomSheetTitleView = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_title, "field 'bottomSheetTitleView'", TextView.class);
    target.bottomSheetList = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_list, "field 'bottomSheetList'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.bottom_sheet_cancel, "field 'bottomSheetCancel' and method 'onClickBottomSheetBottomCancel'");
    target.bottomSheetCancel = Utils.castView(view, R.id.bottom_sheet_cancel, "field 'bottomSheetCancel'", TextView.class);
    view2131820896 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBottomSheetBottomCancel();
      }
    });
    // sendRequestButton is cast to Button, whereas unblockButton below gets no click handler here.
    view = Utils.findRequiredView(source, R.id.send_request, "field 'sendRequestButton' and method 'onClickSendRequest'");
    target.sendRequestButton = Utils.castView(view, R.id.send_request, "field 'sendRequestButton'", Button.class);
    view2131821284 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendRequest();
      }
    });
    target.unblockButton = Utils.findRequiredViewAsType(source, R.id.unblock_user, "field 'unblockButton'", Button.class);
    target.infoScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'infoScrollView'", ScrollView.class);
    target.actionsSpaceView = Utils.findRequiredView(source, R.id.actions_space, "field 'actionsSpaceView'");
    target.profileStatusDescription = Utils.findRequiredViewAsType(source, R.id.profile_status_description, "field 'profileStatusDescription'", TextView.class);
    target.smsOutWelcomeView = Utils.findRequiredView(source, R.id.sms_out_welcome_item, "field 'smsOutWelcomeView'");
    // The got-it view is bound only for its click, so view2131822288 is the sole reference used
    // later to detach it.
    view = Utils.findRequiredView(source, R.id.sms_welcome_got_it, "method 'onClickSmsWelcomeGotIt'");
    view2131822288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSmsWelcomeGotIt();
      }
    });

    // All resource values resolve through the source view's context, so they follow its
    // configuration and theme.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.callAvailable = res.getBoolean(R.bool.call_available);
    target.disabledColor = ContextCompat.getColor(context, R.color.light_gray_3);
    target.disabledIconColor = ContextCompat.getColor(context, R.color.gray_chat_text);
    target.enabledTextColor = ContextCompat.getColor(context, R.color.black_solid);
    // getDimensionPixelSize converts the dimension to whole pixels, rounding; for example a 16dp
    // value at density 1.5 yields 24 pixels.
    target.textSize = res.getDimensionPixelSize(R.dimen.text_size);
    target.markerSize = res.getDimensionPixelSize(R.dimen.avatar_size_medium);
    // Online and offline drawables are loaded once here and kept on the fragment, so swapping them
    // later needs no further resource lookups.
    target.onlineDrawable = ContextCompat.getDrawable(context, R.drawable.online_drawable);
    target.offlineDrawable = ContextCompat.getDrawable(context, R.drawable.offline_drawable);
    target.buttonEnabledDrawable = ContextCompat.getDrawable(context, R.drawable.button_list_orange_selector_button);
    target.buttonDisabledDrawable = ContextCompat.getDrawable(context, R.drawable.gray_button);
    // The fallback text is read once at bind time; a later locale change takes effect only on the
    // next binding.
    target.unknown = res.getString(R.string.unknown);
  }

  @Override
  @CallSuper
  public void unbind() {
    CombinedUserPageFragment target = this.target;
    // Checked first so a repeated unbind() fails before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared; colors, sizes, drawables and the string stay on the fragment.
    target.root = null;
    target.veonToolbar = null;
    target.progressBar = null;
    target.avatarView = null;
    target.mainUserLayout = null;
    target.friendBlockView = null;
    target.moreOptionTitleView = null;
    target.moreOptionsView = null;
    target.actionsView = null;
    target.profileInfoTitleView = null;
    target.profileInfoView = null;
    target.sendMessageView = null;
    target.makeCallView = null;
    target.sendMessageImage = null;
    target.sendMessageText = null;
    target.makeCallImage = null;
    target.makeCallText = null;
    target.inviteStatusView = null;
    target.bottomSheetView = null;
    target.bottomSheetTitleView = null;
    target.bottomSheetList = null;
    target.bottomSheetCancel = null;
    target.sendRequestButton = null;
    target.unblockButton = null;
    target.infoScrollView = null;
    target.actionsSpaceView = null;
    target.profileStatusDescription = null;
    target.smsOutWelcomeView = null;

    // Each listener captured target, so removing them drops the views' references to the fragment.
    view2131820890.setOnClickListener(null);
    view2131820890 = null;
    view2131821278.setOnClickListener(null);
    view2131821278 = null;
    view2131821281.setOnClickListener(null);
    view2131821281 = null;
    view2131821276.setOnClickListener(null);
    view2131821276 = null;
    view2131820891.setOnClickListener(null);
    view2131820891 = null;
    view2131820896.setOnClickListener(null);
    view2131820896 = null;
    view2131821284.setOnClickListener(null);
    view2131821284 = null;
    view2131822288.setOnClickListener(null);
    view2131822288 = null;
  }
}
