package com.solrevik.button.db.model;

/**
 * Entity of the EVENT_ITEM table. The schema keeps the table; no code reads or writes its rows.
 */
public class EventItem {

    private Long id;

    public EventItem() {
    }

    public EventItem(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "EventItem[" + id + "]";
    }
}
