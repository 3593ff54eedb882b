package uk.co.torbeto.gwepubviewer.views;

/**
 * Receives page selection and page change callbacks from a WebViewPager
 *
 */
public interface PageStateListener {
	public void onPageSelected(int position);
	/**
	 * May be called repeatedly with the same position.
	 */
	public void onPageChanged(int position);
}
