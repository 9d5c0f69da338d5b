/*
 * Connects DeletedContactsFragment's annotated fields and click handlers to the views in a given
 * view tree, and undoes that later. The constructor looks up each id in source, casts it to the
 * field's type and stores it on the target. The two clickable views are also kept here so unbind
 * can remove their listeners. unbind may run once: it clears the target reference, nulls the view
 * fields and removes the listeners.
 */
package com.solrevik.button.stories.settings.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class DeletedContactsFragment_ViewBinding implements Unbinder {
  private DeletedContactsFragment target;

  private View rootBottomSheetView;
  private View bottomSheetCancelView;

  @UiThread
  public DeletedContactsFragment_ViewBinding(final DeletedContactsFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.contactsView = Utils.findRequiredViewAsType(source, R.id.contacts_list, "field 'contactsView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    // One lookup serves both the field and the click handler; the description string names both
    // for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.root_bottom_sheet, "field 'rootBottomSheet' and method 'onClickRootBottomSheet'");
    target.rootBottomSheet = Utils.castView(view, R.id.root_bottom_sheet, "field 'rootBottomSheet'", ViewGroup.class);
    rootBottomSheetView = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a double tap
    // reaches onClickRootBottomSheet once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRootBottomSheet();
      }
    });
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", ViewGroup.class);
    target.bottomSheetTitle = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_title, "field 'bottomSheetTitle'", TextView.class);
    target.bottomSheetList = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_list, "field 'bottomSheetList'", ViewGroup.class);
    target.bottomSheetButton = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_button, "field 'bottomSheetButton'", Button.class);
    view = Utils.findRequiredView(source, R.id.bottom_sheet_cancel, "field 'bottomSheetCancel' and method 'onClickBottomSheetCancel'");
    target.bottomSheetCancel = Utils.castView(view, R.id.bottom_sheet_cancel, "field 'bottomSheetCancel'", TextView.class);
    bottomSheetCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBottomSheetCancel();
      }
    });
    // The drawable is resolved from the source view's context, so it follows that context's theme
    // and resources.
    target.divider = ContextCompat.getDrawable(source.getContext(), R.drawable.divider);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeletedContactsFragment target = this.target;
    // A second call fails fast, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.contactsView = null;
    target.progressBar = null;
    target.rootBottomSheet = null;
    target.bottomSheet = null;
    target.bottomSheetTitle = null;
    target.bottomSheetList = null;
    target.bottomSheetButton = null;
    target.bottomSheetCancel = null;

    // Clearing the listeners stops these views from holding the anonymous listeners, which refer
    // to the fragment.
    rootBottomSheetView.setOnClickListener(null);
    rootBottomSheetView = null;
    bottomSheetCancelView.setOnClickListener(null);
    bottomSheetCancelView = null;
  }
}
