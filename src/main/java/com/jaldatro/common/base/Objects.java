/*
 * Provides an unchecked generic cast that keeps the compiler warning out of call sites.
 */
package com.jaldatro.common.base;

public final class Objects {

    private Objects() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T uncheckedCast(Object object) {
        return (T) object;
    }
}
