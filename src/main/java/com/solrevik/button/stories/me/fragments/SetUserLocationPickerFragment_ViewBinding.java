/*
 * Looks up the location picker's toolbar and its two auto-complete fields by id in the inflated
 * view and assigns them to the fragment; unbind clears them. A missing or wrongly typed view makes
 * the constructor throw.
 */
package com.solrevik.button.stories.me.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solvarel.components.toolbars.VeonSimpleToolbar;

public class SetUserLocationPickerFragment_ViewBinding implements Unbinder {
  private SetUserLocationPickerFragment target;

  @UiThread
  public SetUserLocationPickerFragment_ViewBinding(SetUserLocationPickerFragment target,
      View source) {
    this.target = target;

    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonSimpleToolbar.class);
    target.countryPicker = Utils.findRequiredViewAsType(source, R.id.country_picker, "field 'countryPicker'", AutoCompleteTextView.class);
    target.cityPicker = Utils.findRequiredViewAsType(source, R.id.city_picker, "field 'cityPicker'", AutoCompleteTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetUserLocationPickerFragment target = this.target;
    // Nulling target first makes it the marker for a cleared binding, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.veonToolbar = null;
    target.countryPicker = null;
    target.cityPicker = null;
  }
}
