/*
 * Sets up a full-size black WebView with scroll bars and scroll containment off, cookies accepted,
 * JavaScript and DOM storage on, caching off, and AthenaChromeClient and AthenaWebClient attached.
 * A pre-draw listener records the measured size until a nonzero height is seen. setOnLoadComplete
 * hands its callback to the chrome client, which runs it once page progress reaches 100.
 */
package vn.selnovel.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * A WebView class used in the Athena View
 * 
 */

public class AthenaWebView extends WebView {
	private AthenaChromeClient mChromeClient;
	CookieManager mCookieManager;
	CookieSyncManager mCookieSyncManager;
	/**
	 * Both sizes stay -1 until the first pre-draw pass measures the view.
	 */
	private int mContentHeight = -1;
	private int mContentWidth = -1;

	public AthenaWebView(Context context) {
		super(context);
		// init() calls setAcceptCookie on this field, so it must be assigned before init() runs.
		mCookieManager = CookieManager.getInstance();
		init();
	}

	private void init() {
		mChromeClient = new AthenaChromeClient();
		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setBackgroundColor(Color.BLACK);
		CookieSyncManager.createInstance(getContext());
		mCookieManager.setAcceptCookie(true);
		this.setScrollContainer(false);
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);

		this.setWebChromeClient(mChromeClient);

		this.setWebViewClient(new AthenaWebClient(getContext()));

		// Some of these settings may be missing on older platforms
		try {
			this.getSettings().setJavaScriptEnabled(true);
			this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			this.getSettings().setBuiltInZoomControls(false);
			this.getSettings().setDomStorageEnabled(true);
			this.getSettings().setUseWideViewPort(false);
			this.getSettings().setLoadWithOverviewMode(true);
		} catch (NoSuchMethodError e) {
		}
		this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mContentHeight = getMeasuredHeight();
				mContentWidth = getMeasuredWidth();
				// A zero height means the view has not been laid out yet, so the listener stays
				// registered for the next pass.
				if (mContentHeight != 0) {
					getViewTreeObserver().removeOnPreDrawListener(this);
				}
				return false;
			}
		});
	}

	public void setOnLoadComplete(Runnable cb) {
		if (mChromeClient != null) {
			mChromeClient.setOnProgressComplete(cb);
		}
	}
}
