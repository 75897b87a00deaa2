/*
 * Wraps ListView so that two failures are logged instead of thrown. A resource-not-found error
 * while enabling fast scroll is caught, and so is any Exception raised while drawing the children.
 * Both go to the shared JSAAndroidLogger under the same tag.
 */
package nz.co.meldavia.android.widget.compat;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.widget.ListView;

import nz.co.meldavia.android.log.JSAAndroidLogger;

public class JSACompatListView
	extends ListView
{
	protected JSACompatListView() { super(null); }
	
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		try {
			super.setFastScrollEnabled(enabled);
		} catch(Resources.NotFoundException ex) {
			JSAAndroidLogger.getInstance().error("JSACompatListView","error setting fast scroll",ex);
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (Exception e) {
			// After a caught failure, the frame goes on without whatever super had not yet drawn.
			// The error is only logged.
			JSAAndroidLogger.getInstance().error("JSACompatListView","error dispatching draw",e);
		}
	}
	
}
