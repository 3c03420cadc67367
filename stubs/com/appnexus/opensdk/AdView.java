/*
 * Stand-in for the AppNexus SDK, which is not served here: it serves no real ads. A load fills
 * when its placement id is set and fails otherwise; every answer is posted to the main looper.
 */
package com.appnexus.opensdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class AdView extends FrameLayout {
    final Handler handler = new Handler(Looper.getMainLooper());
    AdListener adListener;
    private String placementID;

    AdView(Context context) {
        super(context);
    }

    public void setPlacementID(String placementID) {
        this.placementID = placementID;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean loadAdOffscreen() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placementID != null && placementID.length() > 0)
                    adListener.onAdLoaded(AdView.this);
                else
                    adListener.onAdRequestFailed(AdView.this, ResultCode.UNABLE_TO_FILL);
            }
        });
        return true;
    }
}
