package com.elbelor.sdk.ad.adapter;

import java.util.ArrayList;

/**
 * The passbacks of one request still to be tried, first in, first out.
 */
public class PassbackController {
    private final ArrayList<PassbackItem> passbacks;

    public PassbackController(ArrayList<PassbackItem> passbacks) {
        this.passbacks = new ArrayList<>(passbacks);
    }

    /**
     * Takes the next passback off the list, or gives null when none is left.
     */
    public synchronized PassbackItem next() {
        return passbacks.isEmpty() ? null : passbacks.remove(0);
    }
}
