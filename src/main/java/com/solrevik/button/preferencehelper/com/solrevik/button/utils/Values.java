/*
 * Compares boxed values without failing on null: each method returns a fixed answer for null
 * instead of throwing while unboxing, and none keeps state.
 */
package com.solrevik.button.preferencehelper.com.solrevik.button.utils;

import android.text.TextUtils;

public final class Values {

    private Values() {
        // no instance
    }

    /**
     * null counts as false here but as true in notFalse and notTrue, so pick the method by the
     * answer null should give.
     */
    public static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    public static boolean notFalse(Boolean value) {
        return value == null || value;
    }

    public static boolean notTrue(Boolean value) {
        return value == null || !value;
    }

    public static boolean notSame(Boolean value, boolean anotherValue) {
        return value == null || value != anotherValue;
    }

    public static boolean equal(Boolean value, boolean anotherValue) {
        return value != null && value == anotherValue;
    }

    public static boolean equal(Integer value, int anotherValue) {
        return value != null && value == anotherValue;
    }

    /**
     * A null value or an empty values list gives false; notIn below returns the exact opposite in
     * every case.
     */
    public static boolean in(Integer value, int... values) {
        if(value == null) {
            return false;
        }
        for (int one : values) {
            if(value == one) {
                return true;
            }
        }
        return false;
    }

    public static boolean notIn(Integer value, int... values) {
        if(value == null) {
            return true;
        }
        for (int one : values) {
            if(value == one) {
                return false;
            }
        }
        return true;
    }

    /**
     * null entries in values never match, since value.equals(null) is false.
     */
    public static boolean in(String value, String... values) {
        if(value == null) {
            return false;
        }
        for (String one : values) {
            if(value.equals(one)) {
                return true;
            }
        }
        return false;
    }

    public static boolean equal(Long value, long anotherValue) {
        return value != null && value == anotherValue;
    }

    public static boolean notEqual(Long value, long anotherValue) {
        return value == null || value != anotherValue;
    }

    public static boolean notEqual(Integer value, int anotherValue) {
        return value == null || value != anotherValue;
    }

    /**
     * Same as notEqual except that null gives false instead of true.
     */
    public static boolean notNullNotEqual(Integer value, int anotherValue) {
        return value != null && value != anotherValue;
    }

    public static boolean notNullNotEqual(Long value, long anotherValue) {
        return value != null && value != anotherValue;
    }

    /**
     * Two nulls count as equal. A call with two Integer arguments picks this overload rather than
     * equal(Integer, int), because Java prefers the match that needs no unboxing, so it compares
     * with equals.
     */
    public static boolean equal(Object value, Object anotherValue) {
        return value == null && anotherValue == null || (value != null && value.equals(anotherValue));
    }

    public static boolean isDifferent(String str1, String str2) {

        // null and "" are both treated as empty, so isDifferent(null, "") is false while
        // isDifferent("", "a") is true; equals decides only when both are non-empty.
        boolean str1Empty = str1 == null || TextUtils.isEmpty(str1);
        boolean str2Empty = str2 == null || TextUtils.isEmpty(str2);

        if(str1Empty && str2Empty) {
            return false;
        }

        if(str1Empty != str2Empty) {
            return true;
        }

        return !str1.equals(str2);
    }
}
