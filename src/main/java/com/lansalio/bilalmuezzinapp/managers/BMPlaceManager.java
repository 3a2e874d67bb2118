/*
 * Fetches nearby halal food places and mosques from the Google Places nearby-search web service,
 * turns them into BMPlace objects and reports them to a Callback. requestPlaces builds the query
 * and starts a PlacesDownloader, which downloads on a background thread, appends the page to the
 * cached file when a next-page token is held, rewrites that file, stores the new token and hands
 * the results to updateSearchedPlaces. useCachedValues can serve the same file instead when it is
 * recent and close to the requested position. Results are delivered through the Activity's UI
 * thread, while a Service context receives only onPlacesUpdated, called directly. Place details
 * resolve to a web URL that is opened with ACTION_VIEW and remembered per place id.
 */
package com.lansalio.bilalmuezzinapp.managers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.models.places.BMPlace;
import com.lansalio.bilalmuezzinapp.models.places.BMPlace.PlaceTypes;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BMPlaceManager {

	private Context mContext;
	private Callback mListener;

	/**
	 * Per-type guards set by requestPlaces and cleared in onPostExecute, so a second request of
	 * the same type is dropped while one is still running.
	 */
	private boolean loadingHalal = false, loadingMosques = false;

	/**
	 * Locale.US keeps a dot as the decimal separator in the five-decimal coordinates, and
	 * rankby=distance asks for nearest results first.
	 */
	private static final String URL_FORMAT = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?key=%s&location=%3.5f,%3.5f&rankby=distance";
	/**
	 * On a first page the token is formatted as an empty string, so pagetoken is sent with no
	 * value.
	 */
	private static final String HALAL_URL_FORMAT = "&types=restaurant|cafe|grocery_or_supermarket&name=halal|hallal|halaal|халяль|ฮาลาล|helal|清真|لحلال|حلال&pagetoken=%s";
	private static final String MOSQUE_URL_FORMAT = "&types=mosque&pagetoken=%s";
	private static final String PLACE_PHOTO_URL = "https://maps.googleapis.com/maps/api/place/photo?key=%s&photoreference=%s&maxwidth=256&maxheight=256";
	private static final String PLACE_DETAILS_URL = "https://maps.googleapis.com/maps/api/place/details/json?key=%s&placeid=%s";
	/**
	 * Split lazily into mInvalidArrayHalal by isValid; each phrase is matched as a whole word
	 * against lowercased restaurant names.
	 */
	private static final String FORBIDDEN_KEYWORDS = "non halal,not halal,non-halal,pork,pig,porc,babi,cochon,猪,非清真";

	private String[] mInvalidArrayHalal;
	private ProgressDialog mProgressDialog;
	private Map<String, String> mPlaceDetailsMap;
	/**
	 * Double.MIN_VALUE is the smallest positive double, not a negative number; these values are
	 * the origin for distances and are written into a new cache file.
	 */
	private double currentLat=Double.MIN_VALUE, currentLng=Double.MIN_VALUE;		// latest longitude/latitude used for requesting places
	/**
	 * Null or empty means no further page; set from next_page_token after each successful download
	 * and cleared when a fresh (non-loadMore) request starts.
	 */
	private String mHalalNextPageToken=null, mMosqueNextPageToken=null;

	public interface Callback {
		void onPlacesUpdated(List<BMPlace> places, BMPlace.PlaceTypes type);
		void onPlacesNotFound();
		void onErrorOccurred(boolean showToast);
	}

	public static BMPlaceManager getNewInstance(Context context, Callback listener) {
		return new BMPlaceManager(context, listener);
	}

	private BMPlaceManager(Context context, Callback listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	public static boolean deleteCacheFiles(Context context) {
		String[] fileNames = new String[] { "halal.json", "mosques.json", "halalrestaurants.json" };
		String fullPath = context.getDir("documents", Context.MODE_PRIVATE).getAbsolutePath() + "/";
		// Missing files count as success; the result is false only if an existing file could not
		// be removed.
		boolean success = true;
		for (int i = 0; i < 3; i++) {
			File f = new File(fullPath+fileNames[i]);
			// Every existing file is deleted, even after an earlier delete fails.
			if ( f.exists() ) success = f.delete() && success;
		}
		return success;
	}


	/**
	 * Connection and read failures are caught and returned as text beginning with "Error | "
	 * rather than thrown, so callers test that prefix.
	 */
	public static String downloadUrl(Context context, String theUrl, boolean ignoreResponse) throws IOException {
		String data = "";
		BufferedReader reader = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(theUrl);

			// Creating an http connection to communicate with url
			conn = (HttpURLConnection) url.openConnection();

			// Connecting to url
			conn.connect();

			// With ignoreResponse false, a non-200 status yields just the bare prefix; with it
			// true the body is read whatever the status.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK && !ignoreResponse) {
				data = "Error | ";
			}
			else {
				// Reading data from url
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				data = sb.toString();
			}
		} catch (Exception e) {
			data = "Error | " + e.getLocalizedMessage();
		} finally {
			if (conn != null) conn.disconnect();
			if (reader != null) reader.close();
		}
		return data;
	}

	private String getApiKey() {
		return mContext.getString( R.string.google_places_api_key );
	}


	private void showProgressDialog() {
		if ( mProgressDialog != null && mProgressDialog.isShowing() ) return;
		mProgressDialog = new ProgressDialog( mContext );
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setMessage(mContext.getString(R.string.please_wait));
		try {
			mProgressDialog.show();
		} catch (WindowManager.BadTokenException e) {
		}
	}

	private void hideProgressDialog() {
		if ( mProgressDialog != null && mProgressDialog.isShowing() ) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}


	/**
	 * Example: "Pork Palace" lowercases to "pork palace", \bpork\b matches and it is rejected,
	 * while "Porky's" passes because "y" follows "pork" with no word boundary. Mosques are always
	 * accepted and any other type is always rejected.
	 */
	public boolean isValid(String name, PlaceTypes type) {
		if (type == PlaceTypes.RESTAURENT) {
			if (mInvalidArrayHalal == null) {
				mInvalidArrayHalal = FORBIDDEN_KEYWORDS.split(",");
			}
			name = name.toLowerCase();
			for (String invalid : mInvalidArrayHalal) {
				// Phrases go into the regex unescaped; the listed ones hold only letters, spaces
				// and hyphens, which match literally.
				Matcher m = Pattern.compile("\\b"+invalid+"\\b").matcher(name);
				if (m.find()) return false;
			}
			return true;
		}
		else if (type == PlaceTypes.MOSQUE) {
			return true;
		}
		else {
			return false;
		}
	}


	/**
	 * Takes the photo_reference that updateSearchedPlaces stores in BMPlace and builds a URL for
	 * an image at most 256 by 256.
	 */
	public String getPhotoUrl(String photoReference) {
		return String.format(Locale.US, PLACE_PHOTO_URL, getApiKey(), photoReference);
	}


	/**
	 * A remembered URL opens at once; otherwise a dialog is shown and PlaceDetailsDownloader ends
	 * in showDetailsAndUpdateIfNeeded or an error callback.
	 */
	public void showPlaceDetails(String placeId) {
		if (mPlaceDetailsMap != null && mPlaceDetailsMap.containsKey(placeId)) {
			showDetailsAndUpdateIfNeeded(placeId, mPlaceDetailsMap.get(placeId));
		}
		else {
			showProgressDialog();
			new PlaceDetailsDownloader().execute(placeId);
		}
	}


	private void showDetailsAndUpdateIfNeeded(String placeId, String url) {
		if (mPlaceDetailsMap == null) {
			mPlaceDetailsMap = new HashMap<String, String>();
		}
		// Only the first URL stored for a place id is kept.
		if (mPlaceDetailsMap.containsKey(placeId) == false) {
			mPlaceDetailsMap.put(placeId, url);
		}
		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url) ));
	}

	/**
	 * Every type other than MOSQUE reads the halal token.
	 */
	public boolean canLoadMore(PlaceTypes type) {
		if (type == PlaceTypes.MOSQUE) {
			return mMosqueNextPageToken != null && mMosqueNextPageToken.length() > 0;
		}
		else {
			return mHalalNextPageToken != null && mHalalNextPageToken.length() > 0;
		}
	}

	public void requestPlaces(PlaceTypes type, double latitude, double longitude, boolean loadMore) {
		if ( (type == PlaceTypes.RESTAURENT && loadingHalal) || (type == PlaceTypes.MOSQUE && loadingMosques) ) {
			return;
		}

		// Stored before the download so distances and a new cache file use the position of this
		// request.
		currentLat = latitude;
		currentLng = longitude;

		String url = String.format(Locale.US, URL_FORMAT, getApiKey(), latitude, longitude);
		if (type == PlaceTypes.RESTAURENT) {
			loadingHalal = true;
			// Clearing the token makes PlacesDownloader's canLoadMore check false, so the cache
			// file is replaced instead of appended to.
			if (!loadMore) mHalalNextPageToken = null;
			url += String.format(Locale.US, HALAL_URL_FORMAT, (loadMore) ? mHalalNextPageToken : "");
		}
		else  if (type == PlaceTypes.MOSQUE) {
			loadingMosques = true;
			if (!loadMore) mMosqueNextPageToken = null;
			url += String.format(Locale.US, MOSQUE_URL_FORMAT, (loadMore) ? mMosqueNextPageToken : "");
		}

		new PlacesDownloader(type).execute(url);
	}


	private class PlacesDownloader extends AsyncTask<String, Void, Void> {

		public PlacesDownloader(PlaceTypes type) {
			this.type = type;
		}

		public PlaceTypes type;

		@Override
		protected Void doInBackground(String... params) {
			String jsonString;
			boolean error = false;
			try {
				jsonString = downloadUrl(mContext, params[0], false);
			}
			catch (IOException ioEx) {
				jsonString = "Error | " + ioEx.getLocalizedMessage();
			}

			if (jsonString == null || jsonString.startsWith("Error | ")) {
				error = true;
			}
			else {
				try {
					JSONArray prevArray = null;
					JSONObject obj = new JSONObject(jsonString);
					// Any status other than OK is treated as an error.
					if (obj.getString("status").equalsIgnoreCase("OK")) {

						JSONObject prevObj=null;
						// The token checked here is still the one used for this request, because
						// it is replaced only after the file is written. Example: a cached first
						// page of 20 results plus a second page of 20 gives 40 entries, and the
						// cached lat and lng of the first page are kept.
						if (canLoadMore(type)) {
							prevObj = getCachedObject(type);
							if (prevObj != null) {
								prevArray = prevObj.getJSONArray("results");
								JSONArray searchArray = obj.getJSONArray("results");
								for (int i=0; i<searchArray.length(); i++) {
									prevArray.put(searchArray.get(i));
								}
							}
						}

						if (prevObj == null) {
							prevObj = new JSONObject();
							prevArray = obj.getJSONArray("results");
							prevObj.put("lat", currentLat);
							prevObj.put("lng", currentLng);
						}

						// Seconds since the epoch, compared with the three-day limit in
						// useCachedValues.
						long timeStamp = System.currentTimeMillis()/1000;
						prevObj.put("timestamp", timeStamp);
						prevObj.put("results", prevArray);

						FileWriter file = new FileWriter( getCacheFilePath(type) );
						file.write( prevObj.toString() );
						file.flush();
						file.close();

						if (type == PlaceTypes.RESTAURENT) {
							// optString falls back to null when the response has no further page,
							// which makes canLoadMore false.
							mHalalNextPageToken = obj.optString("next_page_token", null);
						}
						else if (type == PlaceTypes.MOSQUE) {
							mMosqueNextPageToken = obj.optString("next_page_token", null);
						}

						// The whole accumulated array is passed on, so the listener receives every
						// page so far, not only the new one; this runs on the worker thread.
						updateSearchedPlaces(prevArray, type);
					}
					else {
						error = true;
					}
				} catch(Exception e) {
					error = true;
				}
			}
			if (error) onErrorOccurred(true);
			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after every outcome, so a failed request can be retried.
			if (type == PlaceTypes.RESTAURENT) loadingHalal = false;
			else if (type == PlaceTypes.MOSQUE) loadingMosques = false;
		}

	}


	class PlacesUpdatedRunnable implements Runnable {
		final List places;
		final PlaceTypes type;

		PlacesUpdatedRunnable(List places, PlaceTypes type) {
			this.places = places;
			this.type = type;
		}

		public void run() {
			mListener.onPlacesUpdated(places, type);
		}
	}


	public void updateSearchedPlaces(JSONArray searchedArray, PlaceTypes type) {
		// An empty array reports not-found without building anything.
		if (searchedArray.length() == 0) {
			onPlacesNotFound(type);
			return;
		}
		else {
			List<BMPlace> foundPlaces = new ArrayList<BMPlace>();
			Integer err=null;
			try {
				final LatLng currentLatLng = new LatLng( currentLat, currentLng );

				for (int i = 0; i < searchedArray.length(); i++) {
					JSONObject currentObject = searchedArray.getJSONObject(i);
					if (isValid(currentObject.getString("name"),type) == false) continue;
					// Name and photos
					String photoUrl = "";
					if (currentObject.has("photos") && currentObject.getJSONArray("photos").length() > 0) {
						JSONObject photoobj = currentObject.getJSONArray("photos").getJSONObject(0);
						photoUrl = photoobj.getString("photo_reference");
					}

					// Find distance, latlng, open_now flag
					JSONObject locobj = currentObject.getJSONObject("geometry").getJSONObject("location");
					LatLng placeLatLng = new LatLng(locobj.getDouble("lat"), locobj.getDouble("lng"));
					// The helper's result is scaled by 1000 and measured from currentLat and
					// currentLng.
					double distance = ApplicationUtils.geodesicDistance(currentLatLng, placeLatLng)*1000d;
					boolean opened = false;
					if (currentObject.has("opening_hours")) {
						opened = currentObject.getJSONObject("opening_hours").getBoolean("open_now");
					}

					foundPlaces.add( new BMPlace(
							currentObject.getString("place_id"),
							currentObject.getString("name"),
							currentObject.optString("vicinity",""),
							currentObject.optString("icon",""),
							photoUrl,
							placeLatLng,
							distance,
							opened
					) );
				}
			}
			catch (Exception e) {
				// Any missing key stops the loop. If no place was added yet, onPlacesNotFound also
				// fires below; otherwise the partial list is dropped and only the error is
				// reported.
				err=1;
				onErrorOccurred(true);
			}
			// Also reached when every entry was filtered out by isValid.
			if (foundPlaces.size() == 0) {
				onPlacesNotFound(type);
			}
			else if (err == null) {
				onPlacesUpdated(foundPlaces, type);
			}
		}
	}


	/**
	 * The context must be a Service or an Activity; a Service gets the callback on the calling
	 * thread, which may be the AsyncTask worker.
	 */
	private void onPlacesUpdated(List<BMPlace> places, PlaceTypes type) {
		if (mListener != null) {
			if ( mContext instanceof Service ) {
				mListener.onPlacesUpdated(places, type);
			}
			else {
				((Activity) mContext).runOnUiThread(new PlacesUpdatedRunnable(places, type));
			}
		}
	}




	class PlacesNotFoundRunnable implements Runnable {
		public void run() {
			mListener.onPlacesNotFound();
		}
	}

	private void onPlacesNotFound(PlaceTypes type) {
		if (mListener != null) {
			// Service contexts receive no not-found callback.
			if ( !(mContext instanceof Service) ) {
				((Activity) mContext).runOnUiThread(new PlacesNotFoundRunnable());
			}
		}
	}


	class ErrorOccurredRunnable implements Runnable {
		final boolean showToast;

		ErrorOccurredRunnable(boolean showToast) {
			this.showToast = showToast;
		}

		public void run() {
			mListener.onErrorOccurred(showToast);
		}
	}

	private void onErrorOccurred(boolean showToast) {
		if (mListener != null) {
			// Contexts that are not an Activity receive no error callback.
			if ( mContext instanceof Activity ) {
				((Activity) mContext).runOnUiThread(new ErrorOccurredRunnable(showToast));
			}
		}
	}


	private class PlaceDetailsDownloader extends AsyncTask<String, Void, String> {
		private String mPlaceId;

		@Override
		protected String doInBackground(String... params) {
			// Saved in the background and read back in onPostExecute, which AsyncTask runs after
			// doInBackground finishes.
			mPlaceId = params[0];
			String detailsUrl = String.format(Locale.US, PLACE_DETAILS_URL, getApiKey(), mPlaceId);

			try {
				String jsonString = downloadUrl(mContext, detailsUrl, false);
				if (jsonString != null) {
					// An "Error | " string from downloadUrl fails to parse here and ends as a null
					// result.
					JSONObject obj = new JSONObject(jsonString);
					if (obj.getString("status").equalsIgnoreCase("OK")) {
						return obj.getJSONObject("result").getString("url");
					}
				}
			} catch (IOException | JSONException ignored) {
			}
			return null;
		}

		@Override
		public void onPostExecute(String detailsUrl) {
			hideProgressDialog();
			if (detailsUrl == null) {
				onErrorOccurred(true);
			}
			else {
				showDetailsAndUpdateIfNeeded(mPlaceId, detailsUrl);
			}
		}

	}


	/**
	 * Only RESTAURENT and MOSQUE have a file; for any other type this returns null and
	 * getCachedObject cannot build its File.
	 */
	public String getCacheFilePath(PlaceTypes type) {
		if (type == PlaceTypes.RESTAURENT) {
			return ApplicationUtils.getDatabaseDir(mContext) + "/halal.json";
		}
		else if (type == PlaceTypes.MOSQUE) {
			return ApplicationUtils.getDatabaseDir(mContext) + "/mosques.json";
		}

		return null;
	}

	/**
	 * Returns null when the file is missing, cannot be read or does not hold a JSON object.
	 */
	public JSONObject getCachedObject(PlaceTypes type) {
		File f = new File( getCacheFilePath(type) );

		if (f.exists()) {
			InputStream is = null;
			BufferedReader reader = null;
			try {
				is = new BufferedInputStream(new FileInputStream(f));
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				StringBuilder builder = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}

				return new JSONObject(builder.toString());
			}
			catch (JSONException | IOException ignored) {
			}
			finally {
				try {
					if (is != null) is.close();
					if (reader != null) reader.close();
				}
				catch (IOException ignored) {}
			}
		}

		return null;
	}



	/**
	 * Fresh means younger than 259200 seconds and within 0.005 degrees on both axes. Example:
	 * cached lat 21.4225 and requested 21.4260 differ by 0.0035, so the cache is used; at 21.4280
	 * the difference of 0.0055 forces a download. A bypassPct of true always forces a download.
	 */
	public boolean useCachedValues(PlaceTypes type, double lat, double lng, boolean bypassPct) {
		long currentTimeStamp = System.currentTimeMillis()/1000;

		if (bypassPct) return false;

		JSONObject json = getCachedObject(type);
		if (json == null) {
			return false;
		}
		else {
			try {
				long timeStamp = json.getLong("timestamp");
				double tLat = json.getDouble("lat");
				double tLng = json.getDouble("lng");
				if (currentTimeStamp - timeStamp < 86400*3 && !(Math.abs(tLat-lat) >= 0.005) && !(Math.abs(tLng-lng) >= 0.005)) {
					JSONArray jsonArray = json.getJSONArray("results");
					// An empty cached list is not reused, so the caller downloads again.
					if (jsonArray != null && jsonArray.length() != 0) {
						// Distances are then measured from the requested position rather than the
						// cached search origin; delivery runs synchronously on the calling thread,
						// and true is returned even if every entry is filtered out.
						currentLat = lat;
						currentLng = lng;
						updateSearchedPlaces(jsonArray, type);
						return true;
					}
				}
			}
			catch (JSONException ignored) {
			}

		}
		return false;
	}

}
