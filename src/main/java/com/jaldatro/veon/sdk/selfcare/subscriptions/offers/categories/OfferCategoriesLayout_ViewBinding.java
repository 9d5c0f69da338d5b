/*
 * Butter Knife binding for OfferCategoriesLayout. It finds the toolbar wrapper, toolbar, recycler,
 * loading overlay and error overlay in a source view, assigns them to the layout's fields, and
 * loads a divider drawable from resources. The one-argument constructor uses the layout itself as
 * the source, so its children must already be inflated. unbind clears the view fields and forgets
 * the target, so calling it a second time throws.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

public final class OfferCategoriesLayout_ViewBinding implements Unbinder {
  private OfferCategoriesLayout target;

  @UiThread
  public OfferCategoriesLayout_ViewBinding(OfferCategoriesLayout target) {
    this(target, target);
  }

  @UiThread
  public OfferCategoriesLayout_ViewBinding(OfferCategoriesLayout target, View source) {
    this.target = target;

    // A required lookup throws if the id is not found or the view has the wrong type, and the
    // quoted field name appears in that error.
    target.mToolbarWrapperView = Utils.findRequiredView(source, R.id.selfcare_offer_categories_toolbar_wrapper, "field 'mToolbarWrapperView'");
    target.mVeonLogoToolbar = Utils.findRequiredViewAsType(source, R.id.selfcare_offer_categories_toolbar, "field 'mVeonLogoToolbar'", VeonLogoToolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_categories_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_categories_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mOverlayErrorLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_categories_error, "field 'mOverlayErrorLayout'", OverlayErrorLayout.class);
    Context context = source.getContext();
    target.mGreyLineBackground = ContextCompat.getDrawable(context, R.drawable.grey_line);
  }

  @Override
  public void unbind() {
    OfferCategoriesLayout target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the five view fields are reset here, and mGreyLineBackground keeps its drawable.
    target.mToolbarWrapperView = null;
    target.mVeonLogoToolbar = null;
    target.mRecyclerView = null;
    target.mLoadingLayout = null;
    target.mOverlayErrorLayout = null;
  }
}
