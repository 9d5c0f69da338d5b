/*
 * Immutable three-value tuple with value equality. Its equals and hashCode need all members
 * non-null.
 */
package com.jaldatro.common.rx.tuples;

public class RxTriplet<A, B, C> {

    public final A first;
    public final B second;
    public final C third;

    public RxTriplet(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object that) {
        // Members are compared by their own equals, so a null member throws NullPointerException.
        return this == that || (
                that instanceof RxTriplet &&
                        first.equals(((RxTriplet<?, ?, ?>) that).first) &&
                        second.equals(((RxTriplet<?, ?, ?>) that).second) &&
                        third.equals(((RxTriplet<?, ?, ?>) that).third)
        );
    }

    @Override
    public int hashCode() {
        // For example, member hashes 1, 2, 3 give (1*31+2)*31+3 = 1026.
        int result = first.hashCode();
        result = 31 * result + second.hashCode();
        result = 31 * result + third.hashCode();
        return result;
    }
}
