package nz.co.meldavia.android.deprecated;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import nz.co.meldavia.android.event.JSACompositeEventListener;
import nz.co.meldavia.android.event.JSAOnEventListener;
import nz.co.meldavia.android.event.events.JSAEvent;
import nz.co.meldavia.android.event.events.JSAPropertyChangeEvent;
import nz.co.meldavia.android.log.JSAAndroidLogger;

/**
 * A base POJO class for a data model in model view architecture.
 * A class which extends this class can be made to notify any listeners of property-change events.
 *
 */
@Deprecated
public abstract class JSAModel extends JSAModelBase {
    /**
     * Marks a method which handles property-change events.
     * A method annotated with this must have a name starting with "onEvent" within
     * a class that implements {@link JSAOnEventListener}, and the method must accept a single
     * {@link JSAPropertyChangeEvent} object as a parameter, otherwise an error will be reported
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface EventMethod {
        /**
         * Declares the names of the properties that this method responds to
         */
        String events()[];
    }

    /**
     * SOURCE retention means this marker is gone at runtime and reflection cannot find it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.METHOD)
    public @interface Event {
    }

    /**
     * Use this annotation on listener classes that also implement {@link JSAOnEventListener} but
     * which you wish to use as normal
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface IgnoreEventMethods {
    }

    public static class Trojan {
    }

    /**
     * Holds, for a single listener, the methods annotated with {@link EventMethod}, keyed by
     * the property names they respond to, so that the annotation processing is done once for
     * each listener rather than once for every event fired.
     */
    private static class ModelEventMethodContainer {
        private final Map<String, List<Method>> methodsByEvent;
        /**
         * Held weakly so that the container does not keep a listener alive; dispatch skips
         * listeners that have been collected.
         */
        private final WeakReference<JSAOnEventListener<JSAPropertyChangeEvent>> listenerRef;
        /**
         * True when a method named exactly "onEvent" is annotated; in that case the listener's own
         * onEvent is not called, so each event is delivered once.
         */
        private final boolean hasDefaultHandler;

        private ModelEventMethodContainer(JSAOnEventListener<JSAPropertyChangeEvent> listener) {
            if (listener == null) {
                throw new IllegalArgumentException();
            }
            methodsByEvent = new HashMap<String, List<Method>>();
            listenerRef = new WeakReference<JSAOnEventListener<JSAPropertyChangeEvent>>(listener);
            Method methods[];
            // Listeners marked IgnoreEventMethods get no annotated dispatch and are only sent
            // events through onEvent.
            boolean ignoreEventMethods = (listener.getClass().getAnnotation(IgnoreEventMethods.class) != null);
            if (ignoreEventMethods) {
                methods = new Method[0];
            } else {
                // getDeclaredMethods covers only the listener's own class, so annotated methods in
                // superclasses are not registered.
                methods = listener.getClass().getDeclaredMethods();
            }
            boolean hasDefaultHandler = false;
            for (Method method : methods) {
                boolean isEventMethod = false;
                if (method.getName().startsWith("onEvent")) {
                    EventMethod eventHandler = method.getAnnotation(EventMethod.class);
                    if (eventHandler != null) {
                        isEventMethod = true;
                        // The name length equals "onEvent" only for the plain handler, not for
                        // names such as "onEventFoo".
                        hasDefaultHandler = hasDefaultHandler || (method.getName().length() == "onEvent".length());
                    }
                }
                if (isEventMethod) {
                    EventMethod eventHandler = method.getAnnotation(EventMethod.class);
                    registerMethod(method, eventHandler);
                }
            }
            this.hasDefaultHandler = hasDefaultHandler;
        }

        private void registerMethod(final Method method, final EventMethod eventHandler) {
            if (method == null || eventHandler == null) {
                throw new IllegalArgumentException();
            }
            Class<?>[] parameters = method.getParameterTypes();
            // Only methods taking exactly one JSAPropertyChangeEvent are kept; other methods are
            // logged and skipped.
            if (parameters.length != 1 || !parameters[0].equals(JSAPropertyChangeEvent.class)) {
                JSAAndroidLogger.getInstance().warn("JSAModel", "the method " + method.getName() +
                    " has an invalid signature for @EventMethod annotation");
                return;
            }
            // Allows private handler methods to be invoked.
            method.setAccessible(true);
            String names[] = eventHandler.events();
            // One method may be listed under several property names; a name listed twice adds the
            // method twice, and it is then invoked twice per event.
            for (String name : names) {
                List<Method> existingMethods = methodsByEvent.get(name);
                if (existingMethods != null) {
                    existingMethods.add(method);
                } else {
                    List<Method> lstMethods = new ArrayList<Method>();
                    lstMethods.add(method);
                    methodsByEvent.put(name, lstMethods);
                }
            }
        }

        private void logInvocationError(Method method) {
            JSAOnEventListener<?> listener = listenerRef.get();
            String strListenerName = (listener != null ? listener.getClass().getSimpleName() : " nulled reference");
            JSAAndroidLogger.getInstance().error("JSAModel", "error invoking annotated event method " + method.getName() + " on object " + strListenerName);
        }
    }

    /**
     * A composite listener which also dispatches property-change events to the annotated
     * methods of its listeners
     */
    private static class ModelEventListener extends JSACompositeEventListener {
        /**
         * Weak keys let collected listeners drop out without being removed explicitly.
         */
        private final Map<JSAOnEventListener<JSAPropertyChangeEvent>, ModelEventMethodContainer> containersByListener = new WeakHashMap<JSAOnEventListener<JSAPropertyChangeEvent>, ModelEventMethodContainer>();

        @Override
        /**
         * Forwards the event to {@link #onEvent(JSAPropertyChangeEvent)}
         */
        public final void onEvent(JSAEvent param) {
            // The cast fails for any event that is not a JSAPropertyChangeEvent.
            onEvent((JSAPropertyChangeEvent) param);
        }

        /**
         * @see #addListener(JSAOnEventListener, boolean)
         */
        @Override
        public final synchronized boolean addListener(JSAOnEventListener listener) {
            return addListener(listener, false);
        }

        /**
         * @see #addListener(JSAOnEventListener)
         */
        @Override
        public final synchronized boolean addListener(JSAOnEventListener listener, boolean takesOwnership) {
            boolean success = super.addListener(listener, takesOwnership);
            if (success) {
                // A new container is only made after the parent accepts the listener, so the
                // reflection cost is paid once per accepted add.
                containersByListener.put(listener, new ModelEventMethodContainer(listener));
            }
            return success;
        }

        /**
         * @see JSACompositeEventListener#removeListener(JSAOnEventListener)
         */
        @Override
        public final synchronized boolean removeListener(JSAOnEventListener listener) {
            boolean success = super.removeListener(listener);
            if (success) {
                containersByListener.remove(listener);
            }
            return success;
        }

        /**
         * Passes the event to each registered listener and its annotated methods
         */
        public void onEvent(JSAPropertyChangeEvent event) {
            List<ModelEventMethodContainer> containers;
            synchronized (this) {
                // The values are copied under the lock so that handlers can add or remove
                // listeners during dispatch without disturbing the loop.
                containers = new ArrayList<ModelEventMethodContainer>(containersByListener.values());
            }
            for (ModelEventMethodContainer container : containers) {
                JSAOnEventListener<JSAPropertyChangeEvent> listener = container.listenerRef.get();
                if (listener != null) {
                    if (!container.hasDefaultHandler) {
                        listener.onEvent(event);
                    }
                    List<Method> lstMethods = container.methodsByEvent.get(event.getName());
                    if (lstMethods != null) {
                        for (Method method : lstMethods) {
                            try {
                                // Exceptions thrown by a handler are logged, and the remaining
                                // methods and listeners still run.
                                method.invoke(listener, event);
                            } catch (IllegalArgumentException e) {
                                container.logInvocationError(method);
                            } catch (IllegalAccessException e) {
                                container.logInvocationError(method);
                            } catch (InvocationTargetException e) {
                                container.logInvocationError(method);
                            }
                        }
                    }
                }
            }
        }
    }
}
