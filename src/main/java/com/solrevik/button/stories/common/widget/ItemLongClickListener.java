/*
 * Callback reporting a long click on the item at the given position.
 */
package com.solrevik.button.stories.common.widget;

public interface ItemLongClickListener {

    void onLongItemClick(int position);

}
