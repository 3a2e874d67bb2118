// Stand-in for Google Mobile Ads' old RewardedAd (play-services-ads is not served; an ad service is
// not rebuilt): serves no ad. A load always fails with ERROR_CODE_NO_FILL, on the main thread, so
// the ad is never loaded and showing it fails.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {

    public RewardedAd(Context context, String adUnitId) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }

    /** Not loaded, so showing fails (the error code of an ad not ready). */
    public void show(Activity activity, RewardedAdCallback callback) {
        callback.onRewardedAdFailedToShow(RewardedAdCallback.ERROR_CODE_NOT_READY);
    }
}
