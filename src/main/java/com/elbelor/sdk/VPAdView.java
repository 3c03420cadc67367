/*
 * Hosts a prepared ad's network view and passes resume, pause and destroy on to the ad's
 * representer; each of these does nothing before show or after destroy.
 */
package com.elbelor.sdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.elbelor.sdk.ad.Ad;

/**
 * Shows a prepared ad: the ad's representer puts its network view in here.
 */
public class VPAdView extends FrameLayout {
    public interface Listener {
        void onLoaded();

        void onClosed();
    }

    private Ad ad;

    public VPAdView(Context context) {
        super(context);
    }

    /**
     * The listener goes to the representer, which decides when onLoaded and onClosed fire.
     */
    public void show(Ad ad, Listener listener) {
        this.ad = ad;
        ad.getAdViewRepresenter().addViewToParent(this, listener);
    }

    public void resume() {
        if (ad != null)
            ad.getAdViewRepresenter().resume();
    }

    public void pause() {
        if (ad != null)
            ad.getAdViewRepresenter().pause();
    }

    public void destroy() {
        if (ad != null)
            ad.getAdViewRepresenter().destroy();
        // Clearing the ad lets destroy be called twice without reaching the representer again.
        ad = null;
    }
}
