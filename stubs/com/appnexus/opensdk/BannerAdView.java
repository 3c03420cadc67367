/*
 * Stand-in for the AppNexus SDK, which is not served here: it serves no real ads. A load fills
 * when its placement id is set and fails otherwise; every answer is posted to the main looper.
 */
package com.appnexus.opensdk;

import android.content.Context;

/**
 * Loads again at its auto-refresh interval while the activity runs, until activityOnDestroy.
 */
public class BannerAdView extends AdView {
    private int adWidth;
    private int adHeight;
    private int autoRefreshInterval;
    private boolean paused;
    private boolean destroyed;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadAdOffscreen();
        }
    };

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdSize(int width, int height) {
        adWidth = width;
        adHeight = height;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void setAutoRefreshInterval(int interval) {
        autoRefreshInterval = interval;
    }

    public void setShouldServePSAs(boolean shouldServePSAs) {
    }

    public void setResizeAdToFitContainer(boolean resizeAdToFitContainer) {
    }

    public void setOpensNativeBrowser(boolean opensNativeBrowser) {
    }

    @Override
    public boolean loadAdOffscreen() {
        handler.removeCallbacks(refresh);
        if (destroyed)
            return false;
        super.loadAdOffscreen();
        scheduleRefresh();
        return true;
    }

    private void scheduleRefresh() {
        if (autoRefreshInterval > 0 && !paused && !destroyed)
            handler.postDelayed(refresh, autoRefreshInterval);
    }

    public void activityOnResume() {
        paused = false;
        handler.removeCallbacks(refresh);
        scheduleRefresh();
    }

    public void activityOnPause() {
        paused = true;
        handler.removeCallbacks(refresh);
    }

    public void activityOnDestroy() {
        destroyed = true;
        handler.removeCallbacks(refresh);
    }
}
