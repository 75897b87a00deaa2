/*
 * Package-private GenerationFunction for String that declares no members.
 */
package nz.co.meldavia.android.util;

final class StringGenerationFunction implements JSAArrayUtil.GenerationFunction<String> {
}
