/*
 * Callback reporting a click on the item at the given position.
 */
package com.solrevik.button.stories.common.widget;

public interface ItemClickListener {

    void onItemClick(int position);

}
