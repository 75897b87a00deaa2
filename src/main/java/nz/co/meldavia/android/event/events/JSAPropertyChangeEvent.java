package nz.co.meldavia.android.event.events;

import nz.co.meldavia.android.util.JSAObjectUtil;

/**
 * Useful to indicate a particular property changed value. This event type is particularly
 * useful in implementing <i>lightweight</i> user interface elements, which must watch for
 * internal changes to their state, but are not intended to form a heavy dependency on interested
 * parties.
 *
 * @see JSAEvent

 */
public class JSAPropertyChangeEvent extends JSAEvent {

    /*
     * Overrides
     */

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copyDeep();
    }


    /** The name of the property that changed. */
    private String name;
    /**
     * The value may be null.
     */
    private Object value;

    /**
     * Creates an event for a property change.
     *
     * @param aName the name of the property that changed value.
     * @param aValue the value that was changed to.
     */
    public JSAPropertyChangeEvent(String aName, Object aValue)
    {
        // A name is required because equals, hashCode and toString all read it.
        if (aName == null) {
            throw new IllegalArgumentException();
        }

        this.name = aName;
        this.value = aValue;
    }

    /*
     * Accessing
     */
    /**
     * Returns a string describing the property in the model that changed.
     *
     * @return a string describing the property changed value.
     */
    public final String getName() {
        return this.name;
    }

    /*
     * Internals
     */

    /**
     * Creates a deep copy of this object. The value is cloned where it is {@link Cloneable}.
     *
     * @return a deep copy of this object.
     */
    private JSAPropertyChangeEvent copyDeep() {
        JSAPropertyChangeEvent lCopy = null;

        try
        {
            lCopy = (JSAPropertyChangeEvent) super.clone();

            if (lCopy.name != null) {
                // The copy gets its own String instance holding the same characters.
                lCopy.name = new String(lCopy.name);
            }

            if (lCopy.value != null) {
                // Only Cloneable values are copied; any other value is shared with the original.
                if (lCopy.value instanceof Cloneable) {
                    Object lClonedValue = JSAObjectUtil.cloneObject((Cloneable) lCopy.value);

                    // If cloning yields null, the copy keeps the original value.
                    if (lClonedValue != null) {
                        lCopy.value = lClonedValue;
                    }
                }
            }
        }
        catch (CloneNotSupportedException e) {
            // A failed clone surfaces as an unchecked exception.
            throw new IllegalStateException();
        }

        return lCopy;
    }

    /*
     * Overrides
     */

    /**
     * The name of the property identifies this event.
     *
     * @param anObject the object to compare equality against.
     * @return true if the object is a JSAPropertyChangeEvent or a String whose name equals the
     * name of this event. If not a recognised type returns false.
     */
    @Override
    public boolean equals(Object anObject) {
        if (anObject instanceof JSAPropertyChangeEvent) {
            // Equality compares names only and ignores the value. A String equal to the name also
            // counts as equal.
            return ((JSAPropertyChangeEvent)anObject).name.equals(this.name);
        }
        else if (anObject instanceof String) {
            return ((String)anObject).equals(this.name);
        }

        return false;
    }

    /**
     * The hash code used is that of this property's name, which alone identifies the event.
     *
     * @return the hash code for this type.
     */
    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    /**
     * A simple description of the event contains the name of this property, followed by its
     * value.
     *
     * @return a simple description of the event.
     */
    @Override
    public String toString()
    {
        // A property "volume" with value 5 prints "volume 5", and with a null value prints "volume
        // null".
        return this.name + " " + this.value;
    }

}
