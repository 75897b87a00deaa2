package nz.co.meldavia.android.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Object helpers: null-safe equality, cloning and reflective member lookup.
 */
public final class JSAObjectUtil {

    private JSAObjectUtil() {
    }

    /**
     * Equal when both are null or when a equals b.
     */
    public static boolean areEqual(Object a, Object b) {
        // Two nulls are equal; a null and a non-null never are.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Calls the object's clone method; null when it has none that can be called.
     */
    public static Object cloneObject(Cloneable object) {
        try {
            // The search reaches Object, whose protected clone is made callable by getMethod; a
            // class without its own clone gets a field-by-field copy.
            Method clone = getMethod(object.getClass(), "clone");
            return clone == null ? null : clone.invoke(object);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The named field of the class or one of its superclasses, made accessible; null when none.
     */
    public static Field getField(Class<?> clazz, String name) {
        // The most specific class is searched first, so a subclass field hides a same-named field
        // higher up.
        for (Class<?> type = clazz; type != null; type = type.getSuperclass()) {
            try {
                // Non-public fields are included; setAccessible opens them for reading and
                // writing.
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Exception e) {
                // look in the superclass
            }
        }
        return null;
    }

    /**
     * The named method of the class or one of its superclasses, made accessible; null when none.
     */
    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        for (Class<?> type = clazz; type != null; type = type.getSuperclass()) {
            try {
                // Parameter types must match exactly; a subtype argument does not find the method.
                Method method = type.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Exception e) {
                // look in the superclass
            }
        }
        return null;
    }
}
