/*
 * Holds three values of independent types, read through final getters, with value semantics: two
 * triples are equal when each position matches under JSAObjectUtil.areEqual, the hash is the sum
 * of the element hashes, and toString prints the three in parentheses.
 */
package nz.co.meldavia.android.tuple;

import nz.co.meldavia.android.util.JSAObjectUtil;

public class JSATriple<S, T, U> {

    private S first;
    private T second;
    private U third;

    /**
     * Private, so within the shown code only clone creates triples.
     */
    private JSATriple(final S first, final T second, final U third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public final S getFirst() { return first; }
    public final T getSecond() { return second; }
    public final U getThird() { return third; }

    public String toString() {
        return "(" + first + ", " + second + ", " + third + ")";
    }

    public boolean equals(final Object o) {
        boolean isSame;
        if (o instanceof JSATriple) {
            final JSATriple parsedTuple = (JSATriple)o;
            isSame = JSAObjectUtil.areEqual(first, parsedTuple.first) && JSAObjectUtil.areEqual(second, parsedTuple.second) && JSAObjectUtil.areEqual(third, parsedTuple.third);
        } else {
            isSame = false;
        }
        return isSame;
    }

    protected Object clone() {
        return new JSATriple<>(first, second, third);
    }

    /**
     * Nulls add 0 and the sum wraps on overflow; position does not matter, so element hashes 1, 2
     * and 3 give 6 in any order, and (x, y, z) hashes the same as (y, x, z).
     */
    public int hashCode() {
        int result = 0;
        if (first != null) {
            result += first.hashCode();
        }
        if (second != null) {
            result += second.hashCode();
        }
        if (third != null) {
            result += third.hashCode();
        }
        return result;
    }

}
