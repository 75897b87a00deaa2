/*
 * Declares an empty interface with no methods in the adapter package.
 */
package nz.co.meldavia.android.widget.adapter;

public interface JSAViewTypeIndexedRecyclerAdapter {
	
}
