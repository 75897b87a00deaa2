/*
 * Supplies a RecyclerView item decoration that gives every item zero offsets on all four sides, so
 * it adds no spacing around any item.
 */
package nz.co.meldavia.android.widget.adapter.decorator;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class JSAInsetDecoration extends RecyclerView.ItemDecoration {
	
	@Override
	public void getItemOffsets (Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// Whatever the superclass wrote into outRect is overwritten here, so the final offsets are
		// always zero.
		outRect.set(new Rect(0,0,0,0));
	}
	
	public interface InsetLookup {
		
	}
	
}
