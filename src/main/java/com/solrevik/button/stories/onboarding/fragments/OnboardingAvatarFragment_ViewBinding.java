/*
 * Connects OnboardingAvatarFragment's view fields and handlers to its inflated layout and undoes
 * that on unbind. The constructor looks up every required view, writes it into the fragment's
 * fields, and installs listeners that forward clicks and switch changes to the fragment's methods.
 * Each view that gets a listener is also kept in its own field so unbind can remove the listener
 * later. unbind clears the fragment's fields and these references; calling it a second time
 * throws.
 */
package com.solrevik.button.stories.onboarding.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class OnboardingAvatarFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private OnboardingAvatarFragment target;

  /**
   * Views holding listeners, kept only so unbind can clear them.
   */
  private View avatarClick;
  private View avatarEmptyClick;
  private View continueClick;
  private View findSwitch;
  private View locationSwitch;
  private View locationInfoClick;
  private View cameraClick;
  private View takeSnapClick;
  private View tryAgainClick;

  @UiThread
  public OnboardingAvatarFragment_ViewBinding(final OnboardingAvatarFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent; the description string names the field and
    // method that need the view, for that error message.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatarView' and method 'onClickAvatar'");
    target.avatarView = Utils.castView(view, R.id.avatar, "field 'avatarView'", ImageView.class);
    avatarClick = view;
    // Click listeners are debounced, so rapid repeated taps are dropped instead of reaching the
    // fragment several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    // avatar_empty, camera and take_snap all lead to the same onClickAvatar as the avatar itself.
    view = Utils.findRequiredView(source, R.id.avatar_empty, "field 'avatarEmptyView' and method 'onClickAvatar'");
    target.avatarEmptyView = view;
    avatarEmptyClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.progressView = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressView'");
    view = Utils.findRequiredView(source, R.id.continue_button, "field 'continueButton' and method 'onClickContinue'");
    target.continueButton = view;
    continueClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContinue();
      }
    });
    target.tryAgainLayout = Utils.findRequiredView(source, R.id.try_again_layout, "field 'tryAgainLayout'");
    // Switch listeners are not debounced and fire on every state change, including the fragment's
    // own setChecked calls.
    view = Utils.findRequiredView(source, R.id.let_people_find_me, "field 'letPeopleFindMeView' and method 'onCheckedChangedFind'");
    target.letPeopleFindMeView = Utils.castView(view, R.id.let_people_find_me, "field 'letPeopleFindMeView'", SwitchCompat.class);
    findSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangedFind(p1);
      }
    });
    // Forwards every change of the location switch to onCheckedChangedLocation, which decides
    // whether to tell the presenter.
    view = Utils.findRequiredView(source, R.id.show_where_i_am, "field 'showWhereIamView' and method 'onCheckedChangedLocation'");
    target.showWhereIamView = Utils.castView(view, R.id.show_where_i_am, "field 'showWhereIamView'", SwitchCompat.class);
    locationSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangedLocation(p1);
      }
    });
    target.showWhereIamTitle = Utils.findRequiredViewAsType(source, R.id.show_where_i_am_title, "field 'showWhereIamTitle'", TextView.class);
    target.showWhereIamDesc = Utils.findRequiredViewAsType(source, R.id.show_where_i_am_desc, "field 'showWhereIamDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.show_where_i_am_info, "field 'showWhereIamInfo' and method 'onClickLocationInfo'");
    target.showWhereIamInfo = view;
    locationInfoClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLocationInfo();
      }
    });
    // camera and take_snap are bound only for clicks; the fragment has no field for them.
    view = Utils.findRequiredView(source, R.id.camera, "method 'onClickAvatar'");
    cameraClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.take_snap, "method 'onClickAvatar'");
    takeSnapClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    // The retry button is bound only for clicks; the fragment keeps a field for its surrounding
    // layout, not for the button.
    view = Utils.findRequiredView(source, R.id.try_again_button, "method 'onClickTryAgain'");
    tryAgainClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTryAgain();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OnboardingAvatarFragment target = this.target;
    // Guards against a second unbind, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With the fields nulled, the fragment's null checks on continueButton and showWhereIamView
    // see the unbound state.
    target.avatarView = null;
    target.avatarEmptyView = null;
    target.nameView = null;
    target.progressView = null;
    target.continueButton = null;
    target.tryAgainLayout = null;
    target.letPeopleFindMeView = null;
    target.showWhereIamView = null;
    target.showWhereIamTitle = null;
    target.showWhereIamDesc = null;
    target.showWhereIamInfo = null;

    // Listeners are removed so the views no longer call into the fragment after unbinding.
    avatarClick.setOnClickListener(null);
    avatarClick = null;
    avatarEmptyClick.setOnClickListener(null);
    avatarEmptyClick = null;
    continueClick.setOnClickListener(null);
    continueClick = null;
    ((CompoundButton) findSwitch).setOnCheckedChangeListener(null);
    findSwitch = null;
    ((CompoundButton) locationSwitch).setOnCheckedChangeListener(null);
    locationSwitch = null;
    locationInfoClick.setOnClickListener(null);
    locationInfoClick = null;
    cameraClick.setOnClickListener(null);
    cameraClick = null;
    takeSnapClick.setOnClickListener(null);
    takeSnapClick = null;
    tryAgainClick.setOnClickListener(null);
    tryAgainClick = null;
  }
}
