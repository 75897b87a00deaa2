package nz.co.meldavia.android.event.events;

/**
 * Useful to indicate some operation occurred on an object and provides an initial implementation
 * of the standard <code>equals(Object)</code>, <code>hashCode()</code>, and
 * <code>clone()</code> methods. If attributes are added to subclasses it is important they also
 * override those methods.
 *
 * @see Cloneable
 */
public class JSAObjectEvent extends JSAEvent {

    /** The object the operation occurred on. */
    private Object object;

    /**
     * Creates an event for an operation on an object.
     *
     * @param anObject the object the operation occurred on.
     */
    public JSAObjectEvent(Object anObject) {
        this.object = anObject;
    }

    /*
     * Overrides
     */

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Delegates to copyEvent, which makes a shallow copy.
        return copyEvent();
    }

    @Override
    public boolean equals(Object anObject) {
        return (anObject instanceof JSAObjectEvent ? this.object.equals(((JSAObjectEvent) anObject).object) : (anObject == null) ? false : anObject.equals(this.object));
    }

    @Override
    public int hashCode() {
        return this.object.hashCode();
    }

    /*
     * Private Interface
     */

    /**
     * Creates a copy of this object.
     *
     * @return a copy of this object.
     */
    private JSAObjectEvent copyEvent() {
        try {
            /*
			 * JSAObjectEvent contains no other object types at this
			 * dependency level so a shallow clone is all that is necessary.
			 */
            return (JSAObjectEvent) super.clone();
        }
        catch (CloneNotSupportedException anException)
        {
            // A failed clone is rethrown as an unchecked exception with no cause attached.
            throw new IllegalStateException();
        }
    }

}
