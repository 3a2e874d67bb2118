/*
 * Lists five compass designs in a grid and opens the compass screen with the chosen index, or the
 * participation screen when that design is locked. Entry 0 is always free. Other entries need a
 * monthly or yearly subscription from BillingManager or premium status. Premium status is read
 * from the application settings on click, and for the lock icons from the signed-in user's stored
 * document, which loads asynchronously.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.api.UserHelper;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.managers.participate.BillingManager;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;

public class CompassSwitcherActivity extends BaseActivity {

    private ApplicationSettings applicationSettings;
    private BillingManager billingManager;
    /**
     * Set only by the asynchronous user lookup; until it returns, or when nobody is signed in, it
     * stays false.
     */
    private boolean isPremium;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        setContentView(R.layout.activity_compass_switcher);

       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        GridView compassGridView = (GridView) findViewById(R.id.compass_grid_view);

        billingManager = new BillingManager(this);
        FirebaseUser user = getCurrentUser();
    
        if (user != null) {
            UserHelper.getUser(user.getUid()).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>(){
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot){
                     // True only when the stored field equals the string "true".
                     isPremium = "true".equals(documentSnapshot.get("isPremiumUser"));
                }
            });
        }

        
        // The count of 5 must match the drawables compass_<color> and compass_1 through compass_4.
        compassGridView.setAdapter(new CompassAdapter(this, 5));
        compassGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 bypasses every check, matching the grid where its lock is always hidden.
            if (position == 0 || billingManager.isSubMonthly() || billingManager.isSubYearly() || applicationSettings.isPremiumUser()) {
                    Intent intent = new Intent(CompassSwitcherActivity.this, CompassActivity.class);
                    // The position becomes CompassActivity's compass_theme index, where 0 means
                    // the theme-colored drawables.
                    intent.putExtra("compass_theme", position);
                    // If a compass screen is already on the back stack, it and everything above it
                    // are cleared, so the chosen theme is applied to a fresh instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CompassSwitcherActivity.this, ParticipateActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }

    /**
    * Custom Adapter for compass grid view
    */
    public class CompassAdapter extends BaseAdapter {

        int compassList;
        Context context;

        public CompassAdapter(Context context, int compassList) {
            this.context = context;
            this.compassList = compassList;
        }

        public int getCount() {
            return compassList;
        }

        /**
         * The grid uses only positions, so no item or id is supplied.
         */
        public Object getItem(int n) {
            return null;
        }
        
        public long getItemId(int n) {
            return 0;
        }
        
        public View getView(int i, View view, ViewGroup viewgroup) {
            // A new view is inflated on every call rather than reusing the recycled one passed in.
            View gridView = LayoutInflater.from(context).inflate(R.layout.item_grid_view_compass,
                    null);
            ImageView compassImage = (ImageView) gridView.findViewById(R.id.compass_image);
            ImageView compassLock = (ImageView) gridView.findViewById(R.id.compass_lock);
    
            int imageId = 0;
    
            if (i == 0) {
                imageId =  
                    getResources().getIdentifier("compass_" + applicationSettings.getSelectedThemeColorName(), "drawable",
                            context.getPackageName());
                compassLock.setVisibility(View.GONE);
            } else {
                // The lock depends on subscriptions or the stored premium flag as known when the
                // cell is drawn.
                if (billingManager.isSubMonthly() || billingManager.isSubYearly() || isPremium) {
                    compassLock.setVisibility(View.GONE);
                } else {
                    compassLock.setVisibility(View.VISIBLE);
                }
                imageId = getResources().getIdentifier("compass_" + i, "drawable",
                        context.getPackageName());
            }

            compassImage.setImageResource(imageId);
     
            return gridView;
        }     
    }
}
