/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here: it serves no real
 * ads. A load fills when its placement id is set and errs otherwise; every answer is posted to the
 * main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumWidth(adSize.getWidth());
        setMinimumHeight(adSize.getHeight());
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed)
                    return;
                if (placementId != null && placementId.length() > 0)
                    adListener.onAdLoaded(AdView.this);
                else
                    adListener.onError(AdView.this, new AdError());
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
