/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package nz.co.meldavia.android.animation;

public class JSATargettedAnimation {
	
}
