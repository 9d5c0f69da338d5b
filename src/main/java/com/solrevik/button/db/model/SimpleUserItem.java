package com.solrevik.button.db.model;

/**
 * Partial data of a UserItem read straight from a cursor (id and "first last" name), for fast
 * searches that need no full entity.
 */
public class SimpleUserItem {

    private final long id;
    private final String name;

    public SimpleUserItem(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "SimpleUserItem[" + id + ", " + name + "]";
    }
}
