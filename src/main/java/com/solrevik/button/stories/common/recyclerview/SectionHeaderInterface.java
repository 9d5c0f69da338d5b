/*
 * Contract for list items that supply a title string to show as a section header.
 */
package com.solrevik.button.stories.common.recyclerview;

public interface SectionHeaderInterface {
    String getHeaderTitle();
}
