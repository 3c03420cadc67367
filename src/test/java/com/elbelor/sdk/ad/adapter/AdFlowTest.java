/*
 * Drives banner requests through AdFlowController, using adapters from AdAdapterSelector or a
 * hand-built one, and checks the single callback each request gets through SdkTestBase's event
 * list. Each request builds a fresh controller whose options name this test as the listener, so
 * every callback lands in events and prepared. The tests cover when the callback comes relative to
 * asset caching, the order of passbacks, backup ads and not found, and how AppNexus and Facebook
 * banners load, show, pause and tear down in VPAdView.
 */
package com.elbelor.sdk.ad.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.appnexus.opensdk.BannerAdView;
import com.elbelor.sdk.AdContainer;
import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.VPAdView;
import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.AdFlowController;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;

public class AdFlowTest extends SdkTestBase {
    /**
     * Set in adPrepared: true when at least one Impression log line already exists at the moment
     * the callback runs, which the first test reads as assets having been cached by then.
     */
    private boolean assetsCachedAtCallback;

    @Override
    public void adPrepared(AdContainer container) {
        assetsCachedAtCallback = !ShadowLog.getLogsForTag("Impression").isEmpty();
        // Calling up keeps the event recorded and prepared updated; without it await would never
        // see this callback.
        super.adPrepared(container);
    }

    /**
     * Wraps an adapter and a placement into a one-item request; callbackBeforeCaching goes into
     * the options unchanged, and only the first test passes false.
     */
    private void request(AdAdapter adapter, String placement, AdDimension dimension, boolean callbackBeforeCaching) {
        AdRequestOptions options = new AdRequestOptions(activity, "banner", dimension, this, callbackBeforeCaching);
        new AdFlowController(options).requestAd(adapter, new PassbackItem(null, placement, "banner", dimension, null, 0, 60000));
    }

    /** Requests one ad and gives the one callback it gets. */
    private String ask(String network, String placement, AdDimension dimension) throws InterruptedException {
        // One past the current number of events, so the await below must end with exactly one new
        // callback: a missing or extra one fails the size check, and the returned entry is the new
        // one at index count - 1.
        int count = events.size() + 1;
        request(AdAdapterSelector.getInstance().getAdAdapter(network), placement, dimension, true);
        assertEquals(count, await(count).size());
        return events.get(count - 1);
    }

    /**
     * Shows the first ad of the last prepared container in a new VPAdView; calling it twice shows
     * the same ad in two views, which the AppNexus test relies on.
     */
    private VPAdView show(VPAdView.Listener listener) {
        VPAdView view = new VPAdView(activity);
        view.show(prepared.getAds().get(0), listener);
        return view;
    }

    @Test
    public void fillReachesMainThreadValidCheckedWithAssetsCachedAsTheOptionSays() throws Exception {
        // With callbackBeforeCaching false the callback must wait for caching, so an Impression
        // log line must already exist inside adPrepared.
        request(AdAdapterSelector.getInstance().getAdAdapter("appnexus"), "an-1", AdDimension.BANNER, false);
        assertEquals(asList("prepared banner"), await(1));
        assertTrue(assetsCachedAtCallback);

        // A second request, this time with the flag true, still fills, leaving two Impression
        // lines in all.
        assertEquals("prepared banner", ask("appnexus", "an-1", AdDimension.BANNER));
        assertEquals(2, ShadowLog.getLogsForTag("Impression").size());
    }

    @Test
    public void passbacksRunFirstInFirstOutThenBackupAdsThenNotFound() throws Exception {
        // Handed out as a backup on the second request; assertSame later proves the controller
        // passes on this very instance.
        final Ad backupAd = new Ad("banner", AdDimension.BANNER);
        // Stands for the ad server, whose answers add passbacks and backup ads.
        AdAdapter adServer = new AdAdapter() {
            // Counts calls so each request sees a different answer: on 0 it adds two passbacks, on
            // 1 one passback and the backup ad, on 2 or more nothing.
            private int requests;

            @Override
            public void requestAd(AdRequestOptions options, PassbackItem currentItem, AdFlowListener listener) {
                if (requests == 0)
                    listener.addPassbacks(chain(item("appnexus", "an-1", "banner"), item("facebook", "fb-1", "banner")));
                if (requests == 1) {
                    listener.addPassbacks(chain(item("facebook", "", "banner")));
                    listener.addBackupAds(new ArrayList<>(asList(backupAd)));
                }
                requests++;
                // Reports no ad for itself after adding items, so the controller must move on to
                // what was just added.
                listener.noAd();
            }

            @Override
            public void openInterstitial(Activity activity, PassbackItem currentItem, PassbackController passbackController) { }

            @Override
            public void cacheInterstitial(Context context, PassbackItem currentItem, PassbackController passbackController) { }

            @Override
            public boolean hasCachedInterstitial(String placement, String contentSeq) { return false; }

            @Override
            public PassbackItem getCachedPassbackItem(String placement, String contentSeq) { return null; }

            @Override
            public void removeCachedInterstitial(String placement, String contentSeq) { }
        };

        // First request: the AppNexus passback, added first, fills, so the shown view holds a
        // BannerAdView and the Facebook item queued behind it is not needed.
        request(adServer, "server", AdDimension.BANNER, true);
        assertEquals(asList("prepared banner"), await(1));
        assertTrue(show(null).getChildAt(0) instanceof BannerAdView);

        // Second request: the only new passback has an empty placement and gets no fill, so the
        // backup ad is what gets prepared.
        request(adServer, "server", AdDimension.BANNER, true);
        assertEquals(asList("prepared banner", "prepared banner"), await(2));
        assertSame(backupAd, prepared.getAds().get(0));

        // Third request: the server adds nothing, so with no passback or backup left the result is
        // not found.
        request(adServer, "server", AdDimension.BANNER, true);
        assertEquals(asList("prepared banner", "prepared banner", "not found"), await(3));
    }

