/*
 * Replaces the content with an empty page when the title contains "404 Not Found" or "Webpage not
 * available", and runs the callback given to setOnProgressComplete when load progress reaches 100.
 */
package vn.selnovel.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class AthenaChromeClient extends WebChromeClient {
	private Runnable mProgressComplete;

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (title.contains("404 Not Found") || title.contains("Webpage not available")) {
			// The blank body has zero margin and padding, so nothing shows but the view's own
			// background.
			view.loadDataWithBaseURL("", "<html><body style=\"margin: 0; padding: 0\"></body></html>", "text/html", "UTF-8", "");
		} else {
			super.onReceivedTitle(view, title);
		}
	}

	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// With no callback set, a finished load does nothing.
		if (newProgress >= 100 && mProgressComplete != null) {
			mProgressComplete.run();
		}
	}

	protected void setOnProgressComplete(Runnable cb) {
		mProgressComplete = cb;
	}
}
