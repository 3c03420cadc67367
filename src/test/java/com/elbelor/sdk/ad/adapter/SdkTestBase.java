/*
 * Gives each test a fresh activity and a freshly initialised ElbeLor with this object as its
 * listener, and turns every SDK callback into a short text line in events. Tests start requests,
 * then call await, which keeps the main looper running until the expected number of lines has
 * appeared. adPrepared also keeps the last container in prepared so tests can show its ads.
 */
package com.elbelor.sdk.ad.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elbelor.sdk.AdContainer;
import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.AdListener;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.VPReward;
import com.elbelor.sdk.ad.Ad;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's side of the SDK in tests: records each callback as a line, and runs the main looper,
 * where the ad networks answer, while the SDK's worker thread posts to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase implements ElbeLor.ElbeLorListener, AdListener {
    /**
     * Synchronized because callbacks may arrive off the main thread, as the off main marker
     * allows, while tests read the list from the test thread.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    AdContainer prepared;
    Activity activity;

    @Before
    public void initSdk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs before each test, so the singleton calls back into the current test object.
        ElbeLor.getInstance().init(activity, this);
    }

    static PassbackItem item(String network, String placement, String originalPlacement) {
        return new PassbackItem(network, placement, originalPlacement, AdDimension.BANNER, null, 0, 60000);
    }

    static ArrayList<PassbackItem> chain(PassbackItem... items) {
        ArrayList<PassbackItem> list = new ArrayList<>();
        Collections.addAll(list, items);
        return list;
    }

    /**
     * Runs the main looper until the SDK has made the given number of callbacks, then a little
     * longer, so that any callback too many shows.
     */
    List<String> await(int count) throws InterruptedException {
        // Up to 400 rounds, each with a 5 ms sleep, so at least about two seconds pass before
        // giving up and the caller's assert reports the shortfall. The live list is returned, not
        // a copy.
        for (int i = 0; i < 400 && events.size() < count; i++)
            idle();
        for (int i = 0; i < 10; i++)
            idle();
        return events;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The pause gives the SDK's worker thread time to post its next task before the looper
        // runs again.
        Thread.sleep(5);
    }

    @Override
    public void adPrepared(AdContainer container) {
        prepared = container;
        // Starts true, so a container with no ads counts as checked; a single unchecked ad adds
        // unchecked to the line.
        boolean checked = true;
        for (Ad ad : container.getAds())
            checked &= ad.isValidChecked();
        events.add("prepared " + container.getPlacement() + (checked ? "" : " unchecked")
                + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
    }

    @Override
    public void adNotFound() {
        events.add("not found");
    }

    @Override
    public void onCachedInterstitial(ElbeLor elbeLor, String placement) {
        events.add("cached " + placement);
    }

    @Override
    public void onFailedToCacheInterstitial(ElbeLor elbeLor, String placement, String errorMessage) {
        events.add("failed to cache " + placement + ": " + errorMessage);
    }

    @Override
    public void onReadyToOpenInterstitial(ElbeLor elbeLor, String placement) {
        events.add("ready " + placement);
    }

    @Override
    public void onFailedToOpenInterstitial(ElbeLor elbeLor, String placement, String errorMessage) {
        events.add("failed to open " + placement + ": " + errorMessage);
    }

    @Override
    public void onClosedInterstitial(ElbeLor elbeLor, String placement) {
        events.add("closed " + placement);
    }

    @Override
    public void onRequestedReward(ElbeLor elbeLor, String placement, ArrayList<VPReward> rewards) {
        // One line per reward; an empty list records nothing.
        for (VPReward reward : rewards)
            events.add("reward " + placement + ": " + reward.getAmount() + " " + reward.getName());
    }
}
