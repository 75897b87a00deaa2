/*
 * Ready-made JSAArrayUtil.MapFunction implementations that pull one element out of a JSATuple,
 * JSATriple or Map, or convert values to strings and numbers, plus empty classes for the find,
 * index-of and filter interfaces. None holds state other than the key field in MapItemMapFunction,
 * so one instance can serve a whole mapping pass.
 */
package nz.co.meldavia.android.util;

import android.support.annotation.Nullable;

import java.util.Map;

import nz.co.meldavia.android.tuple.JSATriple;
import nz.co.meldavia.android.tuple.JSATuple;

public class JSAFilterUtil {

    /* Map functions. */

    // For Tuples and other simple containers.

    public static class FirstTupleItemMapFunction<S, T> implements JSAArrayUtil.MapFunction<JSATuple<S, T>, S> {
        @Override
        public final S apply(@Nullable final JSATuple<S, T> t) {
            // Dereferences t directly, so a null tuple throws NullPointerException; the same holds
            // for the other tuple and triple functions here.
            return t.getFirst();
        }
    }

    public static class SecondTupleItemMapFunction<S, T> implements JSAArrayUtil.MapFunction<JSATuple<S, T>, T> {
        public final T apply(@Nullable final JSATuple<S, T> t) {
            return t.getSecond();
        }
    }

    // For Triples.

    public static class FirstTripleItemMapFunction<S, T, U> implements JSAArrayUtil.MapFunction<JSATriple<S, T, U>, S> {
        @Override
        public final S apply(@Nullable final JSATriple<S, T, U> t) {
            return t.getFirst();
        }
    }

    public static class SecondTripleItemMapFunction<S, T, U> implements JSAArrayUtil.MapFunction<JSATriple<S, T, U>, T> {
        public final T apply(@Nullable final JSATriple<S, T, U> t) {
            return t.getSecond();
        }
    }

    public static class ThirdTripleItemMapFunction<S, T, U> implements JSAArrayUtil.MapFunction<JSATriple<S, T, U>, U> {
        public final U apply(@Nullable final JSATriple<S, T, U> t) {
            return t.getThird();
        }
    }

    public static final class MapItemMapFunction<S, T> implements JSAArrayUtil.MapFunction<Map<S, T>, T> {
        private S key;
        public final T apply(@Nullable final Map<S, T> map) {
            return map.get(key);
        }
    }

    public static final class MapItemFindFunction<S, T> implements JSAArrayUtil.FindFunction<Map<S, T>> {}
    public static final class MapItemIndexOfFunction<S, T> implements JSAArrayUtil.IndexOfFunction<Map<S, T>> {}

    public static final class ObjectToStringMapFunction<T> implements JSAArrayUtil.MapFunction<T, String> {
        public final String apply(@Nullable final T t) {
            // Calls toString directly, so null input throws NullPointerException;
            // ObjectToLogStringMapFunction below handles null.
            return t.toString();
        }
    }

    public static final class ObjectToLogStringMapFunction<T> implements JSAArrayUtil.MapFunction<T, String> {
        public final String apply(@Nullable final T t) {
            final String result;
            // Null becomes the literal "null", the same text string concatenation would print.
            if(t == null) result = "null"; else result = t.toString();
            return result;
        }
    }

    public static final class StringToIntegerMapFunction implements JSAArrayUtil.MapFunction<String, Integer> {
        public final Integer apply(@Nullable final String s) {
            // Integer.parseInt takes an optional sign and decimal digits only: "42" gives 42,
            // while null, "" or " 42" throw NumberFormatException.
            return Integer.parseInt(s);
        }
    }

    public static final class StringToDoubleMapFunction implements JSAArrayUtil.MapFunction<String, Double> {
        public final Double apply(@Nullable final String s) {
            // Double.parseDouble trims surrounding whitespace, so " 4.5" gives 4.5; null throws
            // NullPointerException and non-numeric text throws NumberFormatException.
            return Double.parseDouble(s);
        }
    }

    /* Filter functions. */

    public static class NonNegativeFilterFunction<T extends Number> implements JSAArrayUtil.FilterFunction<T> {}

    public static class ExcludeFilterFunction<T> implements JSAArrayUtil.FilterFunction<T> {}

    public static class IncludeFilterFunction<T> implements JSAArrayUtil.FilterFunction<T> {}

    public static class NonNullFilterFunction<T> implements JSAArrayUtil.FilterFunction<T> {}

}
