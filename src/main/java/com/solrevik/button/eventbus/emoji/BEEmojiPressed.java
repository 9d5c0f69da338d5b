/*
 * Event carrying the emoji string the user pressed, read back through getEmoji.
 */
package com.solrevik.button.eventbus.emoji;

public class BEEmojiPressed {

    private final String emoji;

    public BEEmojiPressed(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }

}
