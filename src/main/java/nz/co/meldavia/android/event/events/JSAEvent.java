package nz.co.meldavia.android.event.events;

/**
 * Base type of every event that a {@link nz.co.meldavia.android.event.JSAOnEventListener} handles.
 */
public class JSAEvent implements Cloneable {
}
