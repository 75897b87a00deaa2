/*
 * A view pager that keeps the middle of three pages in view so that paging can go on without end.
 * When a swipe settles on the first or third page, the cyclic adapter's current position moves
 * back or forward by one. The pager then jumps to the middle page without animation.
 */
package nz.co.meldavia.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;

import nz.co.meldavia.android.widget.adapter.JSACyclicViewPagerAdapter;

public class JSACyclicViewPager extends JSAViewPager
{

	public JSACyclicViewPager(final Context context)
	{
		super(context);
		initialize();
	}

	public JSACyclicViewPagerAdapter<?> getCyclicAdapter()
	{
		// Casts the pager's adapter, so an adapter of any other type throws ClassCastException
		// here.
		return (JSACyclicViewPagerAdapter<?>)getAdapter();
	}

	public class OnCyclicPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public final void onPageScrollStateChanged(final int state)
		{
			if (state == ViewPager.SCROLL_STATE_IDLE && getCyclicAdapter() != null) {
				if (getCurrentItem() == 0) {
					getCyclicAdapter().setCurrentPosition(getCyclicAdapter().getCurrentPosition() - 1);
				}
				else if (getCurrentItem() == 2) {
					getCyclicAdapter().setCurrentPosition(getCyclicAdapter().getCurrentPosition() + 1);
				}

				// This also runs when the pager settles on the middle page, which re-sets it in
				// place.
				setCurrentItem(1, false);
			}
		}

		@Override
		public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {}

		@Override
		public final void onPageSelected(final int position) {}
	}
}
