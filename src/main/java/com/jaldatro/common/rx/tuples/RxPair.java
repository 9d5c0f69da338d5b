/*
 * Immutable pair with value equality that tolerates null members.
 */
package com.jaldatro.common.rx.tuples;

public class RxPair<A, B> {

    public final A first;
    public final B second;

    public RxPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object that) {
        // Nulls compare equal only to nulls. The raw instanceof check lets pairs with different
        // type arguments but equal values match.
        return this == that || (
                that instanceof RxPair &&
                        (first != null ? first.equals(((RxPair<?, ?>) that).first) : ((RxPair<?, ?>) that).first == null) &&
                        (second != null ? second.equals(((RxPair<?, ?>) that).second) : ((RxPair<?, ?>) that).second == null)
        );
    }

    @Override
    public int hashCode() {
        // A null counts as 0. For example, member hashes 1 and 2 give 1*31+2 = 33.
        return (first != null ? first.hashCode() : 0) * 31 + (second != null ? second.hashCode() : 0);
    }

}
