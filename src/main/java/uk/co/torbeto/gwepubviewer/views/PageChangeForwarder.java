package uk.co.torbeto.gwepubviewer.views;

import android.support.v4.view.ViewPager;

/**
 * enforces a reference to the instance of the pager for
 * callback forwarding
 *
 */
class PageChangeForwarder implements ViewPager.OnPageChangeListener {
	final WebViewPager pager;
	PageChangeForwarder(WebViewPager pager) {
		this.pager = pager;
	}
	@Override
	public void onPageSelected(int position) {
		// Throws if no PageStateListener has been set yet.
		pager.stateListener.onPageSelected(position);
	}
	// passes on the position of the page being scrolled
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if(pager.stateListener != null) {
			// Called on every scroll-progress update, so the same position is reported many times
			// during one swipe.
			pager.stateListener.onPageChanged(position);
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {}
}
