package com.elbelor.sdk.ad;

import com.elbelor.sdk.VPAdView;

/**
 * Puts an ad's network view into a VPAdView and passes the view's life cycle on to it.
 */
public interface AdViewRepresenter {
    void addViewToParent(VPAdView parent, VPAdView.Listener listener);

    void resume();

    void pause();

    void destroy();

    int getWidth();

    int getHeight();

    VPAdView.Listener getAdViewListener();
}
