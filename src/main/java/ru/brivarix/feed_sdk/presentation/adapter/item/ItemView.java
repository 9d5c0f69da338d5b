/*
 * Base for list rows that pair a value with a layout id and bind it onto an Android View.
 * Subclasses supply the layout and the full bind, and may override the comparison hooks, the
 * payload bind, searchString and getItemId. The click and event listeners are only stored here,
 * for subclasses to call from bind. The position is whatever was last passed to setPosition.
 */
package ru.brivarix.feed_sdk.presentation.adapter.item;

import android.support.annotation.NonNull;
import android.view.View;

import java.util.List;

public abstract class ItemView<T> {

    protected T value;
    protected OnItemViewClickListener<T> onItemViewClickListener;
    protected EventListener<T> eventListener;
    /**
     * Starts at 0 and changes only through setPosition.
     */
    protected int position;

    public ItemView(@NonNull T value, OnItemViewClickListener<T> onItemViewClickListener) {
        this.value = value;
        this.onItemViewClickListener = onItemViewClickListener;
    }

    public ItemView(@NonNull T value, OnItemViewClickListener<T> onItemViewClickListener, EventListener<T> eventListener) {
        this(value, onItemViewClickListener);
        this.eventListener = eventListener;
    }

    public abstract int getLayoutId();

    /**
     * Does nothing by default, so payload updates have no effect unless a subclass overrides this;
     * it does not fall back to bind(View).
     */
    public void bind(View view, List<Object> payloads) {}

    public abstract void bind(View view);

    public T getValue() {
        return value;
    }

    public OnItemViewClickListener<T> getOnItemViewClickListener() { return onItemViewClickListener; }

    public EventListener<T> getEventListener() {
        return eventListener;
    }

    /**
     * Without a hashCode override this is the wrapper's identity hash, so two wrappers of the same
     * value get different ids.
     */
    public int getItemId() {
        return hashCode();
    }

    public String searchString() {
        return "";
    }

    /**
     * With the default empty searchString, only an empty predicate matches, because
     * "".contains("") is true; a null predicate makes String.contains throw.
     */
    public boolean filter(String predicate) {
        return searchString().contains(predicate);
    }

    /**
     * Any two rows with the same layout id count as the same item, whatever values they hold.
     */
    public boolean areItemsTheSame(ItemView<?> item) {
        return getLayoutId() == item.getLayoutId();
    }

    /**
     * A null value on either side gives false; otherwise equal value hash codes count as equal
     * content, even when the hashes collide.
     */
    public boolean areContentsTheSame(ItemView<?> item) {
        return getValue() != null && item.getValue() != null && getValue().hashCode() == item.getValue().hashCode();
    }

    /**
     * Null means there is no partial-change payload.
     */
    public Object getChangePayload(ItemView<?> item) {
        return null;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
