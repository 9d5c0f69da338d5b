/*
 * Contract with one action, resizeKeyboard, and one query, isFullscreenKeyboard.
 */
package com.solrevik.button.stories.conversation.fragments;

public interface ResizableKeyboard {
    void resizeKeyboard();
    boolean isFullscreenKeyboard();
}
