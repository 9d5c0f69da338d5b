/*
 * Mutable holder of a channel's id and title for analytics, with value equality over both fields.
 */
package ru.brivarix.feed_sdk.presentation.analytics.items;

public class AEChannelItem {
    private String id;
    private String title;

    public AEChannelItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Two items are equal only when their classes match exactly and both id and title are equal,
     * with two nulls counting as equal. Because the class check is exact, a subclass instance
     * never equals a base instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AEChannelItem that = (AEChannelItem) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return title != null ? title.equals(that.title) : that.title == null;

    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }
}
