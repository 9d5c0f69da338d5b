/*
 * Callback for items bound while unread; NONE is a shared listener that ignores every call.
 */
package com.solrevik.button.stories.friends.adapters;

public interface UnreadItemBoundListener<T> {

    UnreadItemBoundListener NONE = new UnreadItemBoundListener<Object>() {
        @Override
        public void onItemBound(Object o) {

        }
    };

    void onItemBound(T item);
}
