/*
 * Runs a waterfall of ad requests: requestAd asks the first adapter, and every adapter reports
 * back through the one AdFlowListener built in the constructor. Adapters can append passback items
 * and backup ads to lists that last for the whole flow. Each noAd tries the next queued passback;
 * once the queue is empty, any collected backup ads are delivered, otherwise adNotFound is posted
 * to the main thread.
 */
package com.elbelor.sdk.ad;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.elbelor.sdk.AdContainer;
import com.elbelor.sdk.AdListener;
import com.elbelor.sdk.ad.adapter.AdAdapter;
import com.elbelor.sdk.ad.adapter.PassbackItem;
import com.elbelor.sdk.util.SdkUtils;

import java.util.ArrayList;

public class AdFlowController {
    /**
     * Queue of fallback requests, taken from the front; items that adapters append through
     * addPassbacks run after those already queued.
     */
    private ArrayList<PassbackItem> passbacks = new ArrayList<>();
    private ArrayList<Ad> backupAds = new ArrayList<>();
    private AdFlowListener adFlowListener;
    private AdRequestOptions options;

    public AdFlowController(AdRequestOptions options) {
        this.options = options;
        initListener();
    }

    @WorkerThread
    public void requestAd(AdAdapter initialAdapter, PassbackItem initialItem) {
        initialAdapter.requestAd(options, initialItem, adFlowListener);
    }

    private void initListener() {
        adFlowListener = new AdFlowListener() {
            @WorkerThread
            @Override
            public void filled(ArrayList<Ad> adList) {
                cacheAndReturnAdList(adList);
            }

            @WorkerThread
            @Override
            public void noAd() {
                tryNextPassback();
            }

            @WorkerThread
            @Override
            public void addPassbacks(ArrayList<PassbackItem> items) {
                passbacks.addAll(items);
            }

            @WorkerThread
            @Override
            public void addBackupAds(ArrayList<Ad> ads) {
                backupAds.addAll(ads);
            }
        };
    }

    @WorkerThread
    private void tryNextPassback() {
        if (passbacks.size() > 0) {
            // Example: with the queue [A, B], a noAd requests A, A's noAd requests B, and B's noAd
            // finds the queue empty and falls back to the backup ads.
            PassbackItem item = passbacks.remove(0);
            item.getAdAdapter().requestAd(options, item, adFlowListener);
        } else
            handleBackupAdOrNoAd();
    }

    @WorkerThread
    private void handleBackupAdOrNoAd() {
        final AdListener listener = options.getListener();
        final boolean hasBackupAd = backupAds.size() > 0;

        // All backup ads are delivered together as one list, the same way as a fill.
        if (hasBackupAd)
            cacheAndReturnAdList(backupAds);
        else
            SdkUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.adNotFound();
                }
            });
    }

    @WorkerThread
    private void cacheAndReturnAdList(@NonNull final ArrayList<Ad> adList) {
        boolean callbackBeforeCachingAssets = options.isCallbackBeforeCachingAssets();
        final AdListener listener = options.getListener();
        final String placement = options.getPlacement();

        for (Ad ad : adList)
            ad.setValidChecked(true);

        // With the flag off, assets are cached on this worker thread before adPrepared is posted;
        // with it on, the callback is posted first and caching follows, so the listener may see
        // ads whose assets are not cached yet.
        if (!callbackBeforeCachingAssets)
            Impression.cacheAssets(options.getContext(), adList);

        SdkUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.adPrepared(new AdContainer(placement, adList));
            }
        });

        if (callbackBeforeCachingAssets)
            Impression.cacheAssets(options.getContext(), adList);
    }
}
