/*
 * Static helpers for arrays and collections: typed array conversion, list building, joining,
 * resizing, null padding, de-duplication and index-aware mapping, plus the function interfaces
 * that JSAFilterUtil, FileToUriMapFunction and StringGenerationFunction implement. No helper keeps
 * state between calls, and padWithNulls and removeDuplicates change the collection they are given
 * rather than copying it.
 */
package nz.co.meldavia.android.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public abstract class JSAArrayUtil {

    /* Public methods. */

    @NonNull
    public static <T> T[] toArray(@NonNull final Collection<? extends T> collection, @NonNull final Class<T> clazz) {
        // The zero-length array of clazz only supplies the runtime type; Collection.toArray then
        // allocates a new array of that type sized to the collection.
        return collection.toArray((T[]) Array.newInstance(clazz, 0));
    }

    @NonNull
    public static <T> ArrayList<T> asArrayList(@NonNull final T[] items) {
        if (items == null) throw new IllegalArgumentException("items cannot be null");

        final ArrayList<T> arrayList = new ArrayList<T>();
        Collections.addAll(arrayList, items);
        return arrayList;
    }

    @NonNull
    public static boolean[] toBooleanArray(@NonNull final Collection<Boolean> list) {
        if (list == null) throw new IllegalArgumentException("list cannot be null");

        final boolean[] booleans = new boolean[list.size()];
        int counter = 0;
        for (final Boolean item : list) {
            // Unboxing throws NullPointerException if the collection holds a null Boolean.
            booleans[counter] = item;
            counter++;
        }
        return booleans;
    }

    public static String join(@NonNull final Collection<?> list, @NonNull final String delim) {
        final StringBuilder stringBuilder = new StringBuilder();
        int counter = 0;
        for (final Object item : list) {
            stringBuilder.append(item);
            // The delimiter goes after every item except the last, found by comparing the running
            // count with size - 1: [a, b, c] with "," gives "a,b,c", and an empty collection gives
            // an empty string.
            if (counter != list.size() - 1) {
                stringBuilder.append(delim);
            }
            counter++;
        }

        return stringBuilder.toString();
    }

    @NonNull
    public static <T> T[] resizeArray(@NonNull T[] data, int newSizeOfData) {
        if(data == null) throw new NullPointerException("original cannot be null");
        if(newSizeOfData < 0) throw new NegativeArraySizeException(Integer.toString(newSizeOfData));
        // The component type comes from the runtime array, so a String[] passed as T[] is resized
        // into a new String[].
        final Class arrayType = data.getClass().getComponentType();
        final T[] copy = (T[]) Array.newInstance(arrayType, newSizeOfData);
        // Copies min(old, new) elements: length 5 resized to 3 keeps the first three, and length 3
        // resized to 5 leaves the last two slots null.
        System.arraycopy(data, 0, copy, 0, Math.min(data.length, newSizeOfData));
        return copy;
    }

    @NonNull
    public static <T> List<T> padWithNulls(final List<T> data, final int amountToPadWith) {
        if(amountToPadWith <= 0) throw new IllegalArgumentException("invalid count:" + amountToPadWith);

        for(int i = 0; i < amountToPadWith; i++) {
            // Inserting at index i rather than appending puts the nulls at the front: [a, b]
            // padded by 2 becomes [null, null, a, b]; the list itself is changed and returned, so
            // it must support add at an index.
            data.add(i, null);
        }
        return data;
    }

    @NonNull
    public static <T> ArrayList<T> distinctList(@NonNull final Collection<? extends T> list) {
        if(list == null) throw new IllegalArgumentException("collection cannot be null");

        // LinkedHashSet drops repeats by equals and hashCode while keeping first-occurrence order:
        // [b, a, b] gives [b, a].
        final LinkedHashSet<T> linkedHashSet = new LinkedHashSet<T>(list);
        return new ArrayList<T>(linkedHashSet);
    }

    /**
     * Works in place in two passes, counting every item and then removing an item while copies of
     * it remain further on, so the last copy of each survives; the collection's iterator must
     * support remove.
     */
    public static void removeDuplicates(@NonNull final Collection<?> list) {
        // Count map.
        final HashMap<Object, Integer> countMap = new HashMap<Object, Integer>();

        // Calculate counts of items.
        for(final Object item : list) {
            int currentCount = 0;
            if(countMap.containsKey(item)) currentCount = countMap.get(item);
            currentCount++;

            // Increment count.
            countMap.put(item, currentCount);
        }

        // Removing duplicates.
        for(final Iterator<?> iterator = list.iterator(); iterator.hasNext();) {
            final Object item = iterator.next();
            int currentCount = countMap.get(item);

            // Trace for [a, b, a, c, a]: a counts 3, so the first two a's are removed as the count
            // drops to 2 and then 1, the third stays, and the result is [b, c, a].
            if(currentCount > 1) { iterator.remove(); }
            currentCount--;
            countMap.put(item, currentCount);
        }
    }

    @NonNull
    public static <S, T> ArrayList<T> mapIndexed(@NonNull S[] items, @NonNull MapIndexedFunction<S, T> mapIndexedFunction) {
        if(items == null) throw new IllegalArgumentException("items cannot be null");

        final ArrayList<T> list = new ArrayList<T>();
        // The callback gets each element with its array index in order; null results are kept, so
        // the list is as long as the array.
        for(int index = 0; index < items.length; index++) {
            list.add(mapIndexedFunction.apply(items[index], index));
        }
        return list;
    }

    public interface MapFunction<S, T> {
        @Nullable T apply(@Nullable S t);
    }

    public interface MapIndexedFunction<S, T> {
        @Nullable T apply(@Nullable S t, int index);
    }

    public interface GenerationFunction<T> {
    }

    public interface IndexOfFunction<T> {
    }

    public interface FindFunction<T> {
    }

    public interface FilterFunction<T> {
    }

    /**
     * True for a null collection as well as an empty one.
     */
    public static boolean isNullOrEmpty(@Nullable final Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

}
