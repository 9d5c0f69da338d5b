/*
 * Groups loose views so their visibility and checked state can be set together without a real
 * parent layout. Views come in through the constructor or addView and stay in insertion order
 * until clear empties the list.
 */
package com.solrevik.button.stories.common;

import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

public class VirtualViewGroup {
    private final List<View> viewList = new ArrayList<>();

    public VirtualViewGroup() {}

    public VirtualViewGroup(View... views) {
        for (View view : views) {
            addView(view);
        }
    }

    public void setVisibility(int visibility) {
        for (View view : viewList) {
            view.setVisibility(visibility);
        }
    }

    public void setChecked(boolean checked) {
        for (View view : viewList) {
            // Views that are not CompoundButtons are skipped, so a group can mix widget types.
            if (view instanceof CompoundButton) {
                ((CompoundButton) view).setChecked(checked);
            }
        }
    }

    /**
     * Only CompoundButtons are checked, so an empty group, or one without any, returns true.
     */
    public boolean isAllChecked() {
        for (View view : viewList) {
            if (view instanceof CompoundButton) {
                if (!((CompoundButton) view).isChecked()) {
                    return false;
                }
            }
        }

        return true;
    }

    public void addView(View view) {
        viewList.add(view);
    }

    public void clear() {
        viewList.clear();
    }
}
