/*
 * Stand-in for the AdColony SDK, which is not served here: it serves no real ads. A zone given to
 * configure fills, any other does not; every answer is posted to the main looper.
 */
package com.adcolony.sdk;

public class AdColonyAppOptions {
    private String appVersion;
    private String userID;

    public AdColonyAppOptions setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public AdColonyAppOptions setUserID(String userID) {
        this.userID = userID;
        return this;
    }

    public String getUserID() {
        return userID;
    }
}
