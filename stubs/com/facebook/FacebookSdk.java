// Stand-in for the Facebook Android SDK, which cannot be had here: only the member the game calls.
package com.facebook;

public class FacebookSdk {

    private static volatile String applicationId;

    public static void setApplicationId(String applicationId) {
        FacebookSdk.applicationId = applicationId;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