    @Test
    public void appNexusBannerFillsOnceAndShowsInVPAdView() throws Exception {
        // The an-1 placement fills a 320 by 50 banner.
        assertEquals("prepared banner", ask("appnexus", "an-1", AdDimension.BANNER));
        // Advancing the main looper clock 61 seconds, past the item's 60000, must bring no second
        // callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, await(1).size());

        final ArrayList<String> viewEvents = new ArrayList<>();
        VPAdView.Listener listener = new VPAdView.Listener() {
            @Override
            public void onLoaded() {
                viewEvents.add("loaded");
            }

            @Override
            public void onClosed() {
                viewEvents.add("closed");
            }
        };
        // Showing the same ad again moves its BannerAdView out of the first view into the second,
        // and each show fires onLoaded.
        VPAdView first = show(listener);
        BannerAdView banner = (BannerAdView) first.getChildAt(0);
        VPAdView second = show(listener);
        assertSame(second, banner.getParent());
        assertEquals(320, prepared.getAds().get(0).getAdViewRepresenter().getWidth());
        assertEquals(50, prepared.getAds().get(0).getAdViewRepresenter().getHeight());

        // getNextScheduledTaskTime is zero when the main looper has nothing queued, so pause must
        // leave no task scheduled, resume must schedule one, and destroy must clear it again while
        // firing onClosed once.
        second.pause();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        second.resume();
        assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        second.destroy();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertEquals(asList("loaded", "loaded", "closed"), viewEvents);

        // An empty placement gets not found.
        assertEquals("not found", ask("appnexus", "", AdDimension.BANNER));
    }

    @Test
    public void facebookServesBannerAndRectangleOneBannerPerContext() throws Exception {
        // The banner view stays open, so the rectangle request below is refused while it exists.
        assertEquals("prepared banner", ask("facebook", "fb-1", AdDimension.BANNER));
        VPAdView banner = show(null);
        assertEquals(50, prepared.getAds().get(0).getAdViewRepresenter().getHeight());
        assertEquals("not found", ask("facebook", "fb-1", AdDimension.MEDIUM_RECTANGLE));

        // Destroying the banner lets the same placement fill a 300 by 250 rectangle.
        banner.destroy();
        assertEquals("prepared banner", ask("facebook", "fb-1", AdDimension.MEDIUM_RECTANGLE));
        VPAdView rectangle = show(null);
        assertEquals(300, prepared.getAds().get(0).getAdViewRepresenter().getWidth());
        assertEquals(250, prepared.getAds().get(0).getAdViewRepresenter().getHeight());
        rectangle.destroy();

        // A 728 by 90 size is refused even with no view open, while a banner still fills right
        // after.
        assertEquals("not found", ask("facebook", "fb-1", new AdDimension(728, 90)));
        assertEquals("prepared banner", ask("facebook", "fb-1", AdDimension.BANNER));
        show(null).destroy();

        // An empty placement is refused, and the failure does not stop the next fb-1 request from
        // filling.
        assertEquals("not found", ask("facebook", "", AdDimension.BANNER));
        assertEquals("prepared banner", ask("facebook", "fb-1", AdDimension.BANNER));
    }

    @Test
    public void adColonyRequestAnswersNoAd() throws Exception {
        // The placement string goes in as it stands, and the AdColony adapter answers this banner
        // request with not found.
        assertEquals("not found", ask("adcolony", "app/z1,z2", AdDimension.BANNER));
    }
}
