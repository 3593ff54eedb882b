package uk.co.torbeto.gwepubviewer.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import uk.co.torbeto.gwepubviewer.AppUtils;

/**
 * WebView implementation tailored to displaying book pages
 *
 */
public class BookWebView extends WebView {
	private GestureDetector gestureDetector;
	private boolean thumbnail = false;
	private float[] pageSize;
	// these two properties track the scale required to fit
	// the overall page into the viewport so that we can
	// determine when rendering is complete
	private float scale = 0, scaledHeight = 0;
	
	float padding = 0;
	
	// this is the hook to the Activity container to listen for
	// tap events on the page
	OnGestureDetectedListener gestureListener;
	// and to listen for when the page has finished rendering and
	// is ready to be displayed
	OnRenderCompletedListener renderListener;
	
	// we don't care about any other client events, just scale changes
	private WebViewClient viewClient = new WebViewClient() {
		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
			updateScale(newScale);
		}
	};
	
	// see: pageRenderComplete
	Runnable renderCompleteTask = new Runnable() {
		public void run() {
            if (renderListener != null) {
                renderListener.onRenderCompleted();
                // Cleared after the first call, so each registered listener fires at most once
                // even when pageRenderComplete runs more than once.
                renderListener = null;
            }
		}
	};
	
	// this performs the event interception for taps
	GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Returning false does not stop the touch from reaching the WebView; onTouchEvent
			// decides that from the detector's own result.
			gestureListener.onSingleTap(e);
			return false;
		}
	};
	
	public BookWebView(Context context) {
		super(context);
		initialize(context);
	}

	public BookWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public BookWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	protected void initialize(Context context) {
		getSettings().setUseWideViewPort(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setDisplayZoomControls(false);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setTextZoom(100);

		addJavascriptInterface(new WebViewJSInterface(this), "JSINTERFACE");
		setWebViewClient(viewClient);
		
		setLongClickable(false);
		setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// Consuming the long press keeps the WebView's default long-press handling from
				// running.
				return true;
			}
		});

		gestureDetector = new GestureDetector(context, tapListener);
		// The hosting Context must implement OnGestureDetectedListener, or construction fails with
		// a ClassCastException.
		gestureListener = (OnGestureDetectedListener) context;
		
		setBackgroundColor(Color.BLACK);
	}
	
	public void setRenderListener(OnRenderCompletedListener l) {
		renderListener = l;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// gestureDetector is only assigned in initialize, after the super constructor returns, so
		// events before that fall through as unhandled. Touches the detector consumes never reach
		// the WebView.
		return  gestureDetector == null ? false : !gestureDetector.onTouchEvent(ev) ? super.onTouchEvent(ev) : true; 
	}
	
	public void updateScale(float scale) {
		this.scale = scale;
		if(!thumbnail) {
			checkRenderComplete();
		} else {
			// Thumbnails wait for the document to be ready, then re-enter through
			// initialPageRenderCompleted, which also waits until the view has a size.
			loadUrl(wrapScript("window.JSINTERFACE.initialPageRenderCompleted();"));
		}
	}
	
	// scroll logic ensures that pages smaller than the viewport height do not scroll beyond
	// the edge of the page
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if(padding != 0) {
			// getScale() doesn't return the same value as we capture in updateScale
			// prior to API 19
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				scale = getScale();
			}
			
			// these lines correct for the fact that the actual page may be smaller than the
			// viewport
			float pageHeight = pageSize[1] * scale;
			// The field holds twice the wrapper's offsetTop (see processPadding), so halving and
			// scaling gives the on-screen top margin. With offsetTop 50 the field is 100, and at
			// scale 2 this is 100px.
			float padding = this.padding * scale / 2;
			float maxY = pageHeight + padding;
			
			if(pageHeight < getHeight()) {
				// A page shorter than the viewport is pinned centred. With padding 100, pageHeight
				// 600 and height 1000, scrollY is 100 + 300 - 500 = -100.
				setScrollY(Math.round(padding + (pageHeight / 2) - (getHeight() / 2)));
			} else if(t < padding) {
				setScrollY(Math.round(padding));
			} else if(getHeight() + t > maxY) {
				setScrollY(Math.round(maxY) - getHeight());
			}
		}
	}
	
	// computes the normalized scale required to have the full page content fill
	// the viewport width
	public int computeZoom(float[] pageSize) {
		return setPageSize(pageSize, getResources().getDisplayMetrics().widthPixels);
	}
	public int setPageSize(float[] pageSize, float width) {
		this.pageSize = pageSize;
		// Percentage zoom. A 540-wide page on a 1080px screen gives 200. An unknown page size
		// {0, 0} gives 0, the WebView's default scale.
		return pageSize[0] > 0 ? (int) ((width / pageSize[0]) * 100) : 0;
	}
	
	// when the page content fits within the viewport the DOM is wrapped in a single div
	// that is then centered; otherwise (or for thumbnails) the page is shown as is.
	public void checkRenderComplete() {
		// A non-zero padding means the page has already been wrapped, so layout is not repeated.
		// pageSize must be set by computeZoom or setPageSize before this runs.
		if(padding == 0) {
			scaledHeight = pageSize[1] * scale;
			// Pages at least as tall as the viewport, and thumbnails, are shown unwrapped with no
			// scroll clamping.
			if(scaledHeight >= getHeight() || thumbnail) {
				padding = 0;
				setBackgroundColor(Color.WHITE);
				notifyRenderComplete();
			} else {
				setBackgroundColor(Color.BLACK);
				layoutPage();
			}
		}
	}
	
	// using an interval with a ready state check as we cannot guarantee the order of event
	// handling in the WebView.
	private void notifyRenderComplete() {
		loadUrl(wrapScript("window.JSINTERFACE.pageRenderComplete();"));
	}
	
	private String wrapScript(String script) {
		// Polls every 100ms until the document is complete, runs the script once, then stops
		// polling.
		return "javascript:" +
				"\tvar interval = setInterval(function() {" +
				"\t\tif(document.readyState == 'complete') {" +
						script +
				"\t\t\tclearInterval(interval);" +
				"\t\t}" +
				"\t}, 100);";
	}
	
	private void layoutPage() {
		// The viewport height in page CSS pixels, so the stretched body fills the screen at the
		// current scale.
		float docHeight = getHeight() / scale;
		
		// this stretches the body so that the page acts normally
		loadUrl("javascript:(function() {" +
				"var vp = document.querySelector('meta[name=viewport]');" +
				"vp.setAttribute('content', 'width=" + pageSize[0] + ",height=" + pageSize[1] + "');" +
				"document.getElementsByTagName('body')[0].style.width='" + pageSize[0] + "px';" +
				"document.getElementsByTagName('body')[0].style.height='" + (docHeight) + "px';" +
				"})()");
		
		// a simple div is added to the document to hold all contents. we can then position this
		// within the filling screen simply.
		loadUrl(
				"javascript:(function() {" +
				"var div = document.createElement('div');" +
				"div.id = 'torbeto-wrap';" +
				"div.style.position ='relative';" +
				"div.style.display ='block';" +
				"div.style.top ='" + (( remainingHeight() / 2 ) / getHeight() * 100) + "%';" +
				"div.style.backgroundColor='#FFFFFF';" + 
				"div.style.height='" + pageSize[1] + "px';" +
				"while (document.body.firstChild){" +
				"    div.appendChild(document.body.firstChild);" +
				"}" +
				"document.body.appendChild(div);" +
				"})();");
		
		// reports the wrapper's offset back so the scroll limits can be computed
		loadUrl("javascript:window.JSINTERFACE.processPadding(document.getElementById('torbeto-wrap').offsetTop);");
		
		notifyRenderComplete();
	}
	
	// vertical space left in the viewport below the scaled page
	private float remainingHeight() {
		return getHeight() - scaledHeight;
	}
	
	public Bitmap captureThumbnail() {
		// RGB_565 has no alpha, so the canvas is filled white first to give transparent areas a
		// white backdrop.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		draw(canvas);
		return bitmap;
	}
	
	public void setThumbnail(boolean state) {
		thumbnail = state;
	}

	// simple interface declaration for tap events
	public interface OnGestureDetectedListener {
		public void onSingleTap(MotionEvent ev);
	}
	
	// simple interface declaration for on complete events
	public interface OnRenderCompletedListener {
		public void onRenderCompleted();
	}
	
	// return value is not used by requesters (loadUrl) and so we can just
	// implement the exposed methods and not bother with that.
	class WebViewJSInterface {
		
		private final BookWebView webView; 
		
		WebViewJSInterface(BookWebView view) {
			webView = view;
		}
		
		@JavascriptInterface
		public void processPadding(String padding) {
			// Stored doubled; onScrollChanged halves it. An offsetTop of 0 leaves padding at 0,
			// which keeps clamping off and allows layout to run again.
			webView.padding = Float.parseFloat(padding) * 2;
		}

		@JavascriptInterface
		public void pageRenderComplete() {
			// JavaScript interface calls arrive off the UI thread, so the callback is posted to
			// the view.
			webView.post(webView.renderCompleteTask);
		}
		@JavascriptInterface
		public void initialPageRenderCompleted() {
			// Skipped before layout. A zero height would make every page count as taller than the
			// viewport.
			if(webView.getWidth() > 0 && webView.getHeight() > 0) {
				webView.post(new Runnable() {
					public void run() {
						webView.checkRenderComplete();
					}
				});
			}
		}
		@JavascriptInterface
		public void processHTML(String content) {
			AppUtils.logDebug("HTML Content: " + content);
		}
	}
}
