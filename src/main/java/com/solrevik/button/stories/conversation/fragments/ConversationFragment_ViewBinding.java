/*
 * Extends the ChatFragment binding with the conversation screen's search bar, bottom panel and
 * toolbar. The parent constructor runs first, and then this class binds its own views and two
 * debounced search navigation buttons on the same fragment. unbind clears this layer's fields and
 * listeners first, then hands off to the parent's unbind.
 */
package com.solrevik.button.stories.conversation.fragments;

import android.content.Context;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solvarel.components.toolbars.VeonAvatarToolbar;

public class ConversationFragment_ViewBinding extends ChatFragment_ViewBinding {
  /**
   * Typed as ConversationFragment so the subclass-only fields are reachable. unbind nulls it so
   * that a second call throws.
   */
  private ConversationFragment target;

  private View view2131821846;

  private View view2131821847;

  @UiThread
  public ConversationFragment_ViewBinding(final ConversationFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // veon_toolbar must be a VeonAvatarToolbar here. A layout that uses another toolbar class for
    // this id makes the lookup throw IllegalStateException.
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonAvatarToolbar.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'searchView'", EditText.class);
    target.searchCounter = Utils.findRequiredViewAsType(source, R.id.search_counter, "field 'searchCounter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.search_up, "field 'searchUp' and method 'searchUpClicked'");
    target.searchUp = Utils.castView(view, R.id.search_up, "field 'searchUp'", ImageButton.class);
    view2131821846 = view;
    // search_up and search_down each forward debounced clicks to the fragment's search navigation
    // handlers, and both are kept as fields as well as listener holders.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchUpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_down, "field 'searchDown' and method 'searchDownClicked'");
    target.searchDown = Utils.castView(view, R.id.search_down, "field 'searchDown'", ImageButton.class);
    view2131821847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchDownClicked();
      }
    });
    target.bottomPanel = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottomPanel'", LinearLayout.class);
    target.searchEmptyLayout = Utils.findRequiredViewAsType(source, R.id.search_empty_layout, "field 'searchEmptyLayout'", LinearLayout.class);
    target.searchValue = Utils.findRequiredViewAsType(source, R.id.search_value, "field 'searchValue'", TextView.class);

    Context context = source.getContext();
    // Read once at bind time from the source view's resources.
    target.unknown = context.getResources().getString(R.string.unknown);
  }

  @Override
  public void unbind() {
    ConversationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.veonToolbar = null;
    target.searchLayout = null;
    target.searchView = null;
    target.searchCounter = null;
    target.searchUp = null;
    target.searchDown = null;
    target.bottomPanel = null;
    target.searchEmptyLayout = null;
    target.searchValue = null;

    view2131821846.setOnClickListener(null);
    view2131821846 = null;
    view2131821847.setOnClickListener(null);
    view2131821847 = null;

    // Called last, so both layers end up cleared. If this layer was already unbound, the throw
    // above stops the call before it reaches the parent.
    super.unbind();
  }
}
