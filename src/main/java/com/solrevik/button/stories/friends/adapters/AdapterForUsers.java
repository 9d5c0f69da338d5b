package com.solrevik.button.stories.friends.adapters;

import com.solrevik.button.stories.friends.widgets.itemdecoration.AlphabetIndexer;

/**
 * Common interface of adapters for user lists
 */
public interface AdapterForUsers {

    AlphabetIndexer getFriendsIndexer();

    boolean hasAssistance();
    
}
