/*
 * Defines the callbacks one ad request reports through, each meant to run on a single worker
 * thread, and wraps a listener so that callers on another thread can hand results over. The
 * wrapper from fromUiThread queues each call on that one thread, so results reach the target one
 * at a time and in the order they were sent.
 */
package com.elbelor.sdk.ad;

import android.support.annotation.WorkerThread;

import com.elbelor.sdk.ad.adapter.PassbackItem;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hears the result of one adapter request. The ad flow runs on the SDK's worker thread.
 */
public abstract class AdFlowListener {
    /**
     * One thread for every listener in the process: since it is a single-thread executor, a slow
     * callback delays all later ones, of any request.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    @WorkerThread
    public abstract void filled(ArrayList<Ad> adList);

    @WorkerThread
    public abstract void noAd();

    @WorkerThread
    public abstract void addPassbacks(ArrayList<PassbackItem> items);

    @WorkerThread
    public abstract void addBackupAds(ArrayList<Ad> ads);

    /**
     * A listener for callers on the UI thread: each call is handed on to the worker thread.
     */
    public AdFlowListener fromUiThread() {
        // Captured because inside the anonymous class below this would mean the wrapper, not the
        // listener being wrapped.
        final AdFlowListener target = this;
        return new AdFlowListener() {
            @Override
            public void filled(final ArrayList<Ad> adList) {
                // The list is handed over by reference, so the sender should not change it once
                // the call is made.
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        target.filled(adList);
                    }
                });
            }

            @Override
            public void noAd() {
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        target.noAd();
                    }
                });
            }

            @Override
            public void addPassbacks(final ArrayList<PassbackItem> items) {
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        target.addPassbacks(items);
                    }
                });
            }

            @Override
            public void addBackupAds(final ArrayList<Ad> ads) {
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        target.addBackupAds(ads);
                    }
                });
            }
        };
    }
}
