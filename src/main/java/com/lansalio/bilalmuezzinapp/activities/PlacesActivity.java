/*
 * Shows nearby mosques or halal restaurants, chosen by the "place_type" extra, as a list panel
 * over a Google map; the panel can slide away to give the map the full screen. On create, the
 * activity asks LocationManager for a position, and onLocationRetrieved hands it to BMPlaceManager
 * unless cached values apply. onPlacesUpdated stores the result in the static places list, which
 * both the adapter and drawMarkers read, and each marker's title holds its list index. Taps on the
 * map, on markers and on the toolbar button all go through toggleMapSize, which animates the
 * panel's translation and the map's bottom padding together. Failures and empty results show the
 * text empty view and stop the refresh spinner.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.managers.BMPlaceManager;
import com.lansalio.bilalmuezzinapp.managers.LocationManager;
import com.lansalio.bilalmuezzinapp.models.places.BMPlace;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.List;

public class PlacesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
    LocationManager.LocationManagerListener,BMPlaceManager.Callback, OnMapReadyCallback{

  private SwipeRefreshLayout mSwipeRefreshLayout;
  private ListView listView;
  private TextView mEmptyView;
  private MenuItem mapToggleButton;

  private int pagerTopMargin;
  private boolean isMapFullScreen = false;
  private boolean isBottomInfoVisible = false;

  private View footerView;

  private GoogleMap mMap;
  private BMPlaceManager placesManager;
  private ApplicationSettings applicationSettings;
  private Marker currentMarker;
  private Marker previousMarker;

  /**
   * Static so the loaded list outlives activity recreation and can be read from the static adapter
   * class. onCreate drops it only when the requested place type changes. Marker titles and list
   * rows both index into it.
   */
  private static List<BMPlace> places;
  private PlacesListViewAdapter placesAdapter;
  private boolean didRefresh = false;
  /**
   * Double.MIN_VALUE is the smallest positive double, not the most negative one, and serves as the
   * "no location yet" mark; code compares against it before centring the camera on the user.
   */
  private double currentLat = Double.MIN_VALUE;
  private double currentLng = Double.MIN_VALUE;
  /**
   * Static for the same reason as places: onCreate compares it with the newly requested type to
   * decide whether the kept list still applies.
   */
  private static BMPlace.PlaceTypes currentPlaceType;

  private HashMap<String, Bitmap> placeIcons;
  private Context context;
  private Paint markerPaint;
  /**
   * Distance of the last place in the latest result, read by getZoomLevel; it stays 0 until places
   * arrive, which gives a fixed zoom of 8.
   */
  private double maxDistance;

  @Override public void onCreate(Bundle savedInstaceState) {

    //Setting theme is a must to apply it in this activity
    applicationSettings = ApplicationSettings.getInstance(this);
    this.setTheme(applicationSettings.getSelectedThemeColorId());

    super.onCreate(savedInstaceState);

    setContentView(R.layout.activity_places);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      // The stored theme color is prepended with "#" before parsing; the refresh spinner and the
      // row name color are built the same way.
      window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
    }

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if(getSupportActionBar() != null) {
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    // Any value other than 1 selects restaurants. getExtras() is read without a null check, so the
    // launching intent must carry extras.
    int placeType = getIntent().getExtras().getInt("place_type");
    BMPlace.PlaceTypes previousPlaceType = currentPlaceType;
    currentPlaceType = placeType == 1 ? BMPlace.PlaceTypes.MOSQUE : BMPlace.PlaceTypes.RESTAURENT;
    // Switching between mosques and restaurants discards the static list so rows and markers of
    // the other type are not shown. Reopening the same type keeps the list, so it can be shown
    // before a new fetch returns.
    if (previousPlaceType != currentPlaceType) {
      places = null;
    }

    GothamTextView title = (GothamTextView) findViewById(R.id.title);
    if(currentPlaceType == BMPlace.PlaceTypes.MOSQUE){
      title.setText(R.string.mosques_screen_title);
    }
    else{
      title.setText(R.string.halal_screen_title);
    }

    placesManager = BMPlaceManager.getNewInstance(this, this);
    context = this;

    GoogleMapOptions options = new GoogleMapOptions()
        .compassEnabled(false)
        .rotateGesturesEnabled(false)
        .tiltGesturesEnabled(false);

    SupportMapFragment mapFragment = SupportMapFragment.newInstance(options);

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.add(R.id.placesMapFragment, mapFragment).commit();
    // The map arrives asynchronously; until onMapReady sets mMap, drawMarkers and toggleMapSize
    // return without doing anything.
    mapFragment.getMapAsync(this);

    mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    mSwipeRefreshLayout.setOnRefreshListener(this);
    mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
    // Pull-to-refresh starts disabled; SwipeScrollListener turns it on only when the list sits
    // exactly at its top.
    mSwipeRefreshLayout.setEnabled(false);

    // Translation of the list panel in list mode; toggleMapSize animates between this and the
    // parent's height.
    pagerTopMargin = 0;

    listView = (ListView) findViewById(R.id.placesListView);

    placesAdapter = new PlacesListViewAdapter(this);
    listView.setAdapter(placesAdapter);
    listView.setOnItemClickListener(new ItemClickListener());
    listView.setOnScrollListener(mScrollListener);

    mEmptyView = (TextView) findViewById(R.id.emptyView);
    mEmptyView.setOnClickListener(new EmptyViewClickListener());
    listView.setFastScrollEnabled(true);
    listView.setFooterDividersEnabled(false);

    footerView = LayoutInflater.from(this).inflate(R.layout.list_view_footer_item_place, null);
    // The footer stays hidden until onPlacesUpdated delivers results, and is hidden again on
    // errors or empty results.
    if (footerView.getVisibility() != View.GONE){
      footerView.setVisibility(View.GONE);
    }

    GothamTextView restaurantInformation = (GothamTextView) footerView.findViewById(R.id.restaurent_informations);
    if(currentPlaceType == BMPlace.PlaceTypes.MOSQUE) {
      if (restaurantInformation.getVisibility() != View.GONE) {
        restaurantInformation.setVisibility(View.GONE);
      }
    }else {
      if (restaurantInformation.getVisibility() != View.VISIBLE) {
        restaurantInformation.setVisibility(View.VISIBLE);
      }
    }
    // Added as non-selectable, so taps on the footer never reach ItemClickListener.
    listView.addFooterView(footerView, null, false);

    // Draws a kept list only if the map is already ready; otherwise onMapReady draws it later.
    drawMarkers();
    retrieveLocation();
  }

  private void retrieveLocation(){
    LocationManager.getInstance(this, this).retrieveLocation();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only the first grant result is forwarded, as a boolean, to LocationManager.
    if(requestCode == LocationManager.REQUEST_LOCATION_PERMISSION
        && grantResults.length > 0){
      if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        LocationManager.getInstance(this, this).onRequestPermissionsResult(false);
      } else {
        LocationManager.getInstance(this, this).onRequestPermissionsResult(true);
      }
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onLocationRetrieved(Location location) {
    // A null location ends this attempt: the refresh flag is reset and the spinner stopped, with
    // no fetch and no message.
    if (location == null) {
      if (didRefresh) {
        didRefresh = false;
      }
      stopRefreshing();
      return;
    }
    currentLat = location.getLatitude();
    currentLng = location.getLongitude();

    if(mMap != null){
      showUserLocation();
    }

    // didRefresh is passed so that a user-triggered refresh counts in the manager's cache
    // decision. When cached values apply, no request is made here.
    if (placesManager != null
        && !placesManager.useCachedValues(currentPlaceType, currentLat, currentLng, didRefresh)) {
      retrievePlaces(currentPlaceType, currentLat, currentLng, false);
    }

    // Cleared after use so that later location updates are not treated as user refreshes.
    if (didRefresh) {
      didRefresh = false;
    }
  }

  @Override public void onRequestLocationRefused() {

  }


  @Override public void onLocationDisabled() {
    // The empty view is attached only on these failure paths; onRefresh detaches it again so it
    // does not cover the list during a reload.
    if (listView.getEmptyView() == null) {
      listView.setEmptyView(mEmptyView);
    }
    mEmptyView.setText(R.string.location_disabled_warning_message);
    stopRefreshing();
  }

  @Override public void onNoInternet() {
    if (listView.getEmptyView() == null) {
      listView.setEmptyView(mEmptyView);
    }
    mEmptyView.setText(R.string.NoInternetConnection);
    stopRefreshing();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    switch (requestCode) {
      // Coming back from the location resolution screen with RESULT_OK retries the lookup; any
      // other result leaves things as they are.
      case LocationManager.REQUEST_RESOLVE_ERROR:
        if (resultCode == RESULT_OK) {
          retrieveLocation();
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, intent);
    }
  }

  @Override
  public void onPlacesUpdated(List<BMPlace> updatedPlaces, BMPlace.PlaceTypes placeType) {
    // Results for a type other than the one shown are ignored here, although the footer and
    // spinner below are still updated.
    if (placeType == currentPlaceType) {
      // Takes the last entry's distance, so the list must be non-empty when this branch runs.
      maxDistance = updatedPlaces.get(updatedPlaces.size() - 1).distance;

      places = updatedPlaces;
      if(placeIcons == null){
        placeIcons = new HashMap<>();
      } else {
        placeIcons.clear();
      }
      if (placesAdapter != null) {
        // canLoadMore makes the adapter append one extra "load more" row after the places.
        placesAdapter.setCanLoadMore(placesManager.canLoadMore(placeType));
        placesAdapter.notifyDataSetChanged();
      }
      // Redraws every marker so that titles match the new list indexes.
      drawMarkers();
    }

    if (footerView.getVisibility() != View.VISIBLE){
      footerView.setVisibility(View.VISIBLE);
    }

    stopRefreshing();
  }

  @Override
  public void onPlacesNotFound() {
    if (listView.getEmptyView() == null) {
      listView.setEmptyView(mEmptyView);
    }

    if (footerView.getVisibility() != View.GONE){
      footerView.setVisibility(View.GONE);
    }

    mEmptyView.setText(R.string.no_mosque_found);
    stopRefreshing();
  }

  @Override
  public void onErrorOccurred(boolean showAdapterError) {
    if (listView.getEmptyView() == null) {
      listView.setEmptyView(mEmptyView);
    }
    if (footerView.getVisibility() != View.GONE){
      footerView.setVisibility(View.GONE);
    }

    mEmptyView.setText(R.string.generic_download_error);

    stopRefreshing();
  }


  /**
   * didRefresh is set before restarting the location lookup so that the next onLocationRetrieved
   * treats it as a user refresh.
   */
  @Override public void onRefresh() {
    didRefresh = true;
    LocationManager.getInstance(this, this).startLocationFinder();
    if(listView.getEmptyView() != null){
      listView.setEmptyView(null);
    }
  }

  /**
   * isLoadMore is true only when the call comes from the "load more" row. The manager answers
   * through onPlacesUpdated or a failure callback, and each of these stops the spinner.
   */
  private void retrievePlaces(BMPlace.PlaceTypes PlaceType, double currentLat, double currentLng,
                              boolean isLoadMore) {
    startRefreshing();
    placesManager.requestPlaces(PlaceType, currentLat, currentLng, isLoadMore);
  }

  private void startRefreshing() {
    if (mSwipeRefreshLayout != null
        && !mSwipeRefreshLayout.isRefreshing()) {
      mSwipeRefreshLayout.setRefreshing(true);
    }
  }

  private void stopRefreshing() {
    if (mSwipeRefreshLayout != null
        && mSwipeRefreshLayout.isRefreshing()) {
      mSwipeRefreshLayout.setRefreshing(false);
    }
  }

  @Override public void onResume() {
    // Returns to list mode on resume, then redraws the markers because onPause removed the
    // selected ones.
    if (isMapFullScreen) {
      toggleMapSize(false);
    }
    drawMarkers();
    super.onResume();
  }

  @Override public void onPause() {
    super.onPause();

    // The selected and previously selected markers are taken off the map and forgotten;
    // drawMarkers in onResume recreates every marker.
    if(currentMarker != null ){
      currentMarker.remove();
      currentMarker = null;
    }
    if(previousMarker != null){
      previousMarker.remove();
      previousMarker = null;
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Item id 1 is what onOptionsItemSelected matches; MapToggleAnimatorListener swaps this icon
    // between list and map.
    mapToggleButton = menu.add(0, 1, 1, getString(R.string.toggle_map)).setIcon(R.drawable.ic_places);
    MenuItemCompat.setShowAsAction(mapToggleButton, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId() ) {
      case 1:
        toggleMapSize(false);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Kept in a field so that the same instance can be reinstalled after smooth scrolls replace it.
   */
  private AbsListView.OnScrollListener mScrollListener = new SwipeScrollListener();

  private class SwipeScrollListener implements AbsListView.OnScrollListener {

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                   int totalItemCount) {
      // True only when the first row sits at the top edge with no offset, so a downward drag
      // mid-list scrolls instead of refreshing.
      boolean enabled = (firstVisibleItem == 0
          && listView.getChildAt(0) != null
          && listView.getChildAt(0).getTop() == 0);
      mSwipeRefreshLayout.setEnabled(enabled);
    }
  }

  private class ItemClickListener implements AdapterView.OnItemClickListener {

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // getItemId returns ITEM_TYPE_PLACE (0) for place rows and ITEM_TYPE_LOAD_MORE (1) for the
      // trailing row, so any nonzero id requests the next page at the current location.
      if(id == 0) {
        BMPlace place = (BMPlace) placesAdapter.getItem(position);
        placesManager.showPlaceDetails(place.id);
      } else {
        retrievePlaces(currentPlaceType, currentLat, currentLng, true);
      }
    }
  }

  private class EmptyViewClickListener implements View.OnClickListener {
    @Override public void onClick(View view) {
    }
  }


/************************ MAP STUFF **************************/


  @Override
  public void onMapReady(GoogleMap googleMap) {
    mMap = googleMap;

    // The my-location layer is enabled only when permission is granted; the catch covers the map
    // API's own runtime permission check.
    boolean isPermissionGranted = LocationManager.getInstance(this, this).isLocationPermissionGranted();
    if (isPermissionGranted) {
      try {
        mMap.setMyLocationEnabled(true);
      } catch (SecurityException e) {
        //Just in case
      }
    }

    mMap.getUiSettings().setMyLocationButtonEnabled(false);
    // A bottom padding equal to the panel's height keeps the camera's target area above the list.
    mMap.setPadding(0, 0, 0, mSwipeRefreshLayout.getHeight());

    mMap.setOnMapClickListener(new MapClickListener());
    mMap.setOnMarkerClickListener(new MarkerClickListener());

    // If a location arrived before the map did, it is shown now; onLocationRetrieved handles the
    // reverse order.
    if(currentLat != Double.MIN_VALUE && currentLng != Double.MIN_VALUE){
      showUserLocation();
    }

    drawMarkers();
  }

  private void showUserLocation(){
    mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(currentLat, currentLng)));
    // Jumps to the user, then animates to zoom 15 over 2000 ms; a later drawMarkers call replaces
    // this view with the bounds of the places.
    mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
  }

  /**
   * Any tap on bare map runs the plain toggle, without the bottom strip.
   */
  private class MapClickListener implements GoogleMap.OnMapClickListener {

    @Override
    public void onMapClick(LatLng latLng) {
      toggleMapSize(false);
    }
  }

  private class MarkerClickListener implements GoogleMap.OnMarkerClickListener {

    @Override
    public boolean onMarkerClick(Marker marker) {
      // In list mode, a marker tap only enlarges the map. Once the map is full screen, a tap
      // selects that marker, recentres on it over 300 ms, scrolls the list to its row and raises
      // the bottom info strip.
      if (isMapFullScreen) {
        int position;

        if(currentMarker != null){
          previousMarker = currentMarker;
        }

        currentMarker = marker;
        // The marker's title stores its index in places, which is also its list row.
        position = getMarkerPosition(currentMarker);

        mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()),
            300, null);

        smoothScrollToPositionFromTop(listView, position);
        toggleMapSize(true);
      } else {
        toggleMapSize(false);
      }
      return true;
    }
  }

  private void toggleMapSize(boolean showBottomInfo) {
    // The location counts as unknown here only when both coordinates still hold the MIN_VALUE
    // mark.
    if (mMap == null || listView == null
        || ((currentLat == Double.MIN_VALUE && currentLng == Double.MIN_VALUE))) {
      // wait until the map is ready and the location is known
      return;
    }

    // Repeated marker taps while the strip is shown change nothing.
    if(isBottomInfoVisible && showBottomInfo) {
      // The bottom info view is already visible.
      return;
    }

    // Restores the swipe-enabling scroll listener, which smoothScrollToPositionFromTop may have
    // replaced.
    listView.setOnScrollListener(mScrollListener);

    // Height of the panel's parent; translating the panel by this much moves it fully off screen.
    int height = ((FrameLayout) mSwipeRefreshLayout.getParent()).getHeight();
    int start;
    int end;
    int mapAnimDuration = 300;
    boolean shouldScrollTop = false;
    // There are four cases. List mode goes full screen, with translation going from 0 to height.
    // With the strip visible, the map returns to list mode, starting from height minus one row and
    // scrolling to the top. A marker tap with the strip hidden lifts one row into view in 100 ms.
    // Otherwise full screen returns to list mode. Example: with height 1000 and a 120 px row,
    // showing the strip animates from 1000 to 880.
    if (!isMapFullScreen) {
      isMapFullScreen = true;
      start = pagerTopMargin;
      end = pagerTopMargin + height;
    } else {
      // The map is already in full screen, check if the bottom info needs to be hidden or shown.
      if(isBottomInfoVisible) {
        // The bottom info was visible, hide it
        isMapFullScreen = false;
        isBottomInfoVisible = false;

        // The height of the first visible child is used as the strip height, so at least one row
        // must be laid out.
        start = height - listView.getChildAt(0).getHeight();
        end = pagerTopMargin;
        shouldScrollTop = true;

      } else if(showBottomInfo) {
        // Bottom info is hidden, show it
        isBottomInfoVisible = true;
        start = height;
        end = height - listView.getChildAt(0).getHeight();
        mapAnimDuration = 100;
      } else {
        // Leave full screen mode
        isMapFullScreen = false;
        start = height;
        end = pagerTopMargin;
      }
    }

    CameraUpdate cameraUpdate;
    // Full screen centres on the user at the distance-based zoom. List mode with places fits all
    // of them with a density-scaled margin: at a DENSITY of 2, 8 × 2 + 0.5 truncates to 16 px.
    if(isMapFullScreen || places == null || places.size() == 0) {
      cameraUpdate = CameraUpdateFactory.newLatLngZoom(
          new LatLng(currentLat, currentLng), getZoomLevel());
    } else {
      LatLngBounds.Builder builder = LatLngBounds.builder();
      for (BMPlace place : places) {
        builder.include(place.latLng);
      }
      cameraUpdate = CameraUpdateFactory.newLatLngBounds(
          builder.build(), (int)(8 * DENSITY + 0.5f));
    }

    ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
    valueAnimator.setDuration(mapAnimDuration);
    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    valueAnimator.addUpdateListener(new MapPaddingUpdateListener(height));
    valueAnimator.addListener(new MapToggleAnimatorListener(cameraUpdate, showBottomInfo, shouldScrollTop));
    valueAnimator.start();
  }

  private class MapPaddingUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final int totalHeight;

    MapPaddingUpdateListener(int totalHeight) {
      this.totalHeight = totalHeight;
    }

    @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
      mSwipeRefreshLayout.setTranslationY((Integer) valueAnimator.getAnimatedValue());
      // The padding is the height minus the panel's offset, so the usable map area follows the
      // sliding panel. An offset of 880 out of 1000 leaves 120 px of padding, and an offset of 0
      // pads the whole height.
      mMap.setPadding(0, 0, 0, totalHeight-(Integer) valueAnimator.getAnimatedValue());
    }
  }

  private class MapToggleAnimatorListener implements ValueAnimator.AnimatorListener {

    final CameraUpdate update;
    final boolean displayBottomInfo;
    final boolean scrollTop;

    MapToggleAnimatorListener(CameraUpdate update, boolean displayBottomInfo, boolean scrollTop) {
      this.update = update;
      this.displayBottomInfo = displayBottomInfo;
      this.scrollTop = scrollTop;
    }

    @Override public void onAnimationEnd(Animator animator) {
      // isMapFullScreen was already updated before the animation started, so this branch reflects
      // the new mode.
      if(isMapFullScreen) {
        mMap.moveCamera(update);
        mapToggleButton.setIcon(R.drawable.ic_view_list);
        if(isBottomInfoVisible && displayBottomInfo) {
          // Scrolls again once the strip has settled, so the selected marker's row sits at the top
          // of the strip.
          smoothScrollToPositionFromTop(listView, Integer.valueOf(currentMarker.getTitle()));
        }
        // While the map is full screen, a drag on the visible list collapses it.
        listView.setOnTouchListener(new ListTouchListener());
      } else {
        // Bottom info should have been hidden here
        mapToggleButton.setIcon(R.drawable.ic_places);
        if(listView != null) {
          listView.setOnTouchListener(null);
          listView.setOnScrollListener(mScrollListener);
          if(scrollTop) {
            listView.post(new ScrollToTopRunnable());
          }
        }
        // Resets the selected marker's icon on leaving full screen. currentMarker is null if no
        // marker was ever tapped, and any exception is printed and then ignored.
        try{
          currentMarker.setIcon(getMarkerIcon(currentMarker, R.drawable.ic_places));
        }catch (Exception e){
          e.printStackTrace();
        }

      }
    }

    @Override
    public void onAnimationStart(Animator animation) {
      return;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
      return;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
      return;
    }

    class ScrollToTopRunnable implements Runnable {

      @Override  public void run() {
        listView.smoothScrollToPosition(0);
      }
    }

    class ListTouchListener implements View.OnTouchListener {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Reacts only to ACTION_MOVE and removes itself first, so one drag triggers one toggle.
        // Returning false lets the list still handle the touch.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
          listView.setOnTouchListener(null);
          toggleMapSize(false);
        }
        return false;
      }
    }
  }


  private void drawMarkers() {
    if(mMap != null){
      mMap.clear();

      // clear() has already removed the old markers, so a missing or empty list leaves a blank
      // map.
      if(places == null || places.size() == 0){
        return;
      }

      LatLngBounds.Builder builder = LatLngBounds.builder();
      for(int i= 0; i < places.size(); i++){
        BMPlace place = places.get(i);

        builder.include(place.latLng);
        // The title carries the index i as text, so getMarkerPosition can map a tapped marker back
        // to its list row.
        mMap.addMarker(new MarkerOptions()
            .position(place.latLng)
            .title(String.valueOf(i))
            .icon(getMarkerIcon(i, R.drawable.dashboard_icon_compass_amber)));
      }

      // Once known, the bounds also cover the user's position so it stays in view alongside the places.
      if (currentLat != Double.MIN_VALUE && currentLng != Double.MIN_VALUE) {
        // The user's position is added only once both coordinates are known.
        builder.include(new LatLng(currentLat, currentLng));
      }
      mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
          (int)(8 * DENSITY + 0.5f)));

      // Full screen uses no padding; otherwise the padding covers the list panel.
      mMap.setPadding(0, 0, 0, isMapFullScreen ? 0 : mSwipeRefreshLayout.getHeight());
    }
  }

  private int getZoomLevel() {
    if(maxDistance == 0) {
      return 8;
    }
    // Each doubling of distance over 500 lowers the zoom by one from 16, with rounding. For 2000:
    // 16 - 2 + 0.5 = 14.5, giving 14 in full screen and 11 in list mode. For 500 the result is 16,
    // and for 250 it is 17.
    int zoom = (int)(16 - Math.log(maxDistance / 500) / Math.log(2) + 0.5);
    return isMapFullScreen ? zoom : zoom - 3;
  }

  private int getMarkerPosition(Marker marker){
    return Integer.valueOf(marker.getTitle());
  }

  private BitmapDescriptor getMarkerIcon(Marker marker, int placeResId){

    return getMarkerIcon(getMarkerPosition(marker), placeResId);
  }

  private BitmapDescriptor getMarkerIcon(int position, int placeResId){
    Bitmap listItem;
    // The drawable is picked by name from the place type and resolved with getIdentifier, which
    // returns 0 when no drawable of that name exists.
    String placeType = currentPlaceType == BMPlace.PlaceTypes.MOSQUE ? "mosque" : "halal";
    String iconName = "dashboard_icon_"+placeType+"_default";
    int iconResource = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
    listItem = BitmapFactory.decodeResource(getResources(), iconResource);
    // The decoded bitmap is copied into a mutable ARGB_8888 bitmap before it is wrapped as a
    // marker descriptor.
    Bitmap bitmap = listItem.copy(Bitmap.Config.ARGB_8888, true);

    return BitmapDescriptorFactory.fromBitmap(bitmap);
  }

  /**
   * Replaces the list's scroll listener until scrolling settles, so callers that need
   * pull-to-refresh must reinstall mScrollListener, as toggleMapSize does.
   */
  private static void smoothScrollToPositionFromTop(AbsListView absListView, int position) {
    // Smooth scroll, then select the exact position once scrolling stops.
    absListView.setOnScrollListener(new SmoothScrollListener(position));
    // The Handler is bound to the calling thread's looper, so the scroll starts after the current
    // event has finished.
    new Handler().post(new SmoothScrollRunnable(absListView, position));
  }

  private static class SmoothScrollListener implements AbsListView.OnScrollListener {

    final int position;

    SmoothScrollListener(int position) {
      this.position = position;
    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
      // When motion stops, the listener removes itself and posts setSelection, which puts the
      // exact row at the top.
      if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
        view.setOnScrollListener(null);
        new Handler().post(new SetSelectionRunnable(view));
      }
    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                   int totalItemCount) {
    }

    class SetSelectionRunnable implements Runnable {

      final AbsListView view;

      SetSelectionRunnable(AbsListView view) {
        this.view = view;
      }

      @Override public void run() {
        view.setSelection(position);
      }
    }
  }

  /**
   * Starts the smooth scroll that SmoothScrollListener later completes with setSelection.
   */
  private static class SmoothScrollRunnable implements Runnable {

    final int position;
    final AbsListView view;

    SmoothScrollRunnable(AbsListView view, int position) {
      this.view = view;
      this.position = position;
    }

    @Override public void run() {
      view.smoothScrollToPositionFromTop(this.position, 0);
    }
  }


  /**
   * Reads the activity's static places and currentPlaceType directly, so its rows always reflect
   * whatever the activity last stored.
   */
  public static class PlacesListViewAdapter extends BaseAdapter {

    private ViewHolder placeView;
    private Context context;
    private boolean canLoadMore = false;
    private ApplicationSettings mSettings;
    private static final int ITEM_TYPE_PLACE = 0;
    private static final int ITEM_TYPE_LOAD_MORE = 1;

    private PlacesListViewAdapter(Context context) {
      this.context = context;
      this.mSettings = ApplicationSettings.getInstance(context);
    }

    private void setCanLoadMore(boolean canLoadMore) {
      this.canLoadMore = canLoadMore;
    }

    @Override public int getCount() {
      if (places == null) {
        return 0;
      } else {
        // Adds one slot for the load-more row when more pages exist; for example, 20 places with
        // canLoadMore gives 21.
        return canLoadMore ? places.size() + 1 : places.size();
      }
    }

    @Override public Object getItem(int position) {
      // Returns null for the load-more row.
      return (int) getItemId(position) == ITEM_TYPE_PLACE ? places.get(position) : null;
    }

    @Override public long getItemId(int position) {
      // The last position is the load-more row only while canLoadMore is set; the id also serves
      // as the row type.
      if (canLoadMore && position == getCount() - 1) {
        return ITEM_TYPE_LOAD_MORE;
      } else {
        return ITEM_TYPE_PLACE;
      }
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      // Views are recycled through a tag keyed on the row layout id. A new holder applies the
      // theme-colored icon and name color once, and recycled rows keep them.
      if (convertView != null
          && convertView.getTag(R.layout.list_view_item_place) != null) {
        placeView = (ViewHolder) convertView.getTag(R.layout.list_view_item_place);
      } else {
        placeView = new ViewHolder(context);
        convertView = LayoutInflater.from(context).inflate(R.layout.list_view_item_place, parent, false);
        placeView.placeName = (TextView) convertView.findViewById(R.id.place_name);
        placeView.placeAddress = (TextView) convertView.findViewById(R.id.place_address);
        placeView.placeDistance = (TextView) convertView.findViewById(R.id.place_distance);
        placeView.placeIcon = (ImageView) convertView.findViewById(R.id.place_icon);

        String placeType = currentPlaceType == BMPlace.PlaceTypes.MOSQUE ? "mosque" : "halal";

        // Example: for mosques with a theme color name of "blue", this looks up
        // dashboard_icon_mosque_blue.
        String iconName = "dashboard_icon_"+placeType+"_"+mSettings.getSelectedThemeColorName();

        int iconResource = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        placeView.placeIcon.setImageResource(iconResource);
        placeView.placeName.setTextColor(Color.parseColor("#"+mSettings.getSelectedThemeColor()));
        convertView.setTag(R.layout.list_view_item_place, placeView);
      }

      switch ((int) getItemId(position)) {
        case ITEM_TYPE_PLACE:
          BMPlace place = places.get(position);
          placeView.place = place;
          placeView.placeName.setText(place.name);
          // A null or empty address hides the address line; a recycled row that had it hidden
          // shows it again when the place has an address.
          if(place.address != null && place.address.length() > 0) {
            placeView.placeAddress.setText(place.address);
            if (placeView.placeAddress.getVisibility() != View.VISIBLE) {
              placeView.placeAddress.setVisibility(View.VISIBLE);
            }
          }else {
            if(placeView.placeAddress.getVisibility() == View.VISIBLE){
              placeView.placeAddress.setVisibility(View.GONE);
            }
          }
          placeView.placeDistance.setText(ApplicationUtils.getFormattedDisntace(place.distance, context));
          break;
        case ITEM_TYPE_LOAD_MORE:
          placeView.placeName.setText(R.string.load_more);
          // The load-more row reuses the place layout, so the address and distance are blanked; a
          // place row later bound to this view shows the address again only if it has one.
          placeView.placeAddress.setVisibility(View.GONE);
          placeView.placeDistance.setText(null);
          break;
      }
      return convertView;
    }

    /**
     * Holds a row's views and its bound place; it also implements Picasso's Target with empty
     * callbacks.
     */
    private static class ViewHolder implements Target {

        private Context context;
        private TextView placeName;
        private TextView placeAddress;
        private TextView placeDistance;
        private ImageView placeIcon;
        private BMPlace place;

        private ViewHolder(Context context) {

          this.context = context;
        }

        /**
         * Two holders are equal when they share a context and the same view instances, and either
         * their places are equal or the other holder's place is null.
         */
        @Override public boolean equals(Object o) {
          if (this == o) return true;
          if (o == null || getClass() != o.getClass()) return false;

          ViewHolder viewHolder = (ViewHolder) o;

          if (!(context.equals(viewHolder.context)
              && placeName.equals(viewHolder.placeName)
              && placeAddress.equals(viewHolder.placeAddress)
              && placeDistance.equals(viewHolder.placeDistance))) {
            return false;
          }
          if (place != null && place.equals(viewHolder.place)) {
            return true;
          }
          return viewHolder.place == null;
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

        }
      }
     }
}
