package com.solrevik.button.emoji.emoji;

/**
 * One emoji of the keyboard: its text (a bracketed key such as "[heart]") with the time it was
 * last used and how often, which order the recents.
 */
public class Emojicon {

    private String emoji;
    private long lastUsedTime;
    private int count;

    public Emojicon(String emoji, long lastUsedTime, int count) {
        this.emoji = emoji;
        this.lastUsedTime = lastUsedTime;
        this.count = count;
    }

    public static Emojicon fromText(String text) {
        return new Emojicon(text, 0, 0);
    }

    public String getEmoji() {
        return emoji;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Emojicon)) {
            return false;
        }
        Emojicon other = (Emojicon) o;
        return lastUsedTime == other.lastUsedTime && count == other.count && emoji.equals(other.emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }

    @Override
    public String toString() {
        return emoji;
    }
}
