// Stand-in for the Google Mobile Ads SDK, which no registry here serves: not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Banner view. A load completes after MobileAds.LOAD_DELAY on the main thread; the view then
 * shows a plain placeholder banner and tells its listener.
 */
public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * This stub paints a fixed color and never fails, unlike the real SDK, which fetches an ad.
     */
    public void loadAd(AdRequest request) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(Color.rgb(0x42, 0x85, 0xF4));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        }, MobileAds.LOAD_DELAY);
    }
}
