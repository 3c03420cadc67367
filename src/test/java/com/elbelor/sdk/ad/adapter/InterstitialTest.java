/*
 * Exercises AdManager's interstitial caching and opening across the AppNexus and Facebook
 * adapters, reading results from the event lines SdkTestBase records. Each chain is tried in
 * order, so an item with an empty placement passes on to the next and a chain that runs out
 * reports No ad is available. A cached ad is kept per placement, so a later open with an empty
 * chain can show it. The adapter from getCachedInterstitialAdapter answers queries on that store,
 * including expiry set by the item's last argument.
 */
package com.elbelor.sdk.ad.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.AdManager;

import org.junit.Test;

public class InterstitialTest extends SdkTestBase {
    /**
     * AdManager is a singleton; each test uses its own placement names, and nothing here clears
     * its cache between tests.
     */
    private final AdManager manager = AdManager.getInstance();

    @Test
    public void cachingThroughEachNetworkReportsCachedThenExists() throws Exception {
        manager.cacheInterstitial(activity, "c-an", chain(item("appnexus", "an-1", "c-an")));
        manager.cacheInterstitial(activity, "c-fb", chain(item("facebook", "fb-1", "c-fb")));
        assertEquals(asList("cached c-an", "cached c-fb"), await(2));

        // Caching the same placements again is refused while the first ads are still held, one
        // failure per placement; subList checks only the two new lines.
        manager.cacheInterstitial(activity, "c-an", chain(item("appnexus", "an-1", "c-an")));
        manager.cacheInterstitial(activity, "c-fb", chain(item("facebook", "fb-1", "c-fb")));
        assertEquals(asList("failed to cache c-an: A cached interstitial exists",
                "failed to cache c-fb: A cached interstitial exists"), await(4).subList(2, 4));
    }

    @Test
    public void cachingPassesNoFillOnAndAnEndedChainFails() throws Exception {
        // The AppNexus item with an empty placement fails and the chain passes on to Facebook,
        // which fills.
        manager.cacheInterstitial(activity, "n-1", chain(item("appnexus", "", "n-1"), item("facebook", "fb-1", "n-1")));
        assertEquals(asList("cached n-1"), await(1));
        // Both items fail, so the chain ends and the cache attempt reports failure.
        manager.cacheInterstitial(activity, "n-2", chain(item("facebook", "", "n-2"), item("appnexus", "", "n-2")));
        assertEquals(asList("cached n-1", "failed to cache n-2: No ad is available"), await(2));
    }

    @Test
    public void openingShowsTheCachedOneOrLoadsAndShows() throws Exception {
        manager.cacheInterstitial(activity, "o-fb", chain(item("facebook", "fb-1", "o-fb")));
        manager.cacheInterstitial(activity, "o-an", chain(item("appnexus", "an-1", "o-an")));
        assertEquals(2, await(2).size());
        // The adapter that holds o-an, looked up by placement; every query here passes a null
        // content sequence.
        AdAdapter appNexus = AdAdapterSelector.getInstance().getCachedInterstitialAdapter("o-an");
        assertTrue(appNexus.hasCachedInterstitial("o-an", null));

        // Empty chains leave the cached ads as the only source; o-fb's cached ad gives ready and
        // then closed.
        manager.openInterstitial(activity, "o-fb", chain());
        manager.openInterstitial(activity, "o-an", chain());
        assertEquals(asList("ready o-fb", "closed o-fb"), await(4).subList(2, 4));
        // Opening o-an used up its cached ad.
        assertFalse(appNexus.hasCachedInterstitial("o-an", null));

        // With nothing cached for l-fb, the one-item chain loads an ad and then shows it.
        manager.openInterstitial(activity, "l-fb", chain(item("facebook", "fb-1", "l-fb")));
        assertEquals(asList("ready l-fb", "closed l-fb"), await(6).subList(4, 6));
    }

    @Test
    public void openingTooSoonCanceledOrFailingReachesTheApp() throws Exception {
        // Each placement is opened twice in a row, and the second open of each is refused as too
        // soon. The whole list is compared, so the first t-an open must give no callback within
        // the wait, while the first t-fb open reaches ready and closes only after the second one
        // has failed.
        manager.openInterstitial(activity, "t-an", chain(item("appnexus", "an-1", "t-an")));
        manager.openInterstitial(activity, "t-an", chain(item("appnexus", "an-1", "t-an")));
        manager.openInterstitial(activity, "t-fb", chain(item("facebook", "fb-1", "t-fb")));
        manager.openInterstitial(activity, "t-fb", chain(item("facebook", "fb-1", "t-fb")));
        assertEquals(asList("failed to open t-an: Requested too soon", "ready t-fb",
                "failed to open t-fb: Requested too soon", "closed t-fb"), await(4));
        events.clear();

        manager.openInterstitial(activity, "x-fb", chain(item("facebook", "fb-1", "x-fb")));
        // Canceling right after the open ends it with a single failure and no ready callback.
        manager.cancelInterstitial("x-fb");
        assertEquals(asList("failed to open x-fb: Canceled by handler"), await(1));
        events.clear();

        // The failed AppNexus item passes on to Facebook, and the callbacks still carry p-an.
        manager.openInterstitial(activity, "p-an", chain(item("appnexus", "", "p-an"), item("facebook", "fb-1", "p-an")));
        assertEquals(asList("ready p-an", "closed p-an"), await(2));
        // A lone failing item ends the chain with No ad is available.
        manager.openInterstitial(activity, "e-fb", chain(item("facebook", "", "e-fb")));
        assertEquals(asList("ready p-an", "closed p-an", "failed to open e-fb: No ad is available"), await(3));
    }

    @Test
    public void cachedInterstitialQueriesHonourExpiry() throws Exception {
        // Built like item but with 0 as its last argument where item gives 60000; caching it is
        // still reported, yet queries treat it as gone.
        PassbackItem expiring = new PassbackItem("facebook", "fb-1", "q-old", AdDimension.BANNER, null, 0, 0);
        PassbackItem lasting = item("facebook", "fb-1", "q-new");
        manager.cacheInterstitial(activity, "q-old", chain(expiring));
        manager.cacheInterstitial(activity, "q-new", chain(lasting));
        assertEquals(asList("cached q-old", "cached q-new"), await(2));

        AdAdapter facebook = AdAdapterSelector.getInstance().getCachedInterstitialAdapter("q-new");
        assertFalse(facebook.hasCachedInterstitial("q-old", null));
        assertTrue(facebook.hasCachedInterstitial("q-new", null));
        // The stored item comes back as the same instance.
        assertSame(lasting, facebook.getCachedPassbackItem("q-new", null));

        // Removing clears both the presence check and the stored item.
        facebook.removeCachedInterstitial("q-new", null);
        assertFalse(facebook.hasCachedInterstitial("q-new", null));
        assertNull(facebook.getCachedPassbackItem("q-new", null));
    }
}
