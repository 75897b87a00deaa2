/*
 * Typed layer over JSADbBase that fixes the query and update parameters to TypedQueryParams and
 * TypedUpdateParams. It declares the types for mapping objects to tables: column, table and lookup
 * definitions, encoders and decoders, builders, reflective implementations, pre-insert, pre-update
 * and post-query hooks, and runtime field annotations. Most of these types have no members here,
 * and the package's map functions and hook classes implement the raw interfaces.
 */
package nz.co.meldavia.android.database;

import android.support.annotation.Nullable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class JSATypedDbBase<T> extends JSADbBase<T, JSATypedDbBase.TypedQueryParams, JSATypedDbBase.TypedUpdateParams> {

    static {
        final String[] supportedDateFormats = new String[] {
                "yyyyMMddHHmmssSSSZ",
                "yyyyMMddHHmmssZ"
        };
    }

    @Nullable
    protected static String getDefaultValue() {
        return null;
    }

    protected static class QueryMap {

        protected QueryMap() {
            new HashMap<>();
        }

    }

    /**
     * Parameter type that binds JSADbBase's Q to typed queries.
     */
    public static class TypedQueryParams extends QueryParams {

        public TypedQueryParams() {
            new QueryMap();
        }

    }

    protected static class UpdateMap {

        protected UpdateMap() {
            new HashMap<>();
        }

    }

    /**
     * Parameter type that binds JSADbBase's U to typed updates.
     */
    public static class TypedUpdateParams extends UpdateParams {

        public TypedUpdateParams() {
            new UpdateMap();
        }

    }

    /**
     * Generic over the row type; this file's ReflectiveColumnDefinition and the package-private
     * ColumnDefinitionBuilderColumnDefinition implement it.
     */
    public interface ColumnDefinition<T> {

    }

    public interface ColumnAccessor<T, V> {

    }

    public interface TableDefinition<T> {

    }

    public interface Encoder<T> {

    }

    public interface Decoder<T> {

    }

    public static class ColumnDefinitionBuilder<T, V> {

    }

    public static class TableDefinitionBuilder<T> {

        public TableDefinitionBuilder() {
            new ArrayList<>();
            new ArrayList<>();
            new ArrayList<>();
        }

    }

    /**
     * Runtime retention keeps this annotation readable through reflection while the app runs, and
     * it may be placed only on fields; the three annotations below are declared the same way.
     */
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface DatabaseColumn {

    }

    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface DatabaseDerivedValue {

    }

    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface DatabaseLookup {

    }

    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface DatabaseLookupManyToMany {

    }

    public interface DatabaseLookupDefinition<T, I> {

    }

    public static class ReflectiveDatabaseLookupDefinition<T, I> implements DatabaseLookupDefinition<T, I> {

    }

    /**
     * Adds a third type parameter beyond DatabaseLookupDefinition's two.
     */
    public interface DatabaseLookupManyToManyDefinition<T, I, J> {

    }

    public static class ReflectiveDatabaseLookupManyToManyDefinition<T, I, J> implements DatabaseLookupManyToManyDefinition<T, I, J> {

    }

    public static class ReflectiveColumnDefinition<T> implements ColumnDefinition<T> {

    }

    public static class ReflectiveTableDefinition<T> implements TableDefinition<T> {

    }

    /**
     * OnPreInsertHook is implemented by ReflectiveDefaultValueMethodNameHook and by the
     * package-private ReflectiveTableDefinitionPreInsertHook.
     */
    public interface OnPreInsertHook<T> {

    }

    public interface OnPreUpdateHook<T> {

    }

    /**
     * OnPostQueryHook is implemented by ReflectiveDerivedValueHook and by
     * ReflectiveTableDefinitionPostQueryHook.
     */
    public interface OnPostQueryHook<T> {

    }

    public static class ReflectiveDerivedValueHook<T> implements OnPostQueryHook<T> {

    }

    public static class ReflectiveDefaultValueMethodNameHook<T> implements OnPreInsertHook<T> {

    }

}
