package com.solrevik.button.database;

/**
 * Event carrying the id and the type of a message item that was deleted; type 9 is a typing
 * notice.
 */
public class BEMessageItemDeleted extends ModelItemEvent {

    private long id;
    private int type;

    public BEMessageItemDeleted(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

}
