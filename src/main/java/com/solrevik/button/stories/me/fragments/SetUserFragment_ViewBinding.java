/*
 * Connects SetUserFragment's fields to views in its inflated layout, wires seven click handlers to
 * the fragment's methods, and loads one dimension and one drawable from resources. unbind reverses
 * all of this. The constructor looks up each view by id in source and stores it on the target. If
 * a required view is missing or has the wrong type, the lookup throws and its message uses the
 * quoted description. Each clickable view is also kept in a field of this class so that unbind can
 * detach its listener after the target's references are cleared. unbind may run only once: a
 * second call finds target null and throws.
 */
package com.solrevik.button.stories.me.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solvarel.components.toolbars.VeonToolbar;

public class SetUserFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind, which sets this field to null; that null then marks the
   * binding as already cleared.
   */
  private SetUserFragment target;

  /**
   * The click-target fields hold the same views that the target's fields hold. unbind nulls the
   * target's references first, so it needs these copies to remove the listeners afterwards.
   */
  private View avatarClickTarget;

  private View birthdayClickTarget;

  private View cityClickTarget;

  private View relationshipClickTarget;

  private View genderClickTarget;

  private View avatarEmptyClickTarget;

  private View verifyEmailClickTarget;

  @UiThread
  public SetUserFragment_ViewBinding(final SetUserFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView and castView are separate calls because the uncast View is still needed to
    // attach the listener. The description names both the field and the method, so a missing view
    // reports both users of it.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatarView' and method 'onClickAvatar'");
    target.avatarView = Utils.castView(view, R.id.avatar, "field 'avatarView'", ImageView.class);
    avatarClickTarget = view;
    // ButterKnife's debouncing listener ignores further clicks, on any debouncing listener, until
    // a re-enable it posts to the main thread has run. A fast double tap therefore calls
    // onClickAvatar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    // progressView is stored as a plain View, so no type check is made for it.
    target.progressView = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressView'");
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonToolbar.class);
    target.firstNameEditLayout = Utils.findRequiredViewAsType(source, R.id.first_name_edit_layout, "field 'firstNameEditLayout'", TextInputLayout.class);
    target.lastNameEditLayout = Utils.findRequiredViewAsType(source, R.id.last_name_edit_layout, "field 'lastNameEditLayout'", TextInputLayout.class);
    target.emailEditLayout = Utils.findRequiredViewAsType(source, R.id.email_edit_layout, "field 'emailEditLayout'", TextInputLayout.class);
    target.emailInfoLayout = Utils.findRequiredView(source, R.id.email_info_layout, "field 'emailInfoLayout'");
    target.firstNameEdit = Utils.findRequiredViewAsType(source, R.id.first_name_edit, "field 'firstNameEdit'", TextInputEditText.class);
    target.lastNameEdit = Utils.findRequiredViewAsType(source, R.id.last_name_edit, "field 'lastNameEdit'", TextInputEditText.class);
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'emailEdit'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.birthday_edit, "field 'birthdayEdit' and method 'onClickBirthday'");
    target.birthdayEdit = Utils.castView(view, R.id.birthday_edit, "field 'birthdayEdit'", TextView.class);
    birthdayClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBirthday();
      }
    });
    view = Utils.findRequiredView(source, R.id.city_text, "field 'cityView' and method 'onClickCity'");
    target.cityView = Utils.castView(view, R.id.city_text, "field 'cityView'", TextView.class);
    cityClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCity();
      }
    });
    view = Utils.findRequiredView(source, R.id.relationship_text, "field 'relationshipText' and method 'onClickRelationship'");
    target.relationshipText = Utils.castView(view, R.id.relationship_text, "field 'relationshipText'", TextView.class);
    relationshipClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRelationship();
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_text, "field 'genderText' and method 'onClickGender'");
    target.genderText = Utils.castView(view, R.id.gender_text, "field 'genderText'", TextView.class);
    genderClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGender();
      }
    });
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    // The empty-avatar placeholder also calls onClickAvatar, so the filled avatar and the empty
    // one start the same flow. No cast is made because the field is a plain View.
    view = Utils.findRequiredView(source, R.id.avatar_empty, "field 'avatarEmptyView' and method 'onClickAvatar'");
    target.avatarEmptyView = view;
    avatarEmptyClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.verify_email, "field 'verifyEmailView' and method 'onClickVerifyEmail'");
    target.verifyEmailView = Utils.castView(view, R.id.verify_email, "field 'verifyEmailView'", TextView.class);
    verifyEmailClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVerifyEmail();
      }
    });
    // Resources are read through the source view's context. getDimensionPixelSize turns the
    // dimension into a whole pixel count, so verifiedIconSize is ready for use as a size in
    // pixels.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.verifiedIconSize = res.getDimensionPixelSize(R.dimen.icon_size_small);
    target.verifiedDrawable = ContextCompat.getDrawable(context, R.drawable.circle_accept);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the field before any other work means a repeated
    // unbind throws at once, before it touches any reference that is already cleared.
    SetUserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarView = null;
    target.progressView = null;
    target.veonToolbar = null;
    target.firstNameEditLayout = null;
    target.lastNameEditLayout = null;
    target.emailEditLayout = null;
    target.emailInfoLayout = null;
    target.firstNameEdit = null;
    target.lastNameEdit = null;
    target.emailEdit = null;
    target.birthdayEdit = null;
    target.cityView = null;
    target.relationshipText = null;
    target.genderText = null;
    target.root = null;
    target.avatarEmptyView = null;
    target.verifyEmailView = null;

    // Each anonymous listener captured target, so removing the listeners also drops the views'
    // path back to the fragment.
    avatarClickTarget.setOnClickListener(null);
    avatarClickTarget = null;
    birthdayClickTarget.setOnClickListener(null);
    birthdayClickTarget = null;
    cityClickTarget.setOnClickListener(null);
    cityClickTarget = null;
    relationshipClickTarget.setOnClickListener(null);
    relationshipClickTarget = null;
    genderClickTarget.setOnClickListener(null);
    genderClickTarget = null;
    avatarEmptyClickTarget.setOnClickListener(null);
    avatarEmptyClickTarget = null;
    verifyEmailClickTarget.setOnClickListener(null);
    verifyEmailClickTarget = null;
  }
}
