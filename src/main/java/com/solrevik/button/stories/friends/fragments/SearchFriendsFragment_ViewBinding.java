/*
 * Binds the search-friends fragment's views on top of the base search fragment's bindings. super
 * binds the inherited fields first, then this constructor finds four required views and reads the
 * hint string from resources. unbind nulls these four fields and then hands over to the base
 * unbind.
 */
package com.solrevik.button.stories.friends.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.stories.search.fragments.BaseSearchFragment_ViewBinding;
import com.solvarel.components.toolbars.VeonSimpleToolbar;

public class SearchFriendsFragment_ViewBinding extends BaseSearchFragment_ViewBinding {
  private SearchFriendsFragment target;

  @UiThread
  public SearchFriendsFragment_ViewBinding(SearchFriendsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.usersList = Utils.findRequiredViewAsType(source, R.id.users_list, "field 'usersList'", RecyclerView.class);
    target.placeholderLayout = Utils.findRequiredViewAsType(source, R.id.placeholder_layout, "field 'placeholderLayout'", LinearLayout.class);
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonSimpleToolbar.class);
    target.searchIconView = Utils.findRequiredViewAsType(source, R.id.search_back_button, "field 'searchIconView'", ImageView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The hint is read once at bind time from the source view's context, so it follows that
    // context's resources, such as its locale.
    target.searchFieldHint = res.getString(R.string.find_people_veon);
  }

  @Override
  public void unbind() {
    SearchFriendsFragment target = this.target;
    // A second unbind call throws here before it reaches super.unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usersList = null;
    target.placeholderLayout = null;
    target.veonToolbar = null;
    target.searchIconView = null;

    // Runs last so the base class clears the inherited fields after this class's own.
    super.unbind();
  }
}
