/*
 * Fills DevSettingsActivity's view fields from a source view and routes the checked changes of the
 * four switches to the activity's handler methods. The one-argument constructor uses the window's
 * decor view as the source, so the layout must already be set. Each switch is also kept in a
 * private field, because unbind nulls the activity's fields before it removes the listeners.
 * unbind works once, and a second call throws IllegalStateException.
 */
package com.solrevik.button.stories.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class DevSettingsActivity_ViewBinding implements Unbinder {
  private DevSettingsActivity target;

  private View logSwitch;
  private View veonOutSwitch;
  private View smsOutSwitch;
  private View htmlSwitch;

  @UiThread
  public DevSettingsActivity_ViewBinding(DevSettingsActivity target) {
    // Only called after setContentView, since the required lookups search the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DevSettingsActivity_ViewBinding(final DevSettingsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View logView = Utils.findRequiredView(source, R.id.log, "field 'logView' and method 'onCheckedLog'");
    target.logView = Utils.castView(logView, R.id.log, "field 'logView'", SwitchCompat.class);
    // Kept here because target.logView is cleared in unbind before this listener is removed.
    logSwitch = logView;
    ((CompoundButton) logView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // p1 is the new checked state. This fires for user taps and for the setChecked calls in
        // onCreate whenever the state actually changes.
        target.onCheckedLog(p1);
      }
    });
    View veonOutView = Utils.findRequiredView(source, R.id.veon_out, "field 'veonOutView' and method 'onCheckedVeonOut'");
    target.veonOutView = Utils.castView(veonOutView, R.id.veon_out, "field 'veonOutView'", SwitchCompat.class);
    veonOutSwitch = veonOutView;
    ((CompoundButton) veonOutView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedVeonOut(p1);
      }
    });
    View smsOutView = Utils.findRequiredView(source, R.id.sms_out, "field 'smsOutView' and method 'onCheckedSmsOut'");
    target.smsOutView = Utils.castView(smsOutView, R.id.sms_out, "field 'smsOutView'", SwitchCompat.class);
    smsOutSwitch = smsOutView;
    ((CompoundButton) smsOutView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedSmsOut(p1);
      }
    });
    View htmlView = Utils.findRequiredView(source, R.id.html, "field 'htmlView' and method 'onCheckedHtml'");
    target.htmlView = Utils.castView(htmlView, R.id.html, "field 'htmlView'", SwitchCompat.class);
    htmlSwitch = htmlView;
    ((CompoundButton) htmlView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedHtml(p1);
      }
    });
    // The EditText fields get no listeners here. The activity adds their text watchers itself.
    target.videoFramerateView = Utils.findRequiredViewAsType(source, R.id.video_framerate, "field 'videoFramerateView'", EditText.class);
    target.videoBitrateView = Utils.findRequiredViewAsType(source, R.id.video_bitrate, "field 'videoBitrateView'", EditText.class);
    target.audioBitrateView = Utils.findRequiredViewAsType(source, R.id.audio_bitrate, "field 'audioBitrateView'", EditText.class);
    target.lengthView = Utils.findRequiredViewAsType(source, R.id.length_limit, "field 'lengthView'", EditText.class);
    target.qualityView = Utils.findRequiredViewAsType(source, R.id.quality, "field 'qualityView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DevSettingsActivity target = this.target;
    // A null target means unbind already ran, so repeat calls fail rather than pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.logView = null;
    target.veonOutView = null;
    target.smsOutView = null;
    target.htmlView = null;
    target.videoFramerateView = null;
    target.videoBitrateView = null;
    target.audioBitrateView = null;
    target.lengthView = null;
    target.qualityView = null;

    ((CompoundButton) logSwitch).setOnCheckedChangeListener(null);
    logSwitch = null;
    ((CompoundButton) veonOutSwitch).setOnCheckedChangeListener(null);
    veonOutSwitch = null;
    ((CompoundButton) smsOutSwitch).setOnCheckedChangeListener(null);
    smsOutSwitch = null;
    ((CompoundButton) htmlSwitch).setOnCheckedChangeListener(null);
    htmlSwitch = null;
  }
}
