/*
 * Routes property change events to listeners and also calls their annotated handler methods by
 * reflection. Adding a listener first goes through the parent list; only if that succeeds is the
 * listener's class scanned once into a container that maps event names to methods. Dispatch copies
 * the containers under the object lock, then for each listener still reachable calls plain onEvent
 * and then any methods registered for the event's name. Both the map keys and the containers hold
 * listeners weakly, so a listener dropped elsewhere stops receiving events without being removed.
 */
package nz.co.meldavia.android.model;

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
 * Composite event listener that also dispatches property change events to the
 * annotated event methods of its listeners.<br><br>
 *
 * Methods must be annotated with JSAModel.EventMethod
 */
public class JSAEventMethodListener extends JSACompositeEventListener {

    /**
     * One container per listener: adding the same listener again replaces its container, so this
     * class calls each listener once per event however often the parent list holds it.
     */
    private final Map<JSAOnEventListener<JSAPropertyChangeEvent>, ModelEventMethodContainer> listeners;

    public JSAEventMethodListener() {
        this.listeners = new WeakHashMap<JSAOnEventListener<JSAPropertyChangeEvent>, ModelEventMethodContainer>();
    }

    /**
     * The cast fails with ClassCastException for any event that is not a JSAPropertyChangeEvent.
     */
    @Override
    public final void onEvent(JSAEvent event) {
        // each dispatched event is forwarded to every registered listener
        this.onEvent((JSAPropertyChangeEvent) event);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final synchronized boolean addListener(JSAOnEventListener listener, boolean allowDuplicates) {
        boolean result = false;
        // The container is built only after the parent accepts the listener, so rejected listeners
        // are never scanned.
        if (super.addListener(listener, allowDuplicates)) {
            this.listeners.put((JSAOnEventListener<JSAPropertyChangeEvent>)listener, new ModelEventMethodContainer((JSAOnEventListener<JSAPropertyChangeEvent>)listener));
            result = true;
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final synchronized boolean removeListener(JSAOnEventListener listener) {
        boolean result = false;
        // The container is dropped only when the parent reports a removal.
        if (super.removeListener(listener)) {
            this.listeners.remove((JSAOnEventListener<JSAPropertyChangeEvent>)listener);
            result = true;
        }
        return result;
    }

    public void onEvent(final JSAPropertyChangeEvent event) {
        // copy the containers so the listeners are invoked outside the lock
        List<ModelEventMethodContainer> listenersCopy;
        synchronized (this) {
            listenersCopy = new ArrayList<ModelEventMethodContainer>(this.listeners.values());
        }
        for (ModelEventMethodContainer container : listenersCopy) {
            // The reference can already be cleared, in which case the container is skipped.
            final JSAOnEventListener<JSAPropertyChangeEvent> listener = container.listenerRef.get();
            if (listener != null) {
                // An annotated onEvent replaces the plain call, which would otherwise run it
                // twice; for example @EventMethod(names={"title"}) onEvent receives "title" events
                // and nothing else.
                if (!container.hasGenericHandler) {
                    listener.onEvent(event);
                }
                // A method listed under several names appears in several lists, but a single event
                // name selects one list.
                List<Method> mapMethods = container.methodsByEvent.get(event.getName());
                if (mapMethods != null) {
                    for (final Method method : mapMethods) {
                        try {
                            // A failing method is logged and the remaining methods and listeners
                            // still run.
                            method.invoke(listener, event);
                        } catch (IllegalArgumentException e) {
                            container.logInvocationError(e, method);
                        } catch (IllegalAccessException e) {
                            container.logInvocationError(e, method);
                        } catch (InvocationTargetException e) {
                            container.logInvocationError(e, method);
                        }
                    }
                }
            }
        }
    }

    /** class to hold all reflection data for the listener */
    private static class ModelEventMethodContainer {

        private final Map<String, List<Method>> methodsByEvent;
        private final WeakReference<JSAOnEventListener<JSAPropertyChangeEvent>> listenerRef;

        /** flag for base listener event method */
        private final boolean hasGenericHandler;

        private ModelEventMethodContainer(JSAOnEventListener<JSAPropertyChangeEvent> listener) {
            if (listener == null) {
                throw new IllegalArgumentException();
            }
            this.methodsByEvent = new HashMap<String, List<Method>>();
            this.listenerRef = new WeakReference<JSAOnEventListener<JSAPropertyChangeEvent>>(listener);

            boolean genericListener = false;
            // if class is annotated with IgnoreEventMethods do not reflect
            Method[] methods;
            // With IgnoreEventMethods no method is registered and hasGenericHandler stays false,
            // so only the plain onEvent call happens.
            if (listener.getClass().getAnnotation(JSAModel.IgnoreEventMethods.class) != null) {
                methods = new Method[0];
            } else {
                // getDeclaredMethods covers only the listener's own class, so annotated methods
                // inherited from a superclass are not found.
                methods = listener.getClass().getDeclaredMethods();
            }

            for (Method method : methods) {
                // ignore any methods that dont match base listener method
                if (method.getName().startsWith("onEvent")) {
                    // only methods annotated with @EventMethod are registered
                    JSAModel.EventMethod eventMeta = method.getAnnotation(JSAModel.EventMethod.class);
                    if (eventMeta != null) {
                        // Given the "onEvent" prefix, a length of 7 means the name is exactly
                        // onEvent.
                        if (method.getName().length() == 7) {
                            genericListener = true;
                        }
                        registerMethod(method, eventMeta);
                    }
                }
            }

            hasGenericHandler = genericListener;
        }

        // registers the passed in method to be called during onEvent()
        private void registerMethod(Method method, JSAModel.EventMethod meta) {
            if (method == null || meta == null) {
                throw new IllegalArgumentException();
            }
            Class[] params = method.getParameterTypes();
            // The parameter must be exactly JSAPropertyChangeEvent; a subclass or supertype
            // parameter fails the check.
            if (params.length == 1 && params[0].equals(JSAPropertyChangeEvent.class)) {
                // turn off java language checks for invoking method
                method.setAccessible(true);
                // A name repeated in names() adds the method twice to the same list, so it is
                // invoked twice per event.
                for (String name : meta.names()) {
                    // get any existing registrations for this event and add new method to list
                    List<Method> list = methodsByEvent.get(name);
                    if (list != null) {
                        list.add(method);

                    } else {
                        List<Method> methods = new ArrayList<Method>();
                        methods.add(method);
                        this.methodsByEvent.put(name, methods);
                    }
                }

            } else {
                // The method is left out of the map and only this warning reports it.
                JSAAndroidLogger.getInstance().warn(JSAEventMethodListener.class.getSimpleName(), "the method " + method.getName() + " has an invalid signature for @EventMethod annotation");
            }
        }

        // helper method to report errors invoking methods
        private void logInvocationError(Exception e, Method method) {
            JSAOnEventListener<JSAPropertyChangeEvent> listener = this.listenerRef.get();
            // The listener may already be cleared by the time an error is reported.
            String listnerName = listener != null ? listener.getClass().getSimpleName() : " nulled reference";
            JSAAndroidLogger.getInstance().error(JSAEventMethodListener.class.getSimpleName(), "error invoking annotated event method " + method.getName() + " on object " + listnerName, e);
        }
    }
}
