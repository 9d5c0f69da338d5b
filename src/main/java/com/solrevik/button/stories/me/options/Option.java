package com.solrevik.button.stories.me.options;

/**
 * One choice of an option picker: its text and whether it is the current value.
 */
public class Option {

    private final String text;
    private final boolean current;

    public Option(String text, boolean current) {
        this.text = text;
        this.current = current;
    }

    public String getText() {
        return text;
    }

    public boolean isCurrent() {
        return current;
    }
}
