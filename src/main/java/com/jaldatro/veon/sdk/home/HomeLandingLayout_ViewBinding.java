/*
 * Connects HomeLandingLayout to its views. The constructor looks up the offer id field and
 * fourteen clickable views in the source view, and gives each clickable view a listener that calls
 * one handler on the target. Each looked-up view is kept in its own field, so unbind can detach
 * every listener and drop every reference. The constructors are annotated to run on the UI thread,
 * and unbind may only be called once.
 */
package com.jaldatro.veon.sdk.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class HomeLandingLayout_ViewBinding implements Unbinder {
  /**
   * Points to the layout being bound. unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  private HomeLandingLayout target;

  private View view2131558689;

  private View view2131558690;

  private View view2131558694;

  private View view2131558695;

  private View view2131558692;

  private View view2131558693;

  private View view2131558688;

  private View view2131558691;

  private View view2131558696;

  private View view2131558699;

  private View view2131558687;

  private View view2131558686;

  private View view2131558697;

  private View view2131558700;

  @UiThread
  public HomeLandingLayout_ViewBinding(HomeLandingLayout target) {
    // Uses the layout itself as the source view in which child views are searched for.
    this(target, target);
  }

  @UiThread
  public HomeLandingLayout_ViewBinding(final HomeLandingLayout target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // is not an EditText. A layout without the offer box therefore fails when the binding is
    // built, not later on a click.
    target.mOfferId = Utils.findRequiredViewAsType(source, R.id.home_dashboard_offer_id, "field 'mOfferId'", EditText.class);
    // Each required view is saved in its field before its listener is set, so unbind later clears
    // exactly the views that were wired here.
    view = Utils.findRequiredView(source, R.id.home_dashboard_paymentmeans, "method 'onPaymentMeansClick'");
    view2131558689 = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // handled, so a double tap starts one navigation or request instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaymentMeansClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_dashboard_paymentmethods, "method 'onPaymentMethodsClick'");
    view2131558690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaymentMethodsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_dashboard_logout, "method 'onLogoutClick'");
    view2131558694 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_dashboard_delete, "method 'onDeleteClick'");
    view2131558695 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_dashboard_update, "method 'onUpdateClick'");
    view2131558692 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_dashboard_get, "method 'onGetClick'");
    view2131558693 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_dashboard_topup, "method 'onTopupClicked'");
    view2131558688 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopupClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_dashboard_add_new_card, "method 'onAddNewCardClick'");
    view2131558691 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddNewCardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_dashboard_change_password, "method 'onChangePasswordClick'");
    view2131558696 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_dashboard_show_offer, "method 'onShowOfferClicked'");
    view2131558699 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowOfferClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_dashboard_offers, "method 'onOffersListClicked'");
    view2131558687 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOffersListClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_language_settings, "method 'onLanguageClicked'");
    view2131558686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLanguageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_dashboard_existing_consents, "method 'onExistingConsentsClicked'");
    view2131558697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExistingConsentsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_dashboard_mysubscriptions, "method 'onMySubscriptionsClick'");
    view2131558700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMySubscriptionsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local variable before clearing the field, so the null check rejects
    // any second call with an IllegalStateException.
    HomeLandingLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the field and every listener lets both the views and the layout be released, even
    // if some view lives longer than this binding.
    target.mOfferId = null;

    // Every listener is removed and its view reference set to null, covering the same fourteen
    // views bound in the constructor. None of these fields can be null here, because the
    // constructor throws if any view is missing.
    view2131558689.setOnClickListener(null);
    view2131558689 = null;
    view2131558690.setOnClickListener(null);
    view2131558690 = null;
    view2131558694.setOnClickListener(null);
    view2131558694 = null;
    view2131558695.setOnClickListener(null);
    view2131558695 = null;
    view2131558692.setOnClickListener(null);
    view2131558692 = null;
    view2131558693.setOnClickListener(null);
    view2131558693 = null;
    view2131558688.setOnClickListener(null);
    view2131558688 = null;
    view2131558691.setOnClickListener(null);
    view2131558691 = null;
    view2131558696.setOnClickListener(null);
    view2131558696 = null;
    view2131558699.setOnClickListener(null);
    view2131558699 = null;
    view2131558687.setOnClickListener(null);
    view2131558687 = null;
    view2131558686.setOnClickListener(null);
    view2131558686 = null;
    view2131558697.setOnClickListener(null);
    view2131558697 = null;
    // This is the last listener removal; after it the binding holds no view references.
    view2131558700.setOnClickListener(null);
    view2131558700 = null;
  }
}
