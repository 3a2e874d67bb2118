/*
 * Shows one rewarded video ad and then moves on to another screen. onCreate applies the saved
 * theme, hides the toolbar, starts the Mobile Ads SDK, then creates a RewardedAd and requests it;
 * the load callback shows the ad as soon as it arrives. When the ad fails to load, fails to show
 * or is closed, the activity opens PremiumRewardedAdActivity for a premium user or
 * ParticipateActivity otherwise, then finishes itself. Earning the reward while watching updates a
 * counter in ApplicationSettings.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdActivity extends BaseActivity {

    private ApplicationSettings applicationSettings;
    private Context context;
    private RewardedAd rewardedAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate so the window and the inflated layout use the
        // user's chosen colour.
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarded_ad);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Kept in a field so the anonymous ad callbacks can build intents without naming the outer
        // instance.
        context = this;

    // The initialization result is ignored; the ad request below is made right away and does not
    // wait for this listener.
    MobileAds.initialize(this, new OnInitializationCompleteListener() {
        @Override
        public void onInitializationComplete(InitializationStatus initializationStatus) {
        }
    });
    rewardedAd = new RewardedAd(this,
            "ca-app-pub-0000000000000000/0000000000");
    RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            // Ad successfully loaded.
            super.onRewardedAdLoaded();
            // The ad is shown from inside the load callback, so there is no separate step where
            // the user starts playback.
            if (rewardedAd.isLoaded()) {
                RewardedAdCallback adCallback = new RewardedAdCallback() {
                    @Override
                    public void onRewardedAdOpened() {
                        // Ad opened.
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        // Ad closed.
                        final Intent intent;
                        // Premium status is read when the ad closes, not when the screen opened.
                        if(applicationSettings.isPremiumUser()){
                            intent = new Intent(context, PremiumRewardedAdActivity.class);
                        }else{
                            intent = new Intent(context, ParticipateActivity.class);
                        }
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so pressing back from
                        // the next screen does not return to it.
                        finish();
                    }

                    @Override
                    public void onUserEarnedReward(RewardItem reward) {
                        // User earned reward.
                        applicationSettings.updateRewardedAdNumber();
                    }

                    @Override
                    public void onRewardedAdFailedToShow(int errorCode) {
                        // Ad failed to display
                        onRewardedAdClosed();
                    }
                };
                rewardedAd.show(RewardedAdActivity.this, adCallback);
            }else {
                Log.d("TAG", "The rewarded ad wasn't loaded yet.");
            }
        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            // Ad failed to load.
            final Intent intent;
            // Uses the same routing as a closed ad, so a failed load still takes the user forward.
            if(applicationSettings.isPremiumUser()){
                intent = new Intent(context, PremiumRewardedAdActivity.class);
            }else{
                intent = new Intent(context, ParticipateActivity.class);
            }
            startActivity(intent);
            finish();
        }
    };
        // Loading is asynchronous; all showing and navigation happens later in adLoadCallback.
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

    }
}
