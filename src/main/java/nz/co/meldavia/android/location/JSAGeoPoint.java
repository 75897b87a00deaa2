package nz.co.meldavia.android.location;

import java.io.Serializable;

import nz.co.meldavia.android.util.JSAHashUtil;
import nz.co.meldavia.android.util.JSALocationUtil;
import nz.co.meldavia.android.util.JSALogUtil;

/**
 * A simple type to describe points on geographic maps.
 */
public class JSAGeoPoint implements Serializable, Cloneable {
    /** For serialization. */
    private static final long serialVersionUID = -6292914584333768702L;
    /** Integer micro-coordinates. */
    protected int mLatitudeE6;
    protected int mLongitudeE6;

    /*
     * Overrides
     */

    public Object clone() throws CloneNotSupportedException {
        return copyPoint();
    }

    /**
     * Compare for latitude and longitude coordinates.
     *
     * @param anObject object to compare equivalence.
     * @return true if the objects are both points with latitude and longitude coordinates equal,
     * false otherwise.
     */
    public boolean equals(Object anObject)
    {
        // Both coordinates are compared as exact integers.
        return (anObject != null && anObject instanceof JSAGeoPoint &&
                this.mLatitudeE6 == ((JSAGeoPoint)anObject).mLatitudeE6 && this.mLongitudeE6 == ((JSAGeoPoint)anObject).mLongitudeE6);
    }

    /**
     * Returns the sum of the hash codes of the two coordinates.
     *
     * @return a sum of the hash codes.
     */
    public int hashCode() {
        // Each int coordinate is widened to long before hashing; the sum may overflow and wrap.
        return JSAHashUtil.hashLong(this.mLatitudeE6) + JSAHashUtil.hashLong(this.mLongitudeE6);
    }

    /*
     * Internals
     */

    /**
     * Used by {@link #clone()} to ensure a proper copy can be made.
     *
     * @return a copy of this point.
     */
    private JSAGeoPoint copyPoint() {
        JSAGeoPoint lCopy = null;

        try {
            // A shallow clone is enough because both fields are primitives.
            lCopy = (JSAGeoPoint)super.clone();
        }
        catch (CloneNotSupportedException e) {
            // On failure the error is logged and null is returned, so clone() can return null.
            JSALogUtil.logError("error cloning geopoint: " + this);
        }

        return lCopy;
    }

    /*
     * Overrides
     */

    public String toString()
    {
        // fromE6 converts each stored integer coordinate for display.
        return "(" + JSALocationUtil.fromE6(this.mLatitudeE6) + "," + JSALocationUtil.fromE6(this.mLongitudeE6) + ")";
    }

}
