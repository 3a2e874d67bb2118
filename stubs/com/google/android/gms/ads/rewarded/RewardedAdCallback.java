// Stand-in for Google Mobile Ads' old RewardedAdCallback (play-services-ads is not served).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    /** The error code of an ad shown before it was loaded. */
    public static final int ERROR_CODE_NOT_READY = 2;

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
