/*
 * Marker interfaces for animation controllers and their builders. Neither interface declares any
 * methods.
 */
package nz.co.meldavia.android.animation;

public interface JSAAnimationController {
	
	public interface Builder {
	}
	
}
