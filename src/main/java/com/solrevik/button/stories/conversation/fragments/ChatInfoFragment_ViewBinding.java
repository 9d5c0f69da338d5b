/*
 * Binds the chat info screen's views, click handlers and resource values onto a ChatInfoFragment,
 * and undoes that binding. The constructor looks up each required view by id in the source view
 * tree and assigns it to a fragment field. It also attaches a debouncing click listener to seven
 * views, each forwarding to a fragment method, and keeps those seven views in private fields so
 * unbind can detach the listeners later. unbind is meant to run once after construction: it nulls
 * the bound view fields, removes the listeners, and throws if called again.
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
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.stories.common.widget.TimeTextView;
import com.solrevik.button.stories.friends.widgets.UserAvatar;
import com.solvarel.components.toolbars.VeonSimpleToolbar;

public class ChatInfoFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private ChatInfoFragment target;

  /**
   * Views that carry click listeners are kept in these fields only so unbind can reach them again.
   * The fragment never sees them through these fields.
   */
  private View view2131821141;

  private View view2131820891;

  private View view2131820896;

  private View view2131821143;

  private View view2131821018;

  private View view2131821135;

  private View view2131821144;

  /**
   * Must run on the UI thread. If a required id is missing from source, or is found with the wrong
   * class, the Butter Knife lookup throws IllegalStateException, so a layout that drops one of
   * these ids fails at bind time rather than later with a null field. The quoted strings only name
   * the field and method for that error message.
   */
  @UiThread
  public ChatInfoFragment_ViewBinding(final ChatInfoFragment target, View source) {
    this.target = target;

    View view;
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonSimpleToolbar.class);
    target.root = Utils.findRequiredView(source, R.id.chat_info, "field 'root'");
    target.muteSwitcher = Utils.findRequiredViewAsType(source, R.id.mute_switcher, "field 'muteSwitcher'", SwitchCompat.class);
    target.muteTime = Utils.findRequiredViewAsType(source, R.id.mute_time, "field 'muteTime'", TimeTextView.class);
    target.muteTimeNo = Utils.findRequiredViewAsType(source, R.id.mute_time_no, "field 'muteTimeNo'", TextView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", UserAvatar.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusView'", TextView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    // new_group_chat is both a field and a click source. It is looked up once and cast to TextView
    // for the field, and the uncast reference is kept for the listener.
    view = Utils.findRequiredView(source, R.id.new_group_chat, "field 'groupChatView' and method 'onClickNewGroupChat'");
    target.groupChatView = Utils.castView(view, R.id.new_group_chat, "field 'groupChatView'", TextView.class);
    view2131821141 = view;
    // A debouncing listener suppresses rapid repeat clicks before they reach the handler. The
    // anonymous listener captures target, which is why the constructor parameter is final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNewGroupChat();
      }
    });
    target.groupChatDivider = Utils.findRequiredView(source, R.id.new_group_chat_divider, "field 'groupChatDivider'");
    target.msisdnView = Utils.findRequiredViewAsType(source, R.id.msisdn, "field 'msisdnView'", TextView.class);
    target.startCallTopDivider = Utils.findRequiredView(source, R.id.start_call_top_divider, "field 'startCallTopDivider'");
    target.startCallText = Utils.findRequiredViewAsType(source, R.id.start_call_text, "field 'startCallText'", TextView.class);
    target.startCallBottomDivider = Utils.findRequiredView(source, R.id.start_call_bottom_divider, "field 'startCallBottomDivider'");
    target.callsList = Utils.findRequiredViewAsType(source, R.id.calls_layout, "field 'callsList'", ViewGroup.class);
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
    // search_chat, mute_layout, header_layout and clear are bound only for clicks. The fragment
    // gets no field for them, so the stored view is the only handle left to them.
    view = Utils.findRequiredView(source, R.id.search_chat, "method 'onClickSearch'");
    view2131821143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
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
    view = Utils.findRequiredView(source, R.id.header_layout, "method 'onClickUser'");
    view2131821135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUser();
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

    // Resource values are read once, at bind time, from the source view's context, so they reflect
    // the configuration active when binding ran. callVeonSize is the dimension converted to whole
    // pixels.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.callAvailable = res.getBoolean(R.bool.call_available);
    target.callVeonSize = res.getDimensionPixelSize(R.dimen.icon_size_large);
    target.callVeonDrawable = ContextCompat.getDrawable(context, R.drawable.ic_call_veon);
    target.unknown = res.getString(R.string.unknown);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the bound views, so the fragment no longer holds the old
    // view hierarchy. The resource-derived fields set in the constructor are left as they are.
    target.veonToolbar = null;
    target.root = null;
    target.muteSwitcher = null;
    target.muteTime = null;
    target.muteTimeNo = null;
    target.avatarView = null;
    target.nameView = null;
    target.statusView = null;
    target.progressBar = null;
    target.progressText = null;
    target.groupChatView = null;
    target.groupChatDivider = null;
    target.msisdnView = null;
    target.startCallTopDivider = null;
    target.startCallText = null;
    target.startCallBottomDivider = null;
    target.callsList = null;
    target.bottomSheetView = null;
    target.bottomSheetTitleView = null;
    target.bottomSheetList = null;
    target.bottomSheetCancel = null;

    // Each anonymous listener holds the fragment through target, so removing it breaks the
    // view-to-fragment link. The stored view field is then nulled as well.
    view2131821141.setOnClickListener(null);
    view2131821141 = null;
    view2131820891.setOnClickListener(null);
    view2131820891 = null;
    view2131820896.setOnClickListener(null);
    view2131820896 = null;
    view2131821143.setOnClickListener(null);
    view2131821143 = null;
    view2131821018.setOnClickListener(null);
    view2131821018 = null;
    view2131821135.setOnClickListener(null);
    view2131821135 = null;
    view2131821144.setOnClickListener(null);
    view2131821144 = null;
  }
}
