package com.calbetor.util;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Initialises the Audience Network SDK once, before the first ad is made.
 */
public class AudienceNetworkInitializeHelper {

    public static void initialize(Context context) {
        // The check makes repeated calls harmless; only the first initialises the SDK.
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context);
        }
    }
}
