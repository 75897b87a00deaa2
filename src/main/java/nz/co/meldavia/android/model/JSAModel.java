package nz.co.meldavia.android.model;

import android.content.Context;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nz.co.meldavia.android.tuple.JSATuple;

/**
 * Extension of {@link JSAModelBaseSerialize} to provide for further event dispatching features.
 */
public abstract class JSAModel extends JSAModelBaseSerialize implements Serializable {

    private static final long serialVersionUID = -3782700165369705457L;

    public JSAModel(Context context) {
        super(context);
    }

    /**
     * Runtime retention is required because JSAEventMethodListener reads these annotations by
     * reflection.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface IgnoreEventMethods {};
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface EventMethod {

        /**
         * Event names matched against JSAPropertyChangeEvent.getName(); a method with several
         * names runs for each of them.
         */
        String[] names();
    }

    /**
     * Simple event dispatch listener that stores the properties names that have changed in a {@link java.util.Set}
     * for use in {@link JSAModel.Trojan#loadModelInto(JSAModel, JSAModelBaseSerialize.OnLoadModelIntoListener)}.
     */
    public static class SimpleEventDispatchListener implements JSAModelBaseSerialize.EventDispatchListener {

        /**
         * Collects every property dispatched while a load is pending so performLoad can skip those
         * keys rather than overwrite them.
         */
        private final Set<String> changedProperties;

        public SimpleEventDispatchListener() {
            this.changedProperties= new HashSet<String>();
        }

        /** @inheritDoc */
        @Override
        public final void onPropertyChanged(String property) {
            // The set only grows; the same instance keeps every name until it is discarded.
            this.changedProperties.add(property);
        }

        /** @inheritDoc */
        @Override
        public final Set<String> getChangedProperties() {
            return this.changedProperties;
        }
    }

    /**
     * Source-only marker annotation for event methods and fields.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.METHOD, ElementType.FIELD})
    public @interface Event {}


    /**
     * Final so subclasses of JSAModel cannot change which loaded properties are applied.
     */
    @Override
    protected final List<JSATuple<String, Object>> buildPersistentTuples(JSAModelBaseSerialize model, Set<String> changedProperties) {
        return super.buildPersistentTuples(model, changedProperties);
    }

    /**
     * Static util class to access package-protected methods. This class is provided to
     * allow access to certain methods without having to expose them publicly via inheritance
     * but by being in the same package.
     */
    public static class Trojan {

        public static void loadModelInto(JSAModel model, JSAModelBaseSerialize.OnLoadModelIntoListener listener) {
            model.loadModelInto(listener);
        }

        public static void retainProperties(JSAModel model, Set<String> properties) {
            model.retainPersistentProperties(properties);
        }

        public static void addDispatchListener(JSAModel model, JSAModelBaseSerialize.EventDispatchListener listener) {
            model.addDispatchListener(listener);
        }

        public static boolean postRunnable(JSAModel model, Runnable runnable) {
            // Returns false and drops the runnable when the model has no background handler.
            return model.postBackground(runnable);
        }
    }
}
