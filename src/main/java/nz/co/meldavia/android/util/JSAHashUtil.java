/*
 * hashLong XORs a long's high and low 32-bit halves, hashDouble applies that to a double's bits,
 * and fixed codes stand for false and true.
 */
package nz.co.meldavia.android.util;

public class JSAHashUtil {
	public static int falseHashCode() { return 1237; }
	public static int trueHashCode() { return 0; }

	// From Double.hashCode method.
	public static int hashDouble(final double value) {
		final long bits = Double.doubleToLongBits(value);
		return hashLong(bits);
    }

	// From Long.hashCode method.
    public static int hashLong(final long value) {
        return (int)(value ^ (value >>> 32));
    }

}
