package nz.co.meldavia.android.location;

import java.io.Serializable;

import nz.co.meldavia.android.util.JSAHashUtil;
import nz.co.meldavia.android.util.JSALogUtil;

/**
 * A simple type to describe a rectangle in geographical coordinates.
 */
public class JSAGeoBounds implements Serializable, Cloneable {
    /** For serialization. */
    private static final long serialVersionUID = 615499158186868312L;
    /** Generic decimal coordinates. */
    protected double mWest;
    /**
     * All four edges are stored as plain doubles.
     */
    protected double mNorth;
    protected double mEast;
    protected double mSouth;

    /*
 * Overrides
 */

    public Object clone() throws CloneNotSupportedException {
        return copyBounds();
    }

    /**
     * Compare for all four coordinates in this bounds.
     *
     * @param anObject object to compare equivalence.
     * @return true if the objects are both rectangles with all four coordinates equal, false
     * otherwise.
     */
    public boolean equals(Object anObject) {
        // Uses exact double comparison, so 0.0 equals -0.0 and a NaN coordinate is never equal.
        return (anObject != null && anObject instanceof JSAGeoBounds &&
                this.mWest == ((JSAGeoBounds)anObject).mWest && this.mNorth == ((JSAGeoBounds)anObject).mNorth &&
                this.mEast == ((JSAGeoBounds)anObject).mEast && this.mSouth == ((JSAGeoBounds)anObject).mSouth);
    }

    /**
     * Returns the sum of the hash codes of the four coordinates.
     *
     * @return a sum of the hash codes.
     */
    public int hashCode() {
        // Addition makes the hash independent of term order. Integer overflow wraps.
        return JSAHashUtil.hashDouble(this.mNorth) + JSAHashUtil.hashDouble(this.mSouth) +
                JSAHashUtil.hashDouble(this.mEast) + JSAHashUtil.hashDouble(this.mWest);
    }

    /*
     * Internals
     */

    /**
     * Used by {@link #clone()} method to copy properly.
     *
     * @return copy of this bounds.
     */
    private JSAGeoBounds copyBounds()
    {
        JSAGeoBounds lCopy = null;

        try {
            // A shallow clone is enough because every field is a primitive.
            lCopy = (JSAGeoBounds)super.clone();
        }
        catch (CloneNotSupportedException e) {
            // On failure the error is logged and null is returned, so clone() can return null.
            JSALogUtil.logError("error cloning geobounds: " + this);
        }

        return lCopy;
    }

    /*
     * Overrides
     */

    /**
     * Displays the four coordinates containing in this rectangle, in an order commencing at the
     * west coordinate, then at the north, then the east and finally south.
     *
     * @return a string description of the bounds.
     */
    public String toString()
    {
        // West 1.0, north 2.0, east 3.0 and south 0.5 print as "(1.0,2.0,3.0,0.5)".
        return "(" + this.mWest + "," + this.mNorth + "," + this.mEast + "," + this.mSouth + ")";
    }

}
