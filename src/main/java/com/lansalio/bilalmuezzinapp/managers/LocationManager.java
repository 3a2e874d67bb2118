/*
 * Wraps Google Play services location access behind one shared instance that an Activity drives
 * through retrieveLocation and hears back from through LocationManagerListener. Each entry point
 * checks the network, the device location providers and the fine-location permission before it
 * touches the GoogleApiClient, and reports the first failed check through the listener. Once the
 * client is connected, a cached last fix is used if there is one; otherwise high-accuracy updates
 * run until the first fix arrives, and then they are removed. A cancelable progress dialog covers
 * the wait, and connection failures go to a Play services resolution or an error dialog. The
 * context is cast to Activity for permission and resolution calls, so callers must pass an
 * Activity.
 */
package com.lansalio.bilalmuezzinapp.managers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.utils.commons.NetworkUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;

public final class LocationManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request code passed to startResolutionForResult and to the Play services error dialog, so
     * the hosting activity gets the result back under this code.
     */
    public static final int REQUEST_RESOLVE_ERROR = 1001;
    /**
     * Request code for the ACCESS_FINE_LOCATION prompt; the grant or denial comes back to the
     * activity under this code.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 101;
    private Context context;
    private static final String DIALOG_ERROR = "dialog_error";
    /**
     * Set while a resolution or error dialog is pending, so further connection failures do not
     * stack more dialogs; retrieveLocation clears it each time.
     */
    private boolean mResolvingError = false;
    /**
     * While true, retrieveLocation skips the progress dialog and onConnectionFailed does nothing
     * beyond clearing isConnecting.
     */
    private boolean mRetrievingInBackground = false;
    /**
     * Own guard against calling connect() twice; the connected, suspended and failed callbacks
     * each clear it.
     */
    private boolean isConnecting = false;
    private static LocationManager locationManager;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private LocationManagerListener locationManagerCallbacks;
    private ProgressDialog progressDialog;

    public interface LocationManagerListener {
        public void onLocationRetrieved(Location location);
        public void onRequestLocationRefused();
        public void onNoInternet();
        public void onLocationDisabled();
    }

    /**
     * Private, so instances come only from getInstance; the client is built here but not
     * connected.
     */
    private LocationManager(Context context,LocationManagerListener locationmanagerListener) {
        this.context = context;
        this.locationManagerCallbacks = locationmanagerListener;
        buildGoogleApiClient();
    }

    /**
     * The first call builds the instance with the given context. Later calls reuse it and swap in
     * the new context and listener, so only the latest caller receives callbacks, while the
     * GoogleApiClient keeps the context from the first build.
     */
    public static LocationManager getInstance(Context context, LocationManagerListener locationmanagerListener) {
        if(locationManager == null) {
            locationManager = new LocationManager(context,locationmanagerListener);
        }
        else{
            locationManager.setContext(context);
            locationManager.setListener(locationmanagerListener);
        }
        return locationManager;
    }

    /**
     * Adds the fused location and Places geo data APIs; connecting happens later, in
     * retrieveLocation or startLocationFinder.
     */
    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .build();
    }


    private void setContext(Context context)
    {
        this.context = context;
    }

    private void setListener(LocationManagerListener locationmanagerListener)
    {
        locationManagerCallbacks = locationmanagerListener;
    }


    /**
     * On a grant, the full retrieval restarts. After a denial, a false rationale answer means the
     * system will no longer show the prompt, so the listener hears a lasting refusal; otherwise
     * nothing is reported.
     */
    public void onRequestPermissionsResult(boolean isLocationGranted) {
        if (isLocationGranted) {
            retrieveLocation();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) (this.context), Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationManagerCallbacks.onRequestLocationRefused();
        }
    }

    /**
     * Returns true only when the permission is already held; otherwise it starts a request or
     * shows a dialog and returns false, with the answer arriving later through
     * onRequestPermissionsResult or the settings screen.
     */
    public boolean isLocationPermissionGranted(){
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing. Request it, or point the user to the app settings
            if(ActivityCompat.shouldShowRequestPermissionRationale((Activity) (this.context), Manifest.permission.ACCESS_FINE_LOCATION)){
                ActivityCompat.requestPermissions((Activity) (this.context), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            } else {
                // The preference, false by default, chooses between a dialog that leads to the app
                // settings and a plain permission request.
                boolean doNotAskAgain = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("location_do_not_ask_again", false);
                if(doNotAskAgain){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                    builder.setMessage(R.string.dialog_permission_message);
                    builder.setCancelable(true);
                    builder.setNegativeButton(R.string.action_dialog_cancel, null);
                    builder.setPositiveButton(R.string.action_dialog_ok, new openSettings());
                    // BadTokenException is thrown when the context's window is gone, for example
                    // after the activity finished; the dialog is then skipped.
                    try{
                        builder.show();
                    }catch (WindowManager.BadTokenException e) {
                    }
                } else {
                    ActivityCompat.requestPermissions((Activity) (this.context), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Location counts as enabled when either the GPS or the network provider is on. Any exception
     * from the checks leaves both flags false, so the method reports it as disabled.
     */
    public boolean isLocationEnabled(){
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try{
            gps_enabled = lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
            network_enabled = lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        } catch (Exception e){
        }
        if (!gps_enabled && !network_enabled){
            return false;
        }
        else {
            return true;
        }
    }


    /**
     * Main entry point. The checks run in a fixed order, network, then providers, then permission,
     * and the first failure ends the call. Clearing mResolvingError lets a new connection failure
     * offer its resolution again.
     */
    public void retrieveLocation(){
        mResolvingError = false;

        // An outdated Play services version only triggers a toast; retrieval carries on.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            Toast.makeText(context, "please udpate your google play service", Toast.LENGTH_SHORT).show();
        }

        if(!NetworkUtils.isNetworkAvailable(context)){
            if(locationManagerCallbacks != null)
                locationManagerCallbacks.onNoInternet();
            return;
        }

        if(!isLocationEnabled())
        {
            if(locationManagerCallbacks != null)
                locationManagerCallbacks.onLocationDisabled();
            return;
        }

        if(!isLocationPermissionGranted()){
            return;
        }

        if(!mRetrievingInBackground){
            startProgressDialog();
        }
        // When disconnected, connect() starts and the fix is read later in onConnected; when
        // already connected, the last location is read at once.
        if(!isConnecting){
            if (!googleApiClient.isConnected()) {
                isConnecting = true;
                googleApiClient.connect();
            } else if (googleApiClient.isConnecting()) {
                return;
            } else {
                getLastLocation();
            }
        }
    }

    /**
     * Repeats the network and provider checks because it also runs from onConnected, after the
     * connection delay. A null cached fix falls back to live updates. A SecurityException, raised
     * if the permission was revoked in the meantime, ends the call with nothing reported.
     */
    private void getLastLocation(){
        if(!NetworkUtils.isNetworkAvailable(context)){
            if(locationManagerCallbacks != null)
                locationManagerCallbacks.onNoInternet();
            return;
        }

        if(!isLocationEnabled())
        {
            if(locationManagerCallbacks != null)
                locationManagerCallbacks.onLocationDisabled();
            return;
        }

        try{
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (lastLocation != null) {
                onLocationRetrieved(lastLocation);
            }else{
                startLocationFinder();
            }
        }catch(SecurityException e){
            return;
        }
    }


    public void startLocationFinder() {

        if(!NetworkUtils.isNetworkAvailable(context)){
            if(locationManagerCallbacks != null)
                locationManagerCallbacks.onNoInternet();
            return;
        }

        if(!isLocationEnabled())
        {
            if(locationManagerCallbacks != null)
                locationManagerCallbacks.onLocationDisabled();
            return;
        }

        if(!isLocationPermissionGranted()){
            return;
        }

        // Dismissing first replaces any dialog already open, so only one stays referenced.
        dismissProgressDialog();
        startProgressDialog();
        if (googleApiClient.isConnected()) {
            // The request is built once and reused. The interval is 1000 ms; on a fresh request
            // the fastest interval is not explicitly set, so it becomes 1000 / 6 = 166.67,
            // truncated to 166 ms.
            if (locationRequest == null) {
                locationRequest = new LocationRequest();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(1000);
                if (!locationRequest.isFastestIntervalExplicitlySet()) {
                    locationRequest.setFastestInterval((long) (locationRequest.getInterval()/(double)6));
                } else {
                    locationRequest.setFastestInterval(500);
                }
            }
            try{
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            }catch (SecurityException e){
                return;
            }
        } else if (!isConnecting && !googleApiClient.isConnecting()){
            isConnecting = true;
            googleApiClient.connect();
        }
    }

    /**
     * The dialog attaches to BaseActivity.currentContext, which falls back to this context when
     * null, and it overwrites progressDialog. Cancelling removes the location updates, so no fix
     * is delivered after the user stops waiting.
     */
    private void startProgressDialog() {
        if(BaseActivity.currentContext == null) {
            BaseActivity.currentContext = context;
        }
        progressDialog = new ProgressDialog(BaseActivity.currentContext);
        progressDialog.setMessage(context.getString(R.string.dialog_location_wainting));
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (googleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, LocationManager.this);
                }
            }
        });
        try{
            progressDialog.show();
        }catch (WindowManager.BadTokenException e) {
        }
    }

    /**
     * Only a dialog that is showing is dismissed and released; the IllegalArgumentException thrown
     * when its window is already detached is ignored.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch(IllegalArgumentException e){
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Reads the fix first and clears the guard afterwards.
        getLastLocation();
        isConnecting = false;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Clearing the guard lets a later retrieveLocation call connect() again.
        dismissProgressDialog();
        isConnecting = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        isConnecting = false;
        // Failures are ignored while retrieving in the background or while a resolution is
        // pending. A failure with a resolution launches it; one without shows the Play services
        // error dialog only when the context is a BaseActivity.
        if(!mRetrievingInBackground){
            dismissProgressDialog();
            if (!mResolvingError) {
                if (result.hasResolution()) {
                    try {
                        mResolvingError = true;
                        result.startResolutionForResult((Activity)context, REQUEST_RESOLVE_ERROR);
                    } catch (IntentSender.SendIntentException e) {
                        // There was an error with the resolution intent. Try again.
                        retrieveLocation();
                    }
                }
                else{
                    if (context instanceof BaseActivity) {
                        showErrorDialog(result.getErrorCode());
                        mResolvingError = true;
                    }
                }

            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A new location update is received: pass it on and stop further updates.
        onLocationRetrieved(location);
        // Updates are removed after the first fix, and only when a request was ever built.
        if(googleApiClient != null && googleApiClient.isConnected()){
            if(locationRequest != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            }
        }
    }

    /**
     * Single delivery point for both cached and live fixes; the dialog closes after the listener
     * has run.
     */
    private void onLocationRetrieved(Location location) {
        if(locationManagerCallbacks != null)
            locationManagerCallbacks.onLocationRetrieved(location);
        dismissProgressDialog();
    }


    private void showErrorDialog(int errorCode) {
        // Create a fragment for the error dialog
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        // Pass the error that should be displayed
        Bundle args = new Bundle();
        // The error code travels in the fragment arguments so the dialog can be rebuilt from them
        // if the fragment is recreated.
        args.putInt(DIALOG_ERROR, errorCode);
        dialogFragment.setArguments(args);
        try{

            // Adding with commitAllowingStateLoss avoids the IllegalStateException thrown once the
            // activity has saved its state.
            if(BaseActivity.currentContext == null) {
                BaseActivity.currentContext = context;
            }
            if (BaseActivity.currentContext instanceof BaseActivity) {
                ((BaseActivity) BaseActivity.currentContext).getSupportFragmentManager().beginTransaction().add(dialogFragment, "errordialog").commitAllowingStateLoss();
            }
        }catch (IllegalStateException e) {
        }
    }

    /* A fragment to display an error dialog */
    public static class ErrorDialogFragment extends DialogFragment {
        /**
         * The framework needs a public no-argument constructor to recreate the fragment.
         */
        public ErrorDialogFragment() { }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Get the error code and retrieve the appropriate dialog
            int errorCode = this.getArguments().getInt(DIALOG_ERROR);
            // The Play services dialog for the code; its resolution reports back under
            // REQUEST_RESOLVE_ERROR as well.
            return GooglePlayServicesUtil.getErrorDialog(errorCode, this.getActivity(), REQUEST_RESOLVE_ERROR);
        }
    }

    /**
     * Positive action of the settings dialog: it opens the system app-details screen for this
     * package, where the permission can be granted by hand, using the outer instance's current
     * context.
     */
    class openSettings implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int position) {
            Intent callPhoneIntent = new Intent();
            callPhoneIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            callPhoneIntent.setData(uri);
            context.startActivity(callPhoneIntent);
        }
    };

}
