/*
 * Builds its layout in code: a RelativeLayout holding one AthenaWebView, set as the content view
 * before the start page is looked up.
 */
package vn.selnovel.game;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import vn.selnovel.utils.Tag;
import vn.selnovel.view.AthenaWebView;

/**
 * The game screen: a web view filling the window, loading the start page that the manifest's
 * meta-data START_URL names.
 */
public class AthenaActivity extends Activity
{
	public static final String START_URL = "vn.selnovel.START_URL";

	protected AthenaWebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		RelativeLayout layout = new RelativeLayout(this);
		mWebView = new AthenaWebView(this);
		layout.addView(mWebView);
		setContentView(layout);

		try {
			// Reads the app's own manifest meta-data; if the package can't be found, the error is
			// only logged and the web view stays blank.
			Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			mWebView.loadUrl(metaData.getString(START_URL));
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(Tag.TAG_ATHENA, "start page", e);
		}
	}
}
