package uk.co.torbeto.gwepubviewer.views;

/**
 * Receives scroll state and page change callbacks from a WebViewPager
 *
 */
public interface PageStateListener {
	public void onScrollStateChanged(int state);
	/**
	 * May be called repeatedly with the same position.
	 */
	public void onPageChanged(int position);
}
