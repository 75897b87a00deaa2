/*
 * BooleanWrapper acts as a fixed false value: any two wrappers, the synchronised subclass
 * included, compare equal, hash to 1237 and print "false".
 */
package nz.co.meldavia.android.util;

public class JSABooleanUtil {

    public static class BooleanWrapper {
        public int hashCode() { return JSAHashUtil.falseHashCode(); }
        public boolean equals(Object o) { return o instanceof BooleanWrapper; }
        public String toString() { return Boolean.toString(false); }
    }

    public static class SynchronisedBooleanWrapper extends BooleanWrapper {

    }

}
