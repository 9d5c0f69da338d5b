/*
 * Binds CombinedContactsListFragment's view fields to views looked up in a source view, attaches
 * three debounced click handlers that call fragment methods, and loads two boolean flags and four
 * colors from resources. The constructor must run before the fragment reads these fields. unbind()
 * undoes the binding once: it nulls the view fields and detaches every listener, and a second call
 * throws IllegalStateException. The fields view2131821162, view2131821163 and view2131820892 keep
 * the clicked views only so that unbind() can reach them.
 */
package com.solrevik.button.stories.friends.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class CombinedContactsListFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind() can clear the fragment's fields; set to null by unbind(), which is how a
   * repeated call is detected.
   */
  private CombinedContactsListFragment target;

  private View view2131821162;

  private View view2131821163;

  private View view2131820892;

  @UiThread
  public CombinedContactsListFragment_ViewBinding(final CombinedContactsListFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, and the quoted text names the
    // field in that error, so a layout lacking any of these ids fails at bind time instead of
    // leaving a null field.
    target.rootView = Utils.findRequiredView(source, R.id.root, "field 'rootView'");
    target.combinedList = Utils.findRequiredViewAsType(source, R.id.users_list, "field 'combinedList'", RecyclerView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // One lookup serves both the tabContacts field and its click handler; castView then checks
    // that the view really is a TextView.
    view = Utils.findRequiredView(source, R.id.tab_contacts, "field 'tabContacts' and method 'onClickContacts'");
    target.tabContacts = Utils.castView(view, R.id.tab_contacts, "field 'tabContacts'", TextView.class);
    view2131821162 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled and
    // re-enabled on the next frame, so a fast double tap calls onClickContacts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContacts();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_channels, "field 'tabChannelsText' and method 'onClickChannels'");
    target.tabChannelsText = Utils.castView(view, R.id.tab_channels, "field 'tabChannelsText'", TextView.class);
    view2131821163 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChannels();
      }
    });
    target.channelsList = Utils.findRequiredViewAsType(source, R.id.channels_list, "field 'channelsList'", ViewGroup.class);
    target.tabs = Utils.findRequiredView(source, R.id.type_tabs, "field 'tabs'");
    // The bottom sheet is bound only for its click and no fragment field holds it, so
    // view2131820892 is the only reference unbind() can use to detach it.
    view = Utils.findRequiredView(source, R.id.bottom_sheet, "method 'onClickBottomSheet'");
    view2131820892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBottomSheet();
      }
    });

    // Flags and colors resolve through the source view's context, so they follow that context's
    // resource qualifiers and theme.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.beelineOffersEnabled = res.getBoolean(R.bool.beeline_offers_enabled);
    target.contentfulOffersEnabled = res.getBoolean(R.bool.contentful_offers_enabled);
    target.grayTextColor = ContextCompat.getColor(context, R.color.gray_chat_text);
    target.activeColor = ContextCompat.getColor(context, R.color.black_solid);
    target.inactiveBackgroundColor = ContextCompat.getColor(context, R.color.white_gray);
    target.activeBackgroundColor = ContextCompat.getColor(context, R.color.white);
  }

  @Override
  @CallSuper
  public void unbind() {
    CombinedContactsListFragment target = this.target;
    // The check runs before anything is nulled, so a second call fails without changing the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.combinedList = null;
    target.progressBar = null;
    target.refreshLayout = null;
    target.tabContacts = null;
    target.tabChannelsText = null;
    target.channelsList = null;
    target.tabs = null;

    // Each anonymous listener captures target; clearing the listeners drops the views' hold on the
    // fragment.
    view2131821162.setOnClickListener(null);
    view2131821162 = null;
    view2131821163.setOnClickListener(null);
    view2131821163 = null;
    view2131820892.setOnClickListener(null);
    view2131820892 = null;
  }
}
