// Stand-in for the Google Mobile Ads SDK, which no registry here serves: not the real SDK.
package com.google.android.gms.ads.reward;

/**
 * The reward a watched video grants.
 */
public class RewardItem {
}
