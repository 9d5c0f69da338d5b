/*
 * Keeps a synchronized queue of selected media ids: setSelectedMediaIds replaces its contents in
 * the given set's iteration order, and popMediaId hands them back one at a time, oldest first.
 */
package com.solrevik.button.stories.conversation.media;

import java.util.LinkedList;
import java.util.Set;

public class SelectedMediaHolder {
    private LinkedList<Long> selectedMediaIds;

    public synchronized void setSelectedMediaIds(Set<Long> newSelectedMediaIds) {
        if (newSelectedMediaIds == null) {
            // A null set drops the queue, so popMediaId returns null until a non-null set arrives.
            selectedMediaIds = null;
        } else {
            if (selectedMediaIds == null) {
                selectedMediaIds = new LinkedList<>();
            } else {
                selectedMediaIds.clear();
            }
            for (Long selectedMediaId: newSelectedMediaIds) {
                selectedMediaIds.add(selectedMediaId);
            }
        }
    }

    public synchronized Long popMediaId() {
        if (selectedMediaIds == null || selectedMediaIds.size() == 0) {
            return null;
        } else {
            return selectedMediaIds.poll();
        }
    }
}
