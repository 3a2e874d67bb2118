/*
 * Builds the themed screen, then wires five buttons: the two subscription buttons pass a product
 * id to BillingManager and show a short message when the purchase flow cannot start, while the
 * other three open the rewarded-ad, sharing and code screens. Only the extra value
 * "prayer_notification" changes the title; any other value, or none, keeps the layout's title. The
 * rewarded-ad count is read once, when the screen is created, so it stays fixed while the screen
 * is open.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.managers.participate.BillingManager;
import com.lansalio.bilalmuezzinapp.utils.participate.BillingConstants;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

/**
 * Purchase screen opened by every locked item: the monthly and yearly subscriptions, premium by
 * rewarded ads, sponsoring three friends and entering a sponsorship code. Extra
 * "participate_type" names what was locked.
 */
public class ParticipateActivity extends BaseActivity {

    /**
     * Used for the theme, the status-bar colour and the rewarded-ad count, and obtained before
     * super.onCreate because the theme is needed by then.
     */
    private ApplicationSettings applicationSettings;
    /**
     * Created in onCreate and used by every subscription click, so the purchase buttons depend on
     * onCreate having run first.
     */
    private BillingManager billingManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        // The theme has to be set before super.onCreate and setContentView so that the inflated
        // views take its colours.
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participate);
        // setStatusBarColor exists only from API 21 and takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set; Color.parseColor throws IllegalArgumentException
        // if the saved colour with its "#" is not a valid hex colour such as "#1A2B3C".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }
        // The layout's toolbar replaces the action bar; its title is hidden and only the up arrow
        // is shown.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Calling equals on the constant means a missing extra (null) simply keeps the default
        // title, with no null check needed.
        if ("prayer_notification".equals(getIntent().getStringExtra("participate_type"))) {
            ((GothamTextView) findViewById(R.id.participate_title)).setText(R.string.participate_title_prayer_notification);
        }
        billingManager = new BillingManager(this);

        findViewById(R.id.participate_monthly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribe(BillingConstants.SKU_GOLD_MONTHLY);
            }
        });
        findViewById(R.id.participate_yearly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribe(BillingConstants.SKU_GOLD_YEARLY);
            }
        });

        // The count is read back from the preferences, where RewardedAdActivity adds each reward.
        Button rewardedAd = findViewById(R.id.participate_rewarded_ad);
        // The count is formatted into the button text only here, and nothing refreshes it later,
        // so a new count shows only in a newly created instance.
        rewardedAd.setText(getString(R.string.participate_rewarded_ad, applicationSettings.getRewardedAdNumber()));
        rewardedAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RewardedAdActivity opens this screen again when it is done.
                startActivity(new Intent(ParticipateActivity.this, RewardedAdActivity.class));
                // Finishing means this copy, with its old count, is not left under the instance
                // that RewardedAdActivity opens afterwards.
                finish();
            }
        });
        findViewById(R.id.participate_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the rewarded-ad button, this one keeps the screen open underneath, so
                // back returns here.
                startActivity(new Intent(ParticipateActivity.this, ShareAppActivity.class));
            }
        });
        findViewById(R.id.participate_promotion_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ParticipateActivity.this, PromotionCodeActivity.class));
            }
        });
    }

    /**
     * Starts the purchase of the given product id; when initiatePurchaseFlow returns false, the
     * user only sees a short "unavailable" message and nothing else happens.
     */
    private void subscribe(String sku) {
        if (!billingManager.initiatePurchaseFlow(sku)) {
            Toast.makeText(getApplicationContext(), R.string.participate_unavailable, Toast.LENGTH_SHORT).show();
        }
    }
}
