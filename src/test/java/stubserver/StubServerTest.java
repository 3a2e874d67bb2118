/*
 * Checks that the server in this package answers the https URLs the app calls, through
 * HttpURLConnection and through OkHttp, with JSON the app can parse. One server runs for the whole
 * class. The nearby search test joins two pages, the second asked for with the first page's
 * next_page_token, and checks that all results are sorted by distance from Paris and lie within
 * Places.REACH_METRES.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void httpsUrlsOfTheCodeReachTheStandInWithHttpUrlConnectionAndOkHttp() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "https://api.prayerapp.example/getofficialprayertimes/all/?officialCode=fr-paris").openConnection();
        // The request is sent as POST with a form body, as the connection writes the body before
        // the response code is read.
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("officialCode=fr-paris".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        JSONObject times = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // Key is today's date unpadded as day-month-year in the default zone, matching the date
        // the server used.
        String today = new SimpleDateFormat("d-M-yyyy").format(new Date());
        // Five times in today's entry.
        assertEquals(5, times.getJSONObject("prayertimes").getJSONArray(today).length());

        Request request = new Request.Builder()
                .url("https://api.openweathermap.org/data/2.5/weather?lat=48.8534&lon=2.3488&units=metric&appId=KEY").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject weather = new JSONObject(response.body().string());
            // Icon "01d" or "01n", the server's day or night answer.
            assertTrue(weather.getJSONArray("weather").getJSONObject(0).getString("icon").matches("01[dn]"));
            // Zero delta, so the temperature must be exactly 20.0.
            assertEquals(20.0, weather.getJSONObject("main").getDouble("temp"), 0);
        }
    }

    @Test
    public void nearbyMosquesComeNearestFirstAndThePageTokenGivesTheRest() throws Exception {
        // %3.5f gives five decimals (48.8566 becomes 48.85660); Locale.US keeps a dot where some
        // locales write a comma. An empty token leaves "pagetoken=" with no value.
        String format = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?key=KEY&location=%3.5f,%3.5f"
                + "&rankby=distance&types=mosque&pagetoken=%s";
        JSONObject first = get(String.format(Locale.US, format, 48.8566, 2.3522, ""));
        // The app sends its current location again with the token; the token's search wins.
        JSONObject second = get(String.format(Locale.US, format, 34.0, -6.8, first.getString("next_page_token")));

        // A full first page, followed by a token for the rest.
        assertEquals(Places.PAGE_SIZE, first.getJSONArray("results").length());
        assertFalse(second.has("next_page_token"));
        JSONArray all = first.getJSONArray("results");
        for (int i = 0; i < second.getJSONArray("results").length(); i++) {
            all.put(second.getJSONArray("results").get(i));
        }
        // More than one page in total, so the second page is not empty.
        assertTrue(all.length() > Places.PAGE_SIZE);
        // Starting at 0 lets the first result pass; each later one, across the page boundary too,
        // must be no nearer than the one before.
        float previous = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject location = all.getJSONObject(i).getJSONObject("geometry").getJSONObject("location");
            float[] metres = new float[1];
            // Distances are measured from the first request's point, not from the second request's
            // location.
            Location.distanceBetween(48.8566, 2.3522, location.getDouble("lat"), location.getDouble("lng"), metres);
            assertTrue(metres[0] >= previous && metres[0] <= Places.REACH_METRES);
            previous = metres[0];
        }
    }

    private static JSONObject get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // No status check; HttpURLConnection's getInputStream throws IOException for a 4xx or 5xx
        // answer.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
