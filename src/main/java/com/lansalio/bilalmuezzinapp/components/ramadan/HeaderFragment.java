/*
 * Shows a header with a curved bottom shape and a weather image picked from a current-weather web
 * request. onCreateView inflates the layout, keeps the weather ImageView and gives the curve view
 * its drawable. onStart then builds a request through the Retrofit interface OpenWeatherMap for
 * fixed coordinates and queues it. The reply reaches the single WeatherCallback instance, which
 * parses the JSON, maps its icon code to a drawable and sets it as the image background. On an
 * error status or a failed call it uses one default drawable.
 */
package com.lansalio.bilalmuezzinapp.components.ramadan;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.utils.LogUtils;
import com.lansalio.bilalmuezzinapp.widgets.CurveBottomDrawable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class HeaderFragment extends Fragment {

    private static final String API_URL = "https://api.openweathermap.org";
    private static final String API_UNITS = "metric";
    private static final String API_KEY = "YOUR_OPENWEATHERMAP_API_KEY";
    /**
     * One callback instance serves every request, so its iconId field holds the icon of the latest
     * parsed reply.
     */
    private final Callback<ResponseBody> mWeatherCallback = new WeatherCallback();
    /**
     * The OpenWeatherMap implementation is built once per fragment; the Gson converter is added,
     * but the call returns the raw ResponseBody, which the callback parses itself with org.json.
     */
    private final OpenWeatherMap mOpenWeatherMap = new Retrofit.Builder()
            .baseUrl(API_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(OpenWeatherMap.class);
    /**
     * Set in onCreateView and written by the callback, so the view must exist before a reply
     * arrives.
     */
    private ImageView mWeatherImage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ramadan_header, container, false);
        mWeatherImage = v.findViewById(R.id.weather_image);
        ImageView bottomCurve = v.findViewById(R.id.bottom_curve);
        Drawable d = new CurveBottomDrawable(v.getContext());
        bottomCurve.setBackground(d);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Fixed coordinates are turned into strings because the interface sends every query value
        // as a String.
        String lat = String.valueOf(48.8534);
        String lon = String.valueOf(2.3488);

        Call<ResponseBody> weather = mOpenWeatherMap.weather(lat, lon, API_UNITS, API_KEY);
        // enqueue runs the request off the main thread, and onStart queues a fresh request each
        // time the fragment starts.
        weather.enqueue(mWeatherCallback);
    }


    public interface OpenWeatherMap {
        @GET("/data/2.5/weather")
        Call<ResponseBody> weather(
                @Query("lat") String lat,
                @Query("lon") String lon,
                @Query("units") String units,
                @Query("appId") String apiKey);
    }

    /**
     * Turns a weather reply into a background drawable; any icon code that is not a key of mMap
     * falls back to defaultWeatherImage.
     */
    private final class WeatherCallback implements Callback<ResponseBody> {
        final Map<String, Integer> mMap;
        final int defaultWeatherImage = R.drawable.weather_10n;
        String iconId;

        WeatherCallback() {
            // Keys are icon codes from the reply, and some codes share a drawable, e.g. "03d"
            // shows weather_02d and "10d" shows weather_09d.
            mMap = new HashMap<>();
            mMap.put("01d", R.drawable.weather_01d);
            mMap.put("02d", R.drawable.weather_02d);
            mMap.put("03d", R.drawable.weather_02d);
            mMap.put("04d", R.drawable.weather_04d);
            mMap.put("09d", R.drawable.weather_09d);
            mMap.put("10d", R.drawable.weather_09d);
            mMap.put("11d", R.drawable.weather_11d);
            mMap.put("13d", R.drawable.weather_13d);
            mMap.put("50d", R.drawable.weather_50d);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            LogUtils.i("onResponse");
            int code = response.code();
            ResponseBody responseBody = response.body();
            // Only a 2xx status with a body is parsed; e.g. a 401 or 404 reply goes to the else
            // branch and shows the default image.
            if (responseBody != null && code >= 200 && code < 300) {
                try {
                    JSONObject object = new JSONObject(responseBody.string());
                    JSONObject main = object.getJSONObject("main");
                    JSONArray weather = object.getJSONArray("weather");
                    // The icon is read from the first element of the "weather" array, so an empty
                    // array throws JSONException.
                    iconId = weather.getJSONObject(0).getString("icon");
                    double temp = main.getDouble("temp");

                } catch (JSONException | IOException e) {
                    // On a parse or read error the method returns before touching the image, so it
                    // keeps its previous background.
                    e.printStackTrace();
                    return;
                }
                // E.g. icon "01d" gives weather_01d, while a code with no entry gives weather_10n.
                Integer integer = mMap.get(iconId);
                if (integer == null) {
                    integer = defaultWeatherImage;
                }
                mWeatherImage.setBackgroundResource(integer);
            } else {
                mWeatherImage.setBackgroundResource(defaultWeatherImage);
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // A call that ends without any reply, such as on a network error, lands here and also
            // shows the default image.
            LogUtils.i("onFailure\n" + t.toString());
            mWeatherImage.setBackgroundResource(defaultWeatherImage);
        }
    }

}
