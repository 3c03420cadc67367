/*
 * Checks the AdColony adapter through AdManager and directly: set-up, repeated caching, opening
 * with passbacks, rewards, and placements of another shape. SdkTestBase, the parent, supplies
 * activity, item, chain, await and events, and the assertions read events as text lines such as
 * "cached s-ac". Tests run in name order and share AdColony's one configuration, so each test uses
 * placements of its own to keep results apart.
 */
package com.elbelor.sdk.ad.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.provider.Settings;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyReward;
import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.IdentifierManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * AdColony is configured once, by its adapter's first interstitial request: that is the first
 * test here, and only this class requests AdColony interstitials. Its zone z1 comes first. The
 * last test configures a second adapter, which takes over AdColony's reward listener.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdColonyTest extends SdkTestBase {
    /**
     * The shape the adapter accepts, with a slash before the zones; app-z1 in test e lacks it and
     * is passed on each time.
     */
    private static final String ZONES = "app/z1,z2";
    private final AdManager manager = AdManager.getInstance();

    /**
     * With a null name and amount 0 the item has no reward of its own, so AdColony's reward
     * reaches the app instead, as test d shows.
     */
    private static PassbackItem rewarding(String originalPlacement, String rewardName, int rewardAmount) {
        return new PassbackItem("adcolony", ZONES, originalPlacement, AdDimension.BANNER, rewardName, rewardAmount, 60000);
    }

    @Test
    public void a_setUpHandsVersionAndIdentifiersToAdColony() throws Exception {
        // Set before the first AdColony request, which hands it to AdColony as the user id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        // The advertising id is read on its own thread after init, so this waits up to about two
        // seconds for it.
        for (int i = 0; i < 400 && IdentifierManager.getInstance().getIfa() == null; i++)
            Thread.sleep(5);
        assertNotNull(IdentifierManager.getInstance().getIfa());

        manager.cacheInterstitial(activity, "s-ac", chain(item("adcolony", ZONES, "s-ac")));
        assertEquals(asList("cached s-ac"), await(1));
        // The version reaches AdColony from AppInfo's versionName.
        assertEquals("1.0", AdColony.getAppOptions().getAppVersion());
        assertEquals("device-7", AdColony.getAppOptions().getUserID());
    }

    @Test
    public void b_cachingIsTooSoonThenExistsAndOpensTheCachedOne() throws Exception {
        manager.cacheInterstitial(activity, "c-ac", chain(item("adcolony", ZONES, "c-ac")));
        // The second cache comes while the first is still loading: it fails as too soon, before
        // the first reports cached.
        manager.cacheInterstitial(activity, "c-ac", chain(item("adcolony", ZONES, "c-ac")));
        assertEquals(asList("failed to cache c-ac: Requested too soon", "cached c-ac"), await(2));
        // With an interstitial cached, a third cache fails as already existing, and the open with
        // no passbacks shows the cached one.
        manager.cacheInterstitial(activity, "c-ac", chain(item("adcolony", ZONES, "c-ac")));
        manager.openInterstitial(activity, "c-ac", chain());
        // The first two events were checked above, so only the last three of five are compared.
        assertEquals(asList("failed to cache c-ac: A cached interstitial exists", "ready c-ac", "closed c-ac"),
                await(5).subList(2, 5));
    }

    @Test
    public void c_openingLoadsAndPassesOnThenShowsOrIsTooSoon() throws Exception {
        // AdColony shows the ad, so the Facebook passback is never tried.
        manager.openInterstitial(activity, "o-ac", chain(item("adcolony", ZONES, "o-ac"), item("facebook", "fb-1", "o-ac")));
        assertEquals(asList("ready o-ac", "closed o-ac"), await(2));
        manager.openInterstitial(activity, "o-ac", chain(item("adcolony", ZONES, "o-ac")));
        assertEquals(asList("ready o-ac", "closed o-ac"), await(4).subList(2, 4));
        // Clears the log so the next await counts from none.
        events.clear();

        manager.openInterstitial(activity, "t-ac", chain(item("adcolony", ZONES, "t-ac")));
        // Two opens at once give two failures, too soon and then no ad, and nothing is shown.
        manager.openInterstitial(activity, "t-ac", chain(item("adcolony", ZONES, "t-ac")));
        assertEquals(asList("failed to open t-ac: Requested too soon", "failed to open t-ac: No ad is available"), await(2));
    }

    @Test
    public void d_rewardComesFromThePassbackItemElseFromAdColonyNeverBoth() throws Exception {
        manager.cacheInterstitial(activity, "r-item", chain(rewarding("r-item", "gold", 5)));
        assertEquals(1, await(1).size());
        // AdColony reports 3 coins before the open, but the item's own 5 gold is what the app
        // gets, after the ad closes.
        AdColony.getRewardListener().onReward(new AdColonyReward("z1", true, "coins", 3));
        manager.openInterstitial(activity, "r-item", chain());
        assertEquals(asList("cached r-item", "ready r-item", "closed r-item", "reward r-item: 5 gold"), await(4));
        events.clear();

        manager.cacheInterstitial(activity, "r-own", chain(rewarding("r-own", null, 0)));
        assertEquals(1, await(1).size());
        // With no reward on the item, AdColony's 3 coins go to the app as soon as they are
        // reported, before ready.
        AdColony.getRewardListener().onReward(new AdColonyReward("z1", true, "coins", 3));
        manager.openInterstitial(activity, "r-own", chain());
        assertEquals(asList("cached r-own", "reward r-own: 3 coins", "ready r-own", "closed r-own"), await(4));
        events.clear();

        // On the open path, a reward still reaches the app after an earlier ad has closed.
        manager.openInterstitial(activity, "r-open", chain(rewarding("r-open", null, 0)));
        assertEquals(1, await(1).size());
        manager.openInterstitial(activity, "r-open", chain(rewarding("r-open", null, 0)));
        assertEquals(3, await(3).size());
        // Reported only after both opens have settled, yet it still reaches the app as a reward
        // for r-open.
        AdColony.getRewardListener().onReward(new AdColonyReward("z1", true, "coins", 3));
        assertEquals(asList("failed to open r-open: No ad is available", "ready r-open", "closed r-open",
                "reward r-open: 3 coins"), await(4));
    }

    @Test
    public void e_aPlacementOfAnotherShapePassesOnEachTime() throws Exception {
        // A new adapter, separate from the one AdAdapterSelector hands out.
        AdColonyAdapter adapter = new AdColonyAdapter();
        // app-z1 lacks the slash, so the adapter passes straight on to the Facebook passback,
        // which shows the ad.
        adapter.openInterstitial(activity, item("adcolony", "app-z1", "x-ac"),
                new PassbackController(chain(item("facebook", "fb-1", "x-ac"))));
        assertEquals(asList("ready x-ac", "closed x-ac"), await(2));
        // With no passback left, this open and both caches each fail with no ad, none of them as
        // too soon.
        adapter.openInterstitial(activity, item("adcolony", "app-z1", "x-ac"), new PassbackController(chain()));
        adapter.cacheInterstitial(activity, item("adcolony", "app-z1", "y-ac"), new PassbackController(chain()));
        adapter.cacheInterstitial(activity, item("adcolony", "app-z1", "y-ac"), new PassbackController(chain()));
        assertEquals(asList("ready x-ac", "closed x-ac", "failed to open x-ac: No ad is available",
                "failed to cache y-ac: No ad is available", "failed to cache y-ac: No ad is available"), await(5));
    }

    @Test
    public void f_aFirstCacheWithoutAnActivityLeavesConfiguringToALaterOne() throws Exception {
        AdColonyAdapter adapter = new AdColonyAdapter();
        // An application context is not an Activity, so this first cache leaves AdColony
        // unconfigured and fails with no ad.
        adapter.cacheInterstitial(activity.getApplicationContext(), item("adcolony", "app/z9", "f-ac"), new PassbackController(chain()));
        assertEquals(asList("failed to cache f-ac: No ad is available"), await(1));
        // With an Activity, the same cache configures this adapter and succeeds.
        adapter.cacheInterstitial(activity, item("adcolony", "app/z9", "f-ac"), new PassbackController(chain()));
        assertEquals(asList("failed to cache f-ac: No ad is available", "cached f-ac"), await(2));
    }
}
