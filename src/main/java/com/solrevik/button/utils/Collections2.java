package com.solrevik.button.utils;

import java.util.ArrayList;
import java.util.Collection;

public final class Collections2 {

    private Collections2() {
    }

    /** The collection itself when it is an ArrayList, else a new ArrayList holding its elements. */
    public static <T> ArrayList<T> asArrayList(Collection<T> collection) {
        if (collection instanceof ArrayList) {
            return (ArrayList<T>) collection;
        }
        return collection == null ? new ArrayList<T>() : new ArrayList<T>(collection);
    }
}
