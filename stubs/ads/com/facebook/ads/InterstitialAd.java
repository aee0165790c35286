// Stand-in for Facebook Audience Network's InterstitialAd: no ad ever fills; each loadAd reports
// onError(ad, "No fill"), posted to the main looper, to the listener set when it runs (none after
// destroy()).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            InterstitialAdListener current = listener;
            if (current != null && !destroyed) {
                current.onError(this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    // An ad that is not loaded counts as invalidated, so this is always true.
    public boolean isAdInvalidated() {
        return true;
    }

    /**
     * Never displays anything; the real show() displays a loaded ad.
     */
    public boolean show() {
        return false;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
