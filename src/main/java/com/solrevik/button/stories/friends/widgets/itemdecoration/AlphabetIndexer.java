package com.solrevik.button.stories.friends.widgets.itemdecoration;

/**
 * Maps list positions to section headers and back, for drawing section decorations.
 */
public interface AlphabetIndexer {

    /* Returns list of sections for user list. Sections indexes have the same
    order as layout items     */
    String[] getSections();
    /* Returns position of the first item in the section with the given index */
    int getPositionForSection(int index);
    /* return section index for position */
    int getSectionForPosition(int position);
}
