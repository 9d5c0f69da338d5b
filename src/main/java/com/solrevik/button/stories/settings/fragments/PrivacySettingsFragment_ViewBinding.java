/*
 * Binds the privacy settings fragment's views from an inflated layout and wires its seven switches
 * to the fragment's toggle methods, then undoes all of it on unbind. The constructor looks up each
 * required view under source and assigns it to the matching field of target. For each switch it
 * also keeps the view in a private field and registers an OnCheckedChangeListener that passes the
 * new checked state to one of the target's switch methods. unbind may run only once: it clears
 * every target field, removes each stored listener and drops the stored views, so the fragment no
 * longer points into the destroyed view tree.
 */
package com.solrevik.button.stories.settings.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solvarel.components.toolbars.VeonToolbar;

public class PrivacySettingsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null and uses that to detect a second
   * call.
   */
  private PrivacySettingsFragment target;

  /**
   * Each of these seven view fields keeps one bound switch only so unbind can later remove its
   * listener; their declaration order differs from the order they are bound in.
   */
  private View view2131821231;

  private View view2131821246;

  private View view2131821234;

  private View view2131821237;

  private View view2131821240;

  private View view2131821243;

  private View view2131821245;

  @UiThread
  public PrivacySettingsFragment_ViewBinding(final PrivacySettingsFragment target, View source) {
    this.target = target;

    View view;
    // root is kept as a plain View, so no cast check applies to it.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    // One lookup serves both the field and the click method, which is why the description names
    // both; the same local view is reused for each switch below.
    view = Utils.findRequiredView(source, R.id.appear_in_public, "field 'appearInPublicSwitcher' and method 'switchDiscovery'");
    // castView fails with an exception naming the field if the found view is not a SwitchCompat,
    // so the later CompoundButton casts cannot fail.
    target.appearInPublicSwitcher = Utils.castView(view, R.id.appear_in_public, "field 'appearInPublicSwitcher'", SwitchCompat.class);
    view2131821231 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // p1 is the new checked state; the listener also fires when code calls setChecked with a
        // different value, not only on user taps, so programmatic updates reach switchDiscovery
        // too.
        target.switchDiscovery(p1);
      }
    });
    target.appearInPublicDivider = Utils.findRequiredView(source, R.id.appear_in_public_divider, "field 'appearInPublicDivider'");
    view = Utils.findRequiredView(source, R.id.last_seen, "field 'lastSeenSwitcher' and method 'switchLastSeen'");
    target.lastSeenSwitcher = Utils.castView(view, R.id.last_seen, "field 'lastSeenSwitcher'", SwitchCompat.class);
    view2131821246 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.switchLastSeen(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.gender, "field 'genderSwitcher' and method 'switchGender'");
    target.genderSwitcher = Utils.castView(view, R.id.gender, "field 'genderSwitcher'", SwitchCompat.class);
    view2131821234 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.switchGender(p1);
      }
    });
    target.genderDivider = Utils.findRequiredView(source, R.id.gender_divider, "field 'genderDivider'");
    view = Utils.findRequiredView(source, R.id.birthday, "field 'birthdaySwitcher' and method 'switchBirthday'");
    target.birthdaySwitcher = Utils.castView(view, R.id.birthday, "field 'birthdaySwitcher'", SwitchCompat.class);
    view2131821237 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.switchBirthday(p1);
      }
    });
    target.birthdayDivider = Utils.findRequiredView(source, R.id.birthday_divider, "field 'birthdayDivider'");
    // The city switch forwards to switchLiveIn rather than a method named after the city field.
    view = Utils.findRequiredView(source, R.id.city, "field 'citySwitcher' and method 'switchLiveIn'");
    target.citySwitcher = Utils.castView(view, R.id.city, "field 'citySwitcher'", SwitchCompat.class);
    view2131821240 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.switchLiveIn(p1);
      }
    });
    target.cityDivider = Utils.findRequiredView(source, R.id.city_divider, "field 'cityDivider'");
    view = Utils.findRequiredView(source, R.id.relationship, "field 'relationSwitcher' and method 'switchRelationship'");
    target.relationSwitcher = Utils.castView(view, R.id.relationship, "field 'relationSwitcher'", SwitchCompat.class);
    view2131821243 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.switchRelationship(p1);
      }
    });
    // findRequiredViewAsType does the lookup and the TextView cast in one call; this view gets no
    // listener.
    target.shareLocationDescription = Utils.findRequiredViewAsType(source, R.id.settings_sharing_description, "field 'shareLocationDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.share_location, "field 'shareLocationSwitcher' and method 'switchShareLocation'");
    target.shareLocationSwitcher = Utils.castView(view, R.id.share_location, "field 'shareLocationSwitcher'", SwitchCompat.class);
    view2131821245 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.switchShareLocation(p1);
      }
    });
    // The remaining views get no listeners and so need no stored reference for unbind.
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.genderLayout = Utils.findRequiredView(source, R.id.gender_layout, "field 'genderLayout'");
    target.relationshipLayout = Utils.findRequiredView(source, R.id.relationship_layout, "field 'relationshipLayout'");
    target.birthdayLayout = Utils.findRequiredView(source, R.id.birthday_layout, "field 'birthdayLayout'");
    target.cityLayout = Utils.findRequiredView(source, R.id.city_layout, "field 'cityLayout'");
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacySettingsFragment target = this.target;
    // A second unbind, or one after the target was cleared, fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so even if a later step throws, a retry is refused.
    this.target = null;

    target.root = null;
    target.appearInPublicSwitcher = null;
    target.appearInPublicDivider = null;
    target.lastSeenSwitcher = null;
    target.genderSwitcher = null;
    target.genderDivider = null;
    target.birthdaySwitcher = null;
    target.birthdayDivider = null;
    target.citySwitcher = null;
    target.cityDivider = null;
    target.relationSwitcher = null;
    target.shareLocationDescription = null;
    target.shareLocationSwitcher = null;
    target.progressBar = null;
    target.genderLayout = null;
    target.relationshipLayout = null;
    target.birthdayLayout = null;
    target.cityLayout = null;
    target.veonToolbar = null;

    ((CompoundButton) view2131821231).setOnCheckedChangeListener(null);
    // Removing each listener matters because every anonymous listener captures the final target
    // parameter and would otherwise keep the fragment reachable through the view.
    view2131821231 = null;
    ((CompoundButton) view2131821246).setOnCheckedChangeListener(null);
    view2131821246 = null;
    ((CompoundButton) view2131821234).setOnCheckedChangeListener(null);
    view2131821234 = null;
    ((CompoundButton) view2131821237).setOnCheckedChangeListener(null);
    view2131821237 = null;
    ((CompoundButton) view2131821240).setOnCheckedChangeListener(null);
    view2131821240 = null;
    ((CompoundButton) view2131821243).setOnCheckedChangeListener(null);
    view2131821243 = null;
    ((CompoundButton) view2131821245).setOnCheckedChangeListener(null);
    view2131821245 = null;
  }
}
