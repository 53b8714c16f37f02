/*
 * Stand-in for the AdMob SDK (play-services-ads, an ad service, not served here):
 * a banner view; its ad loads through MobileAds.answerLoad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private AdListener mAdListener = new AdListener() {
    };
    private AdSize mAdSize;
    private String mAdUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Here a second size simply replaces the first, whereas the AdMob AdView throws
     * IllegalStateException when the size is set twice.
     */
    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        final AdListener listener = mAdListener;
        MobileAds.answerLoad(mAdUnitId, adRequest, this, new AdLoadCallback<AdView>() {
            @Override
            public void onAdLoaded(AdView adView) {
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                listener.onAdFailedToLoad(loadAdError);
            }
        });
    }

    public void pause() {
        Log.d(MobileAds.TAG, "pause " + mAdUnitId);
    }

    public void resume() {
        Log.d(MobileAds.TAG, "resume " + mAdUnitId);
    }

    public void destroy() {
        Log.d(MobileAds.TAG, "destroy " + mAdUnitId);
    }
}
