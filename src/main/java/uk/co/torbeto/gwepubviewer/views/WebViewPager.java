package uk.co.torbeto.gwepubviewer.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * forwards page change events to a PageStateListener
 *
 */
public class WebViewPager extends ViewPager {
	PageStateListener stateListener;
	
	public WebViewPager(Context context) {
		super(context);
		initialize(context);
	}
	
	public WebViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	// registers the forwarder as the pager's page change listener
	private void initialize(Context context) {
		addOnPageChangeListener(new PageChangeForwarder(this));
	}
	
	public void setPageStateListener(PageStateListener listener) {
		// Must be set before the first page selection, because that callback reads the
		// listener without a null check.
		stateListener = listener;
	}
}
