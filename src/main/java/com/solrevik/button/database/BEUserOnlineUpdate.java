/*
 * Standalone event, not a ModelItemEvent, that carries a boxed Long user id given at construction.
 */
package com.solrevik.button.database;

public class BEUserOnlineUpdate {

    private Long userId;

    public BEUserOnlineUpdate(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }

}
