/*
 * Shows a Qibla compass: it combines the device's location with smoothed accelerometer and
 * magnetometer readings to turn a dial and a pointer toward the fixed Qibla coordinates. Location
 * callbacks update the coordinate and distance labels and recompute the bearing. Sensor callbacks
 * update the heading in degrees and rotate the views. Both paths write the same fields and end in
 * adjustOrientation. Two CompassView callbacks clear the rotateQiblaBackgroud and rotateQiblaAig
 * flags, and only once both are false does every later update rotate both dial and pointer
 * together. Sensors are registered in onResume and released in onPause.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.dialogs.CompassHelpDialog;
import com.lansalio.bilalmuezzinapp.managers.LocationManager;
import com.lansalio.bilalmuezzinapp.models.commons.BMLocation;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.compass.CompassView;
import com.google.android.gms.maps.model.LatLng;

/**
 * Acts as both the sensor listener and the LocationManager listener, so fixes and sensor readings
 * share latitude, longitude, degrees and qiblaDirection.
 */
public class CompassActivity extends BaseActivity implements SensorEventListener, 
    LocationManager.LocationManagerListener {

    private TextView latitudeTextView, longitudeTextView, distanceTextView;
    private View compassWarnning, separator_1, separator;
    private ImageView compassOutsideImage, compassInsideImage;
    private CompassView compassOientation,qiblaPointer;
    private LinearLayout compassInformation;
    private GothamTextView qiblaTitle;
    private Toolbar toolbar;
    /**
     * Target of the distance calculation; getDirection uses the same point rounded to 21.42 and
     * 39.83.
     */
    public static final double QIBLA_LATITUDE = 21.42252;
    public static final double QIBLA_LONGITUDE = 39.82621;
    private double latitude, longitude;
    private SensorManager sensorManager;
    /**
     * Low-pass filtered sensor vectors; they start at zero, so early readings ramp up slowly from
     * the origin.
     */
    private float[] accelerometerValues = new float[3];
    private float[] geomagnetic = new float[3];
    private String distance;
    /**
     * degrees holds the last device azimuth in degrees, between -180 and 180.
     */
    private float degrees, magneticValue;
    /**
     * Qibla bearing in whole degrees clockwise from north, kept between 0 and 359 by
     * adjustOrientation.
     */
    private int qiblaDirection;
    private Context context = this;
    private ApplicationSettings applicationSettings;
    /**
     * Each flag stays true until the matching CompassView callback clears it.
     */
    private boolean rotateQiblaBackgroud, rotateQiblaAig;
    private MenuItem changeCompassBackground;
    
    /**
     * With an interval of 0, only events arriving in the same millisecond as the previous
     * processed one are dropped.
     */
    private int mIntervalTime = 0;
    private long mLastTime = 0;

    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
    
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Prefixing "#" assumes the stored theme color is a bare hex string, such as six RGB
            // digits.
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        qiblaTitle = (GothamTextView)findViewById(R.id.toolbar_title);
         // Get a SensorManager instance
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        Bitmap orientationBitmap =
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.compass_orientation_default);
        if (orientationBitmap != null && !orientationBitmap.isRecycled()) {
            orientationBitmap.recycle();
        }

        latitudeTextView = (TextView)findViewById(R.id.gps_lat_value);
        longitudeTextView = (TextView)findViewById(R.id.gps_long_value);
        distanceTextView  = (TextView)findViewById(R.id.gps_distnce_value);
        compassWarnning = findViewById(R.id.compass_warnning);

        compassOientation = (CompassView)findViewById(R.id.compass_orientation);
        qiblaPointer = (CompassView)findViewById(R.id.qibla_view2);
        // Both compass views are sized from the default orientation drawable, whatever theme is
        // chosen below.
        compassOientation.init(orientationBitmap.getWidth(), orientationBitmap.getHeight());
        qiblaPointer.init(orientationBitmap.getWidth(), orientationBitmap.getHeight());

        // The callbacks are cross-wired: the dial's callback releases the pointer, and the
        // pointer's callback releases the dial.
        compassOientation.setAnimListener(new SetAnimationBiblaBackgroud());
        qiblaPointer.setAnimListener(new setAnimationQiblaPointer());
        rotateQiblaBackgroud = true;
        rotateQiblaAig = true;
    
        compassOutsideImage = (ImageView)findViewById(R.id.compass_outside);
        compassInsideImage = (ImageView)findViewById(R.id.compass_inside);

        // 0, also the default when no extra is present, picks drawables named after the theme
        // color, such as compass_outside_<color>; any other index picks numbered drawables, such
        // as compass_outside_3.
        int compassThemeIndex = getIntent().getIntExtra("compass_theme", 0);
        int compassOutsideID = 0;
        int compassInsideID = 0;
        int compassOrientationID = 0;

        if (compassThemeIndex != 0) {
            compassOutsideID = getResources().getIdentifier("compass_outside_" 
                + compassThemeIndex, "drawable", getPackageName());
            compassInsideID = getResources().getIdentifier("compass_inside_" 
                + compassThemeIndex, "drawable", getPackageName());
            compassOrientationID = getResources().getIdentifier("compass_orientation_" 
                + compassThemeIndex, "drawable", getPackageName());
        } else {
            compassOutsideID = getResources().getIdentifier("compass_outside_" 
                + applicationSettings.getSelectedThemeColorName(), "drawable", getPackageName());
            compassInsideID = getResources().getIdentifier("compass_inside_" 
                + applicationSettings.getSelectedThemeColorName(), "drawable", getPackageName());
            compassOrientationID = getResources().getIdentifier("compass_orientation_" 
                + applicationSettings.getSelectedThemeColorName(), "drawable", getPackageName());
        }

        compassOutsideImage.setImageResource(compassOutsideID);
        compassInsideImage.setImageResource(compassInsideID);        
        compassOientation.setImageResource(compassOrientationID);

        compassInformation = (LinearLayout)findViewById(R.id.compass_informarion);
        // With a six-digit color, the "#33" prefix makes an ARGB value with alpha 0x33, about 20%
        // opacity.
        compassInformation.setBackgroundColor(Color.parseColor("#33" + applicationSettings.getSelectedThemeColor()));

        separator_1 = findViewById(R.id.separator_1);
        separator = findViewById(R.id.separator);
        separator_1.setBackgroundColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        separator.setBackgroundColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        // Results arrive later through onLocationRetrieved or one of the failure callbacks below.
        retrieveLocation();

        // The help shows until the user asks not to see it again.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("disply_dialog_compass_help", false)) {
            CompassHelpDialog.getInstance(this).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is what onOptionsItemSelected matches to open the compass picker.
        changeCompassBackground = menu.add(0, 1, 1, getString(R.string.toggle_map))
                .setIcon(R.drawable.ic_compass);
        MenuItemCompat.setShowAsAction(changeCompassBackground, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                Intent intent = new Intent(this, CompassSwitcherActivity.class);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The pointer's angle is the bearing relative to where the device faces; for example, Qibla at
     * 274 and heading 30 gives 244.
     */
    private void setRotationQiblaAig() { 
        if (qiblaPointer != null) {
            qiblaPointer.setRotation(qiblaDirection - degrees);
        }
    }

    private void setRotateQiblaBackground() {
        if (compassOientation != null) {
            // The dial turns against the heading, so north on it stays fixed while the device
            // rotates.
            compassOientation.setRotation(-degrees);
        }
    }

    private void retrieveLocation() {
        LocationManager locationManager = LocationManager.getInstance(this, this);
        locationManager.retrieveLocation();
    }

    @Override
    public void onLocationDisabled() {
        AlertDialog alert = new AlertDialog.Builder(this).setMessage(R.string.dialog_location_disabled)
                .setCancelable(true).setNegativeButton(R.string.action_dialog_cancel, null)
                .setPositiveButton(R.string.action_button_dialog_ok, null).show();
  
        // The message view can only be looked up after show(), because the dialog builds its
        // content when shown.
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        messageText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.otf"));
    }

    @Override
    public void onNoInternet() {
        // A dialog shown while the activity is finishing can fail to attach its window, so it is
        // skipped.
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setMessage(R.string.dialg_no_internet_text)
                    .setCancelable(true).setNegativeButton(R.string.action_dialog_cancel, null)
                    .setPositiveButton(R.string.action_button_dialog_ok, null).show();
        }
    }

    @Override
    public void onRequestLocationRefused() {
    }

    @Override
    public void onLocationRetrieved(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();            
            // The geodesic distance to the Qibla point is multiplied by 1000 before formatting.
            distance = ApplicationUtils.getFormattedDisntace(ApplicationUtils.geodesicDistance(
                new LatLng(latitude, longitude), new LatLng(QIBLA_LATITUDE, QIBLA_LONGITUDE)) * 1000, context);
      
            latitudeTextView.setText(String.valueOf(latitude));
            longitudeTextView.setText(String.valueOf(longitude));
            distanceTextView.setText(distance);
  
            // Each fix swings the outer ring half a turn over five seconds as a visual cue.
            RotateAnimation rotateAnimationOutside = new RotateAnimation(0, -180, 
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationOutside.setDuration(5000);
            compassOutsideImage.startAnimation(rotateAnimationOutside);

            // While the dial's flag is still set, it follows the heading directly unless it is
            // mid-animation.
            if (rotateQiblaBackgroud && !compassOientation.isInAnim()) {
                setRotateQiblaBackground();
            }
            adjustOrientation();    
        }
    }

    public void locationChanged(BMLocation location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            distance = ApplicationUtils.getFormattedDisntace(ApplicationUtils.geodesicDistance(
                new LatLng(latitude, longitude), new LatLng(QIBLA_LATITUDE, QIBLA_LONGITUDE)) * 1000, currentContext);
    
            latitudeTextView.setText(String.valueOf(latitude));
            longitudeTextView.setText(String.valueOf(longitude));
            distanceTextView.setText(String.valueOf(distance));
            if (rotateQiblaBackgroud && !compassOientation.isInAnim()) {
                setRotateQiblaBackground();
            }
            adjustOrientation();
        }
    }

    private void adjustOrientation() {
        // Either coordinate being exactly 0 counts as no fix, and the bearing falls back to 0.
        if (latitude != 0 && longitude != 0) {
            double orintationDegree = getDirection(latitude,longitude);
            qiblaDirection = Math.round((float)orintationDegree);
        } else {
            qiblaDirection = Math.round(0);
        }
        // getDirection returns -180..180; for example, -86 becomes 274.
        if (qiblaDirection < 0) {
            qiblaDirection = 360 + qiblaDirection;
        }
        qiblaTitle.setText(getString(R.string.compass_screen_title, qiblaDirection));
        // Once both callbacks have fired, every update rotates pointer and dial together.
        if (!rotateQiblaBackgroud && !rotateQiblaAig) {
            setRotationQiblaAig();
            setRotateQiblaBackground();
        }
    }

    /**
     * Great-circle initial bearing toward the rounded Qibla point, negated so it reads clockwise
     * from north. For example, lat 21.42 and lon 0 give lonQibla -39.83 and atan2(-0.640, 0.085) ≈
     * -82.5°, so it returns about 82.5 (east).
     */
    public double getDirection(double lat1, double lon1) {
        double lonQibla = lon1 - 39.83;
        return -(Math.atan2(Math.sin(toRadians(lonQibla)),Math.cos(toRadians(lat1))*Math.tan(toRadians(21.42)) - Math.cos(toRadians(lonQibla))*Math.sin(toRadians(lat1)))*180.0 / Math.PI);
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // MEDIUM and HIGH accuracy hide the calibration warning; LOW and UNRELIABLE show it.
        if (accuracy >= SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
            compassWarnning.setVisibility(View.INVISIBLE);
        } else {
            compassWarnning.setVisibility(View.VISIBLE);
        }
    }

    public void onSensorChanged(SensorEvent event) {

        long currTime = System.currentTimeMillis();
        // Sensor events can arrive off the main thread, so both the filter update and the rotation
        // are done under the activity's lock.
        if ((currTime - mLastTime) > mIntervalTime) {

            synchronized(this){
                switch (event.sensor.getType()) {
                    case Sensor.TYPE_ACCELEROMETER:
                        // Exponential smoothing keeps 97% of the old value and takes 3% of the new
                        // one; from zero, a 9.8 reading first gives 0.294.
                        final float alpha = 0.97f;
                        accelerometerValues[0] = alpha * accelerometerValues[0] + (1 - alpha) * event.values[0];
                        accelerometerValues[1] = alpha * accelerometerValues[1] + (1 - alpha) * event.values[1];
                        accelerometerValues[2] = alpha * accelerometerValues[2] + (1 - alpha) * event.values[2];
                        break;
                    case Sensor.TYPE_MAGNETIC_FIELD:
                        geomagnetic[0] = geomagnetic[0] * 0.97f + event.values[0] * (1 - 0.97f);
                        geomagnetic[1] = geomagnetic[1] * 0.97f + event.values[1] * (1 - 0.97f);
                        geomagnetic[2] = geomagnetic[2] * 0.97f + event.values[2] * (1 - 0.97f);
                        break;
                }

                float Rot[] = null;     //for gravity rotational data
                if(geomagnetic != null && accelerometerValues != null) {
                    Rot = new float[9];
                    float rotateM[] = new float[9];
                    // The inclination matrix is not needed, so null is passed; the azimuth comes
                    // from Rot directly.
                    SensorManager.getRotationMatrix(Rot, null, accelerometerValues, geomagnetic);
                    SensorManager.remapCoordinateSystem(Rot, SensorManager.AXIS_X, SensorManager.AXIS_Y, rotateM);
                    float orietation[] = new float[3];
                    SensorManager.getOrientation(Rot, orietation);
                    //get pitch
                    int pitch = (int) (orietation[1] * 57.2957795f);

                    // getOrientation gives azimuth in radians from -π to π, so degrees runs from
                    // -180 to 180.
                    degrees = (float) Math.toDegrees(orietation[0]);

                    if (rotateQiblaBackgroud && !compassOientation.isInAnim()) {
                        setRotateQiblaBackground();
                    }
            
                    adjustOrientation();
                }
            }
            mLastTime = currTime;
        }
    }
   
    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are registered only when both sensors exist; without a magnetometer, the
        // screen shows location data only.
        if (sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null && sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }
    
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            // Unregistering with no sensor argument removes this listener from every sensor it was
            // registered on.
            sensorManager.unregisterListener(this);
        }
    }

    private double toRadians(double deg) {
        // Equivalent to Math.toRadians, kept for getDirection.
        return deg * Math.PI / 180.0;
    }

    /**
     * Attached to the dial; its first call clears rotateQiblaAig and aligns the pointer, and later
     * calls do nothing.
     */
    final class SetAnimationBiblaBackgroud implements CompassView.Callback {
        public void animation() {
            if (rotateQiblaAig) {
                rotateQiblaAig = false;
                setRotationQiblaAig();
            }
        }
    }

    /**
     * Attached to the pointer; its first call clears rotateQiblaBackgroud and aligns the dial.
     */
    final class setAnimationQiblaPointer implements CompassView.Callback {
        public void animation() {
            if (rotateQiblaBackgroud) {
                rotateQiblaBackgroud = false;
                setRotateQiblaBackground();
            }
        }
    }
}
