/*
 * Binds NewCallFragment's view fields from the inflated source view and wires three click
 * handlers. It also reads a color and two strings from resources into the fragment. Lookups go
 * through Butter Knife's Utils, which throws an exception naming the field when an id is absent or
 * has the wrong type. The three view fields keep the clicked views so unbind can remove their
 * listeners after clearing the fragment's view fields. unbind does not reset the fields that hold
 * resource values.
 */
package com.solrevik.button.stories.conversation.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solvarel.components.toolbars.VeonToolbar;

public class NewCallFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value means the bindings were already released and a further unbind
   * throws.
   */
  private NewCallFragment target;

  /**
   * These fields hold the views that carry listeners, kept only so unbind can detach them later.
   */
  private View view2131820792;

  private View view2131820891;

  private View view2131820896;

  @UiThread
  public NewCallFragment_ViewBinding(final NewCallFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.users_list, "field 'recyclerView'", RecyclerView.class);
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonToolbar.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'searchText'", EditText.class);
    // cancel is found once, cast to TextView for the field, and reused as the host of its
    // listener.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClickClearText'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    view2131820792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClearText();
      }
    });
    // searchDelimiter, bottomSheetButton and progressBar are stored as plain View with no class
    // check.
    target.searchDelimiter = Utils.findRequiredView(source, R.id.search_layout_delimiter, "field 'searchDelimiter'");
    // The bottom sheet root is both a ViewGroup field and a click target, bound the same way as
    // cancel.
    view = Utils.findRequiredView(source, R.id.root_bottom_sheet, "field 'rootBottomSheet' and method 'onClickRootBottomSheet'");
    target.rootBottomSheet = Utils.castView(view, R.id.root_bottom_sheet, "field 'rootBottomSheet'", ViewGroup.class);
    view2131820891 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRootBottomSheet();
      }
    });
    target.bottomSheetTitle = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_title, "field 'bottomSheetTitle'", TextView.class);
    target.bottomSheetList = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_list, "field 'bottomSheetList'", ViewGroup.class);
    target.bottomSheetButton = Utils.findRequiredView(source, R.id.bottom_sheet_button, "field 'bottomSheetButton'");
    // bottom_sheet_cancel gets its own handler, separate from the root bottom sheet's handler.
    view = Utils.findRequiredView(source, R.id.bottom_sheet_cancel, "field 'bottomSheetCancel' and method 'onClickBottomSheetBottomCancel'");
    target.bottomSheetCancel = Utils.castView(view, R.id.bottom_sheet_cancel, "field 'bottomSheetCancel'", TextView.class);
    view2131820896 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBottomSheetBottomCancel();
      }
    });
    target.noContactsLayout = Utils.findRequiredViewAsType(source, R.id.no_contacts_layout, "field 'noContactsLayout'", LinearLayout.class);
    target.noContactsText = Utils.findRequiredViewAsType(source, R.id.no_contacts_text, "field 'noContactsText'", TextView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    // The color and strings are read once, at bind time, from the source view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat.getColor resolves the color against the context's theme on newer platforms and
    // falls back to plain resources on older ones.
    target.titleBgColor = ContextCompat.getColor(context, R.color.light_gray_5);
    target.searchForPeople = res.getString(R.string.search_for_people_part);
    target.syncContacts = res.getString(R.string.sync_part);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCallFragment target = this.target;
    // unbind is single-use; the null check turns a repeated call into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; titleBgColor, searchForPeople and syncContacts keep their
    // values.
    target.recyclerView = null;
    target.veonToolbar = null;
    target.searchText = null;
    target.cancel = null;
    target.searchDelimiter = null;
    target.rootBottomSheet = null;
    target.bottomSheetTitle = null;
    target.bottomSheetList = null;
    target.bottomSheetButton = null;
    target.bottomSheetCancel = null;
    target.noContactsLayout = null;
    target.noContactsText = null;
    target.progressBar = null;

    // Removing the listeners drops the anonymous instances that capture target.
    view2131820792.setOnClickListener(null);
    view2131820792 = null;
    view2131820891.setOnClickListener(null);
    view2131820891 = null;
    view2131820896.setOnClickListener(null);
    view2131820896 = null;
  }
}
