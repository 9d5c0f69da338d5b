/*
 * Contract for storing string keys by alias and objects by key, reading them back by class, and
 * deleting the store.
 */
package com.jaldatro.common.store;

import org.jetbrains.annotations.Nullable;

public interface DataStore {

    @Nullable
    String retrieveKey(String alias);

    void storeKey(String alias, String password);

    void clearKey(String alias);

    @Nullable
    <T> T retrieveObject(String key, Class<T> clazz);

    void storeObject(String key, Object object);

    boolean deleteStore();

}
