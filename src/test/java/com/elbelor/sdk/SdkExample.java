/*
 * Drives the SDK end to end as an app would and counts callbacks instead of asserting: every
 * listener method goes through print, which raises callbacks, and waitForCallbacks pumps the main
 * looper until the count has grown by what each step expects. Each request waits for its callbacks
 * before the next starts, so the printed lines follow the order of the requests.
 */
package com.elbelor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.AdFlowController;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.ad.adapter.PassbackItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The SDK's example, run under Robolectric, its host here, and left out of the ordinary test run:
 * mvn -q test -Dtest=SdkExample
 * It requests two banners and an interstitial, as an app does, and prints each callback.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample implements ElbeLor.ElbeLorListener, AdListener {
    private Activity activity;
    /**
     * Listener calls seen so far; only print raises it, so the VPAdView line from onLoaded does
     * not count.
     */
    private int callbacks;

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers this object as the interstitial listener; without it AdManager's callbacks
        // would find no listener and be dropped.
        ElbeLor.getInstance().init(activity, this);

        System.out.println("Banner 320x50 from AppNexus:");
        requestBanner("appnexus", AdDimension.BANNER);
        System.out.println("Banner 728x90 from Facebook, which serves no such size:");
        requestBanner("facebook", new AdDimension(728, 90));

        System.out.println("Interstitial through AppNexus (no placement id, so no fill), then Facebook:");
        // The same list serves the cache and the open: each call wraps it in a new
        // PassbackController, which copies it, so the open starts again from AppNexus.
        ArrayList<PassbackItem> passbacks = new ArrayList<>(Arrays.asList(
                new PassbackItem("appnexus", "", "level-end", AdDimension.BANNER, null, 0, 60000),
                new PassbackItem("facebook", "fb-interstitial", "level-end", AdDimension.BANNER, null, 0, 60000)));
        AdManager.getInstance().cacheInterstitial(activity, "level-end", passbacks);
        // The cache gives one callback, cached or failed.
        waitForCallbacks(1);
        AdManager.getInstance().openInterstitial(activity, "level-end", passbacks);
        // The open is given two more callbacks, such as ready and then closed.
        waitForCallbacks(2);
    }

    private void requestBanner(String network, AdDimension dimension) throws InterruptedException {
        // The network's placement id comes from its name, such as appnexus-banner, while the app
        // placement is always home-banner.
        PassbackItem item = new PassbackItem(network, network + "-banner", "home-banner", dimension, null, 0, 60000);
        new AdFlowController(new AdRequestOptions(activity, "home-banner", dimension, this, false))
                .requestAd(item.getAdAdapter(), item);
        // One callback per banner, adPrepared or adNotFound.
        waitForCallbacks(1);
    }

    /** Runs the main looper, where the SDK's answers arrive, until they have come. */
    private void waitForCallbacks(int count) throws InterruptedException {
        // Counts from the callbacks already seen, so waiting for 1 after two earlier callbacks
        // waits for the third.
        int expected = callbacks + count;
        // Gives up after 400 rounds of about 5 ms, roughly two seconds, without failing, so a
        // missing callback shows only in the output.
        for (int i = 0; i < 400 && callbacks < expected; i++) {
            // SdkUtils.runOnMainThread always posts to the main looper, and idle runs what has
            // been posted so far.
            shadowOf(Looper.getMainLooper()).idle();
            // Leaves time for work on the SDK's worker thread to post its answer before the next
            // idle.
            Thread.sleep(5);
        }
    }

    private void print(String callback) {
        callbacks++;
        System.out.println("  " + callback);
    }

    @Override
    public void adPrepared(AdContainer container) {
        print("adPrepared(" + container.getPlacement() + ", " + container.getAds().size() + " ad)");
        // Only the container's first ad is shown.
        final Ad ad = container.getAds().get(0);
        final VPAdView view = new VPAdView(activity);
        // onLoaded prints the class and size of what the representer put into the view, without
        // counting as a callback.
        view.show(ad, new VPAdView.Listener() {
            @Override
            public void onLoaded() {
                System.out.println("  VPAdView shows " + view.getChildAt(0).getClass().getName() + ", "
                        + ad.getAdViewRepresenter().getWidth() + "x" + ad.getAdViewRepresenter().getHeight());
            }

            @Override
            public void onClosed() {
            }
        });
    }

    @Override
    public void adNotFound() {
        print("adNotFound()");
    }

    @Override
    public void onCachedInterstitial(ElbeLor elbeLor, String placement) {
        print("onCachedInterstitial(" + placement + ")");
    }

    @Override
    public void onFailedToCacheInterstitial(ElbeLor elbeLor, String placement, String errorMessage) {
        print("onFailedToCacheInterstitial(" + placement + ", " + errorMessage + ")");
    }

    @Override
    public void onReadyToOpenInterstitial(ElbeLor elbeLor, String placement) {
        print("onReadyToOpenInterstitial(" + placement + ")");
    }

    @Override
    public void onFailedToOpenInterstitial(ElbeLor elbeLor, String placement, String errorMessage) {
        print("onFailedToOpenInterstitial(" + placement + ", " + errorMessage + ")");
    }

    @Override
    public void onClosedInterstitial(ElbeLor elbeLor, String placement) {
        print("onClosedInterstitial(" + placement + ")");
    }

    @Override
    public void onRequestedReward(ElbeLor elbeLor, String placement, ArrayList<VPReward> rewards) {
        print("onRequestedReward(" + placement + ", " + rewards.size() + " reward)");
    }
}
