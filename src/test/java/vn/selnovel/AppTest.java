/*
 * Launches the app as a launcher would and checks the game screen it builds: an AthenaWebView
 * filling a RelativeLayout, set up for a local start page with its own chrome and web clients. The
 * web view tests drive those clients by hand through Robolectric's shadows to check load-complete
 * counting, the blank page used for error titles, and which links leave the app. The last two
 * tests check Security's encryption and HMAC helpers and that Resources decodes each bitmap once.
 */
package vn.selnovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import vn.selnovel.game.csn.AppActivity;
import vn.selnovel.utils.Resources;
import vn.selnovel.utils.Security;
import vn.selnovel.view.AthenaChromeClient;
import vn.selnovel.view.AthenaWebClient;
import vn.selnovel.view.AthenaWebView;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private AppActivity activity;
    private AthenaWebView webView;

    @Before
    public void startFromLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher activity is not AppActivity, which every test
        // below depends on.
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        // The web view is expected as the first child of a RelativeLayout that is itself the first
        // child of the content view; any other layout breaks these casts for every test.
        RelativeLayout layout = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        webView = (AthenaWebView) layout.getChildAt(0);
    }

    @Test
    public void startOpensGameScreenOnManifestStartPage() {
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, webView.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, webView.getLayoutParams().height);
        // The start page is the last URL the view loaded, the local server's index page.
        assertEquals("http://localhost:8080/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void webViewIsSetUpAndRunsLoadCompleteOnEveryFullLoad() {
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        assertTrue(CookieManager.getInstance().acceptCookie());
        // Opaque black at full alpha.
        assertEquals(0xFF000000, shadowOf(webView).getBackgroundColor());
        assertFalse(webView.isVerticalScrollBarEnabled() || webView.isHorizontalScrollBarEnabled());
        assertTrue(webView.getWebViewClient() instanceof AthenaWebClient);

        // A one-element array, so the anonymous Runnable can change the count.
        final int[] completed = {0};
        webView.setOnLoadComplete(new Runnable() {
            @Override
            public void run() {
                completed[0]++;
            }
        });
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // Progress below 100 must not count as a finished load.
        chrome.onProgressChanged(webView, 60);
        assertEquals(0, completed[0]);
        // Each report of 100 runs the callback, so two reports count two.
        chrome.onProgressChanged(webView, 100);
        chrome.onProgressChanged(webView, 100);
        assertEquals(2, completed[0]);
    }

    @Test
    public void errorPageTitlesGiveAnEmptyPageAndOthersPass() {
        String[] errorTitles = {"404 Not Found", "Webpage not available"};
        // Each title gets a fresh view, so the last loaded data checked belongs to that title
        // alone.
        for (String title : errorTitles) {
            AthenaWebView view = new AthenaWebView(activity);
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
            ShadowWebView.LoadDataWithBaseURL page = shadowOf(view).getLastLoadDataWithBaseURL();
            // An empty body with no margin or padding replaces the error page.
            assertEquals("<html><body style=\"margin: 0; padding: 0\"></body></html>", page.data);
        }
        AthenaWebView view = new AthenaWebView(activity);
        assertTrue(shadowOf(view).getWebChromeClient() instanceof AthenaChromeClient);
        // An ordinary title leaves the page alone, so no data load is recorded.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Selnovel");
        assertNull(shadowOf(view).getLastLoadDataWithBaseURL());
    }

    @Test
    public void webLinksStayAndOtherSchemesOpenOutside() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // False means the web view loads http and https links itself and starts no outside
        // activity.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://localhost:8080/next.html"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost:8080/next.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // True means the web view does not load it; an ACTION_VIEW intent for the same URI is
        // started instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:0123456789"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("tel:0123456789"), started.getData());
    }

    @Test
    public void securityRoundTripsRejectsBadInputAndSignsHmacSha256() {
        // The cipher text is not compared to a fixed value, only checked to be non-empty and to
        // decrypt back to the input.
        String secret = Security.encrypt("level=7;coins=1200");
        assertFalse(secret.isEmpty());
        assertEquals("level=7;coins=1200", Security.decrypt(secret));
        // Bad input gives an empty string rather than an exception.
        assertEquals("", Security.decrypt("not a cipher text"));
        // RFC 4231, test case 2.
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                Security.hmacDigest("what do ya want for nothing?", "Jefe"));
    }

    @Test
    public void resourceBitmapsDecodeOnce() {
        // Widths 100, 38 and 50 are the decoded sizes of the three resources.
        Bitmap gift = Resources.getIconGift();
        Bitmap logo = Resources.getAntsLogo();
        Bitmap close = Resources.getCloseButton();
        assertEquals(100, gift.getWidth());
        assertEquals(38, logo.getWidth());
        assertEquals(50, close.getWidth());
        // The same instances come back, so each bitmap is decoded once and then kept.
        assertSame(gift, Resources.getIconGift());
        assertSame(logo, Resources.getAntsLogo());
        assertSame(close, Resources.getCloseButton());
    }
}
