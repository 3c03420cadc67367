package vn.selnovel.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import vn.selnovel.utils.Tag;

/**
 * Web pages stay in the view; a link of another scheme (tel:, market:, intent: …), which a web
 * view can't load, goes to the app that handles it.
 */
public final class AthenaWebClient extends WebViewClient {
	private final Context mContext;

	public AthenaWebClient(Context context) {
		mContext = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		try {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Log.e(Tag.TAG_ATHENA, "no app for " + url, e);
		}
		return true;
	}
}
