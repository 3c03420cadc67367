/*
 * Tells the app whether a request prepared ads or found none.
 */
package com.elbelor.sdk;

public interface AdListener {
    void adPrepared(AdContainer container);

    void adNotFound();
}
