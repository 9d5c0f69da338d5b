/*
 * Binds the fragment's view fields to views found by id in its inflated layout, wires the
 * clear-search and bottom-sheet-cancel clicks to the fragment's handlers, and loads the divider
 * drawable. The constructor does all of this for one view tree, and unbind undoes it once by
 * nulling the view fields and removing both click listeners.
 */
package com.solrevik.button.stories.friends.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.veon.sdk.invite.InviteSocialBannerLayout;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

public class ChooseFriendsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses it to detect a second call.
   */
  private ChooseFriendsFragment target;

  /**
   * The two click views are kept so unbind can remove their listeners.
   */
  private View clearButtonView;
  private View bottomSheetCancelView;

  @UiThread
  public ChooseFriendsFragment_ViewBinding(final ChooseFriendsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'toolbar'", VeonToolbar.class);
    target.selectedUsersList = Utils.findRequiredViewAsType(source, R.id.selected_users_list, "field 'selectedUsersList'", RecyclerView.class);
    target.friendsList = Utils.findRequiredViewAsType(source, R.id.friends_list, "field 'friendsList'", RecyclerView.class);
    target.searchViewField = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'searchViewField'", EditText.class);
    target.searchBackButton = Utils.findRequiredView(source, R.id.search_back_button, "field 'searchBackButton'");
    // One view serves as both the clearButton field and the click source for onClickClearSearch.
    view = Utils.findRequiredView(source, R.id.clear, "field 'clearButton' and method 'onClickClearSearch'");
    target.clearButton = view;
    clearButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClearSearch();
      }
    });
    target.bottomSheetView = Utils.findRequiredViewAsType(source, R.id.root_bottom_sheet, "field 'bottomSheetView'", ViewGroup.class);
    target.bottomSheetTitleView = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_title, "field 'bottomSheetTitleView'", TextView.class);
    target.bottomSheetList = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_list, "field 'bottomSheetList'", ViewGroup.class);
    target.mSocialInviteBannerView = Utils.findRequiredViewAsType(source, R.id.invite_banner, "field 'mSocialInviteBannerView'", InviteSocialBannerLayout.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.selectionContainer = Utils.findRequiredView(source, R.id.selection_container, "field 'selectionContainer'");
    target.mLoadingIndicatorLayout = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'mLoadingIndicatorLayout'", VeonOverlayLoader.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'mErrorLayout'", OverlayErrorLayout.class);
    // The cancel view is bound only for its click handler and has no field on the fragment.
    view = Utils.findRequiredView(source, R.id.bottom_sheet_cancel, "method 'onClickBottomSheetBottomCancel'");
    bottomSheetCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBottomSheetBottomCancel();
      }
    });
    // The divider is loaded from the context of the source view.
    target.divider = ContextCompat.getDrawable(source.getContext(), R.drawable.divider);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseFriendsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.toolbar = null;
    target.selectedUsersList = null;
    target.friendsList = null;
    target.searchViewField = null;
    target.searchBackButton = null;
    target.clearButton = null;
    target.bottomSheetView = null;
    target.bottomSheetTitleView = null;
    target.bottomSheetList = null;
    target.mSocialInviteBannerView = null;
    target.separator = null;
    target.selectionContainer = null;
    target.mLoadingIndicatorLayout = null;
    target.mErrorLayout = null;

    // The listeners are removed so the views no longer refer to the fragment after unbinding.
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
    bottomSheetCancelView.setOnClickListener(null);
    bottomSheetCancelView = null;
  }
}
