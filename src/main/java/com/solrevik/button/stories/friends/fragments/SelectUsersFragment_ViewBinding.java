/*
 * Binds the user-selection fragment's views, its bottom-sheet click handlers and two resources.
 * Five views are required; the bottom-sheet root, title, list, cancel button and create-group view
 * are optional, so the same binding works for layouts with or without them. Views that get click
 * listeners are kept in fields so unbind can take the listeners off again after nulling the
 * fragment's fields.
 */
package com.solrevik.button.stories.friends.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.stories.common.widget.FlowLayout;

public class SelectUsersFragment_ViewBinding implements Unbinder {
  private SelectUsersFragment target;

  /**
   * Kept only so unbind can remove the click listeners; each stays null when its view is absent.
   */
  private View rootBottomSheetClickView;
  private View bottomSheetCancelClickView;
  private View createGroupClickView;

  @UiThread
  public SelectUsersFragment_ViewBinding(final SelectUsersFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.users_list, "field 'recyclerView'", RecyclerView.class);
    target.searchDelimiter = Utils.findRequiredView(source, R.id.search_layout_delimiter, "field 'searchDelimiter'");
    target.usersScrollView = Utils.findRequiredViewAsType(source, R.id.users_scroll, "field 'usersScrollView'", ScrollView.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flow, "field 'flowLayout'", FlowLayout.class);
    target.usersView = Utils.findRequiredView(source, R.id.users, "field 'usersView'");
    // Found with plain findViewById because the bottom sheet is optional; a missing view is cast
    // as null and gets no listener.
    View view = source.findViewById(R.id.root_bottom_sheet);
    target.bottomSheetView = Utils.castView(view, R.id.root_bottom_sheet, "field 'bottomSheetView'", ViewGroup.class);
    if (view != null) {
      rootBottomSheetClickView = view;
      // DebouncingOnClickListener drops repeat clicks that arrive before its posted reset runs, so
      // a double tap fires once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickRootBottomSheet();
        }
      });
    }
    target.bottomSheetTitleView = Utils.findOptionalViewAsType(source, R.id.bottom_sheet_title, "field 'bottomSheetTitleView'", TextView.class);
    target.bottomSheetList = Utils.findOptionalViewAsType(source, R.id.bottom_sheet_list, "field 'bottomSheetList'", ViewGroup.class);
    view = source.findViewById(R.id.bottom_sheet_cancel);
    target.bottomSheetCancel = Utils.castView(view, R.id.bottom_sheet_cancel, "field 'bottomSheetCancel'", TextView.class);
    if (view != null) {
      bottomSheetCancelClickView = view;
      // Cancel calls the same handler as a tap on the bottom-sheet root, so both run identical
      // code.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickRootBottomSheet();
        }
      });
    }
    // create_group has no field in the fragment; only its click is bound, to onClickGroupChat.
    view = source.findViewById(R.id.create_group);
    if (view != null) {
      createGroupClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickGroupChat();
        }
      });
    }

    Context context = source.getContext();
    Resources res = context.getResources();
    // The divider drawable and the unknown label are loaded once at bind time from the source
    // view's context.
    target.divider = ContextCompat.getDrawable(context, R.drawable.divider);
    target.unknown = res.getString(R.string.unknown);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectUsersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.searchDelimiter = null;
    target.usersScrollView = null;
    target.flowLayout = null;
    target.usersView = null;
    target.bottomSheetView = null;
    target.bottomSheetTitleView = null;
    target.bottomSheetList = null;
    target.bottomSheetCancel = null;

    // Removing the listeners drops each view's reference to its anonymous listener, which holds
    // the fragment.
    if (rootBottomSheetClickView != null) {
      rootBottomSheetClickView.setOnClickListener(null);
      rootBottomSheetClickView = null;
    }
    if (bottomSheetCancelClickView != null) {
      bottomSheetCancelClickView.setOnClickListener(null);
      bottomSheetCancelClickView = null;
    }
    if (createGroupClickView != null) {
      createGroupClickView.setOnClickListener(null);
      createGroupClickView = null;
    }
  }
}
