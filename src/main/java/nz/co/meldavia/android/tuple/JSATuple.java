package nz.co.meldavia.android.tuple;

import java.io.Serializable;

import nz.co.meldavia.android.util.JSAObjectUtil;

/**
 * This is a serializable pair. compareTo orders by the first element, then by the second.
 */
public class JSATuple<S, T> implements Serializable, Comparable {

	private static final long serialVersionUID = 5555100601909002994L;

	protected S mA;	protected T mB;

	/**
	 * Equal tuples return 0. Otherwise the first position that differs decides, and null sorts
	 * before non-null; a position holding two non-null elements that cannot be compared is
	 * skipped. A null argument throws NullPointerException, and a non-tuple argument fails the
	 * cast.
	 */
	public int compareTo(final Object obj) {
		int c = 0;
		final JSATuple comparedTuple = (JSATuple)obj;

		if (comparedTuple == null) {
		    throw new NullPointerException();
		}
		// Equal tuples return 0 before any Comparable check, so equal tuples with non-comparable
		// elements don't throw.
		if (!equals(comparedTuple)) {
			// A position counts as comparable when either tuple holds a Comparable there.
			final boolean aIsComparable = mA instanceof Comparable || comparedTuple.mA instanceof Comparable;
			final boolean bIsComparable = mB instanceof Comparable || comparedTuple.mB instanceof Comparable;
			if(aIsComparable || bIsComparable) {
				Comparable aComparable = null; Comparable bComparable = null;
				if(aIsComparable) aComparable = (Comparable)mA;
				if(bIsComparable) bComparable = (Comparable)mB;
				int compareObjA = 0; int compareObjB = 0;
				// Compare only if not equal.
				if (!JSAObjectUtil.areEqual(mA, comparedTuple.mA)) {
					if (aComparable != null && comparedTuple.mA != null) compareObjA = aComparable.compareTo(comparedTuple.mA);
					else {
						// Consider null to be always less than; two non-null elements that cannot be
						// compared leave the order to the other position.
						compareObjA = (mA == null) ? -1 : (comparedTuple.mA == null) ? 1 : 0;
					}
				}
				if (!JSAObjectUtil.areEqual(mB, comparedTuple.mB)) {
					if (bComparable != null && comparedTuple.mB != null) compareObjB = bComparable.compareTo(comparedTuple.mB);
					else {
						// Consider null to be always less than; two non-null elements that cannot be
						// compared leave the order to the other position.
						compareObjB = (mB == null) ? -1 : (comparedTuple.mB == null) ? 1 : 0;
					}
				}
				// The second element only matters when the first compared equal. For example, (1,
				// 9) against (2, 0) is negative because of 1 < 2 alone.
				c = (compareObjA != 0) ? compareObjA : compareObjB;
			} else {
				throw new RuntimeException("types of tuple are not comparable");
			}
		}
		return c;
	}

	public JSATuple(final S a, final T b) {
		this.mA = a;
		this.mB = b;
	}

	public final S getFirst() { return mA; }
	public final T getSecond() { return mB; }

	public String toString() {
		return "(" + mA + ", " + mB + ")";
	}

	public boolean equals(final Object obj) {
		boolean isSame = false;
		if (obj != null && obj instanceof JSATuple) {
			final JSATuple unknownTuple = (JSATuple)obj;
			isSame = JSAObjectUtil.areEqual(mA, unknownTuple.mA) && JSAObjectUtil.areEqual(mB, unknownTuple.mB);
		}
		return isSame;
	}

	protected Object clone() {
		return new JSATuple<>(this.mA, this.mB);
	}

	/**
	 * Nulls add 0. Swapping the two values gives the same hash.
	 */
	public int hashCode() {
		int result = 0;
		if (mA != null) {
			result += mA.hashCode();
		}
		if (mB != null) {
			result += mB.hashCode();
		}
		return result;
	}

}
