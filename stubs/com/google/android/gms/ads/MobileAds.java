// Stand-in for the Google Mobile Ads SDK, which no registry here serves: not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Entry point of the ads service.
 */
public class MobileAds {
    /** Milliseconds a load takes, as a network fetch would. */
    public static final long LOAD_DELAY = 500;

    /**
     * This stub does nothing, unlike the real call, which starts the SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
