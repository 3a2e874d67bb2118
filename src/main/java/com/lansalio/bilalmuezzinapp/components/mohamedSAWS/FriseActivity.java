/*
 * Shows one full-screen drawable inside a themed activity: the user's chosen theme is applied, the
 * status bar is tinted to match, and the drawable is set as an image view's background.
 */
package com.lansalio.bilalmuezzinapp.components.mohamedSAWS;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;

public class FriseActivity extends BaseActivity  {

    private ApplicationSettings applicationSettings ;

    private ImageView genealogieImage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.applicationSettings = ApplicationSettings.getInstance(this);
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // layout picks up its attributes.
        setTheme(this.applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genealogie_pdf);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor("#"+this.applicationSettings.getSelectedThemeColor()));
        }

        genealogieImage    =(ImageView) findViewById(R.id.genealogieImage);
        // Setting it as the background rather than the image source stretches the drawable to the
        // view's bounds instead of applying the view's scale type.
        genealogieImage.setBackgroundResource(R.drawable.frise);

    }

}
