package nz.co.meldavia.android.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Integer utility methods.
 */
public class JSAIntegerUtil {

    /**
     * Converts an array of ints to a List of Integers.
     * @param values Array of int values. May be null.
     * @return List of Integer values, or null if values is null.
     */
    public static List<Integer> toList(final int[] values) {
        // A null array gives null and an empty array gives an empty list. Otherwise each int is
        // boxed in order.
        List<Integer> output = null;
        if (values == null) {
            output = null;
        } else {
            output = new ArrayList<Integer>();
            for (final int value : values) {
                output.add(value);
            }
        }
        return output;
    }

}
