package com.solrevik.button.database;

/**
 * Event of model is updated in db
 */

public abstract class ModelItemEvent {
}
