/*
 * Connects ChatSettingsFragment to its inflated layout. The constructor looks up each required
 * view by id, stores it in the fragment's fields, and installs listeners that forward checked
 * changes and clicks to the fragment's handler methods. It keeps its own references to the views
 * that carry listeners, so unbind can detach those listeners after clearing the fragment's fields.
 * The bindings can be cleared only once; a second unbind throws.
 */
package com.solrevik.button.stories.settings.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solvarel.components.toolbars.VeonToolbar;

public class ChatSettingsFragment_ViewBinding implements Unbinder {
  private ChatSettingsFragment target;

  private View muteAllView;
  private View readReceiptView;
  private View deletedContactsView;
  private View chatStyleView;

  @UiThread
  public ChatSettingsFragment_ViewBinding(final ChatSettingsFragment target, View source) {
    this.target = target;

    View muteAll;
    // findRequiredView fails if the layout lacks this id, and its message names the field and
    // method, so a layout mismatch surfaces at bind time rather than as a later null.
    muteAll = Utils.findRequiredView(source, R.id.mute_all, "field 'muteAllSwitcher' and method 'onMuteAllChanged'");
    target.muteAllSwitcher = Utils.castView(muteAll, R.id.mute_all, "field 'muteAllSwitcher'", SwitchCompat.class);
    this.muteAllView = muteAll;
    ((CompoundButton) muteAll).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Every checked change reaches the handler, including ones made by setChecked from code,
        // which is why the fragment guards with settingFromPresenter.
        target.onMuteAllChanged(p1);
      }
    });

    View readReceipt;
    readReceipt = Utils.findRequiredView(source, R.id.read_receipt, "field 'readReceiptSwitcher' and method 'onReadReceiptChanged'");
    target.readReceiptSwitcher = Utils.castView(readReceipt, R.id.read_receipt, "field 'readReceiptSwitcher'", SwitchCompat.class);
    this.readReceiptView = readReceipt;
    ((CompoundButton) readReceipt).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onReadReceiptChanged(p1);
      }
    });
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonToolbar.class);

    View deletedContacts;
    deletedContacts = Utils.findRequiredView(source, R.id.deleted_contacts_text, "field 'deletedContactsText' and method 'onDeletedContactsClicked'");
    target.deletedContactsText = Utils.castView(deletedContacts, R.id.deleted_contacts_text, "field 'deletedContactsText'", TextView.class);
    this.deletedContactsView = deletedContacts;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // does not push the deleted-contacts screen twice.
    deletedContacts.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onDeletedContactsClicked();
      }
    });
    target.deletedContactsCountText = Utils.findRequiredViewAsType(source, R.id.deleted_contacts_count, "field 'deletedContactsCountText'", TextView.class);
    target.deletedContactsArrow = Utils.findRequiredView(source, R.id.deleted_contacts_arrow, "field 'deletedContactsArrow'");
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");

    View chatStyle;
    // The chat-style layout is bound only for its click; the fragment has no field for it.
    chatStyle = Utils.findRequiredView(source, R.id.chat_style_layout, "method 'chatStyleClicked'");
    this.chatStyleView = chatStyle;
    chatStyle.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.chatStyleClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the field before any clearing makes a repeated unbind
    // reach the exception instead of clearing twice.
    ChatSettingsFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the fragment's fields stops it from holding views from a destroyed hierarchy.
    target.muteAllSwitcher = null;
    target.readReceiptSwitcher = null;
    target.veonToolbar = null;
    target.deletedContactsText = null;
    target.deletedContactsCountText = null;
    target.deletedContactsArrow = null;
    target.progressBar = null;

    ((CompoundButton) muteAllView).setOnCheckedChangeListener(null);
    muteAllView = null;
    ((CompoundButton) readReceiptView).setOnCheckedChangeListener(null);
    readReceiptView = null;
    // Each listener captures target, so removing them here and on the two switches above frees the
    // fragment from the views.
    deletedContactsView.setOnClickListener(null);
    deletedContactsView = null;
    chatStyleView.setOnClickListener(null);
    chatStyleView = null;
  }
}
