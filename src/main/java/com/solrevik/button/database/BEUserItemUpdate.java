/*
 * ModelItemEvent subtype holding a boxed Long user id, which may be null because nothing checks
 * it.
 */
package com.solrevik.button.database;

public class BEUserItemUpdate extends ModelItemEvent {

    private Long userId;

    public BEUserItemUpdate(Long itemId) {
        this.userId = itemId;
    }

    public Long getUserId() {
        return this.userId;
    }

}
