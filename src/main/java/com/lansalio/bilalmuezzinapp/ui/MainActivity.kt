/*
 * Hosts the bottom-navigation screens and passes results back to the fragment shown in the nav
 * host. On each launch it compares the installed version number with the saved one. When they
 * differ, it records the new number and opens the welcome screen. Activity results and permission
 * answers reach this activity first and go to the nav host's first child fragment, with location
 * permission answers routed through LocationManager.
 */
package com.lansalio.bilalmuezzinapp.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.activities.BaseActivity
import com.lansalio.bilalmuezzinapp.activities.WelcomeActivity
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings
import com.lansalio.bilalmuezzinapp.managers.LocationManager
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : BaseActivity() {

    lateinit var applicationSettings: ApplicationSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        // Settings are read before super.onCreate so the version check runs first. finish() does
        // not end this method, so the layout below is still inflated for the closing activity.
        applicationSettings = ApplicationSettings.getInstance(this@MainActivity)
        // show wizard on new version installed
        if (applicationSettings.currentVersion != applicationSettings.savedVersion) {
            // The current version is stored before leaving, so the welcome screen appears once per
            // new version and not on every launch.
            applicationSettings.setSharedPreferencesAsInteger(
                "saved_version",
                applicationSettings.currentVersion
            )
            startActivity(Intent(this@MainActivity, WelcomeActivity::class.java))
            finish()
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val navView: BottomNavigationView = findViewById(R.id.navigation)
        val navController = findNavController(R.id.nav_host_fragment)
        navView.setupWithNavController(navController)
    }

    /**
     * forward the onActivityResult to the first fragment of the nav host
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val navHost: Fragment? = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        val primaryNav: Fragment? = navHost?.childFragmentManager?.fragments?.get(0)
        primaryNav?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The location permission that the first tab's geolocation asks for goes back to the
     * LocationManager, which then locates the device for that tab.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val primaryNav = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.fragments?.get(0)
        // Only the first grant result is checked, and only when the shown fragment implements the
        // listener. Any other result is dropped.
        if (requestCode == LocationManager.REQUEST_LOCATION_PERMISSION && grantResults.isNotEmpty() && primaryNav is LocationManager.LocationManagerListener) {
            LocationManager.getInstance(this, primaryNav).onRequestPermissionsResult(grantResults[0] == PackageManager.PERMISSION_GRANTED)
        }
    }
}
