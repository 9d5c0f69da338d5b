/*
 * Immutable four-value tuple with value equality. Its equals and hashCode need all four members
 * non-null.
 */
package com.jaldatro.common.rx.tuples;

public class RxQuadruplet<A, B, C, D> {

    private static final int THIRTY_ONE = 31;

    private final A mFirst;
    private final B mSecond;
    private final C mThird;
    private final D mFourth;

    public RxQuadruplet(A first, B second, C third, D fourth) {
        mFirst = first;
        mSecond = second;
        mThird = third;
        mFourth = fourth;
    }

    public A getFirst() {
        return mFirst;
    }

    public B getSecond() {
        return mSecond;
    }

    public C getThird() {
        return mThird;
    }

    public D getFourth() {
        return mFourth;
    }

    @Override
    public boolean equals(Object that) {
        // Each member's own equals is called, so a null member here throws NullPointerException
        // instead of comparing.
        return this == that ||
                that instanceof RxQuadruplet &&
                        mFirst.equals(((RxQuadruplet<?, ?, ?, ?>) that).mFirst) &&
                        mSecond.equals(((RxQuadruplet<?, ?, ?, ?>) that).mSecond) &&
                        mThird.equals(((RxQuadruplet<?, ?, ?, ?>) that).mThird) &&
                        mFourth.equals(((RxQuadruplet<?, ?, ?, ?>) that).mFourth);
    }

    @Override
    public int hashCode() {
        // For example, member hashes 1, 2, 3, 4 give ((1*31+2)*31+3)*31+4 = 31810. Larger values
        // wrap in int arithmetic.
        int result = mFirst.hashCode();
        result = THIRTY_ONE * result + mSecond.hashCode();
        result = THIRTY_ONE * result + mThird.hashCode();
        result = THIRTY_ONE * result + mFourth.hashCode();
        return result;
    }

}
