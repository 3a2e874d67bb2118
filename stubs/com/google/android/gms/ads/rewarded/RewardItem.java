// Stand-in for Google Mobile Ads' RewardItem (play-services-ads is not served; no reward is ever
// granted by the stand-in).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
