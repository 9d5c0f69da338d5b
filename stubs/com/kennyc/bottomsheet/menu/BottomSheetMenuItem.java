/*
 * Stand-in for the BottomSheet library's BottomSheetMenuItem (com.kennyc:bottomsheet, not served by
 * the registry). Written from the project's callers.
 */
package com.kennyc.bottomsheet.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.view.menu.ActionMenuItem;

/**
 * A menu item of a {@link com.kennyc.bottomsheet.BottomSheet}: an id, a title and an optional icon.
 */
public class BottomSheetMenuItem extends ActionMenuItem {

    public BottomSheetMenuItem(Context context, int id, String title, @Nullable Drawable icon) {
        super(context, 0, id, 0, 0, title);
        setIcon(icon);
    }
}
