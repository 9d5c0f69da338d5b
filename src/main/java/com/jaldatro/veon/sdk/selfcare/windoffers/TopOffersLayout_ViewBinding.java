/*
 * Looks up the views of TopOffersLayout by id, assigns them to its bound fields, reads one
 * dimension as a pixel size, and clears those view fields again on unbind. A binding object can be
 * unbound only once.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.Carousel;

public final class TopOffersLayout_ViewBinding implements Unbinder {
  private TopOffersLayout target;

  @UiThread
  public TopOffersLayout_ViewBinding(TopOffersLayout target) {
    // Uses the target as its own source, so every id is searched inside the layout's own view
    // tree.
    this(target, target);
  }

  @UiThread
  public TopOffersLayout_ViewBinding(TopOffersLayout target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing, naming the field in the message.
    target.mTopOffersRoot = Utils.findRequiredView(source, R.id.selfcare_windoffers_carousel_root, "field 'mTopOffersRoot'");
    target.mTopOffersLoading = Utils.findRequiredView(source, R.id.selfcare_windoffers_carousel_loading, "field 'mTopOffersLoading'");
    target.mTopOffersTitle = Utils.findRequiredView(source, R.id.selfcare_windoffers_carousel_title, "field 'mTopOffersTitle'");
    target.mTopOffersContent = Utils.findRequiredView(source, R.id.selfcare_windoffers_carousel_content, "field 'mTopOffersContent'");
    target.mCarousel = Utils.findRequiredViewAsType(source, R.id.selfcare_windoffers_carousel_carousel, "field 'mCarousel'", Carousel.class);
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.selfcare_windoffers_carousel_page_indicator, "field 'mPageIndicator'", RadioGroup.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize converts the dimension to whole pixels.
    target.mMyVeonStripWidth = res.getDimensionPixelSize(R.dimen.width_3dp);
  }

  @Override
  public void unbind() {
    TopOffersLayout target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; the int dimension field keeps its value.
    target.mTopOffersRoot = null;
    target.mTopOffersLoading = null;
    target.mTopOffersTitle = null;
    target.mTopOffersContent = null;
    target.mCarousel = null;
    target.mPageIndicator = null;
  }
}
