package nz.co.meldavia.android.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for lists of weak references.
 */
public final class JSAWeakUtil {

    private JSAWeakUtil() {
    }

    /**
     * True when one of the references still points at the given object.
     */
    public static <T> boolean containsReference(List<WeakReference<T>> references, T object) {
        for (WeakReference<T> reference : references) {
            // Compares identity, not equals; a null object matches any cleared reference.
            if (reference.get() == object) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first reference to the given object, dropping cleared references on the way.
     */
    public static <T> boolean removeReference(List<WeakReference<T>> references, T object) {
        for (Iterator<WeakReference<T>> iterator = references.iterator(); iterator.hasNext();) {
            T referent = iterator.next().get();
            // Cleared references met before the match are removed; the search stops at the first
            // match, so cleared ones after it stay.
            if (referent == null || referent == object) {
                iterator.remove();
                if (referent != null) {
                    return true;
                }
            }
        }
        // False when the object is not found, though cleared references may still have been
        // removed.
        return false;
    }

    /**
     * The objects still reachable, in list order.
     */
    public static <T> ArrayList<T> liveElements(List<WeakReference<T>> references) {
        // A new list of strong references, so the objects stay reachable while the caller holds
        // it.
        ArrayList<T> result = new ArrayList<>();
        for (WeakReference<T> reference : references) {
            T referent = reference.get();
            if (referent != null) {
                result.add(referent);
            }
        }
        return result;
    }
}
