/*
 * Stand-in for the Google Places web API (nearby search, details, photo) that managers/BMPlaceManager
 * calls, over the places of stubs/stubserver-data/places.json (see StubServer and README).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Places {

    /** Results per page, and the farthest a nearby search reaches, as in the real API. */
    static final int PAGE_SIZE = 20;
    static final double REACH_METRES = 50000;

    private Places() {
    }

    /**
     * No API key parameter is read or checked, unlike the real service, which rejects requests
     * without a valid key.
     */
    static Routes.Reply answer(String path, Map<String, String> params) {
        switch (path) {
            case "/maps/api/place/nearbysearch/json":
                return nearby(params);
            case "/maps/api/place/details/json":
                return details(params.getOrDefault("placeid", params.get("place_id")));
            case "/maps/api/place/photo":
                JsonObject place = find("photo_reference", params.get("photoreference"));
                // A known photo reference gets the placeholder image bytes at once, whereas the
                // real photo endpoint answers with a redirect to the image.
                return place == null ? Routes.Reply.notFound("photo") : Routes.placeholder("png");
            default:
                return Routes.Reply.notFound(path);
        }
    }

    /**
     * The places of the given types (any of types=a|b) whose name holds one of name=x|y, within reach
     * of location=lat,lng, nearest first, a page at a time. next_page_token carries the search and the
     * next page's start; with a token the other parameters are not read.
     */
    static Routes.Reply nearby(Map<String, String> params) {
        JsonObject search = new JsonObject();
        try {
            String token = params.getOrDefault("pagetoken", "");
            if (token.isEmpty()) {
                String[] location = params.getOrDefault("location", "").split(",");
                search.addProperty("lat", Double.parseDouble(location[0]));
                search.addProperty("lng", Double.parseDouble(location[1]));
                // Any radius or rankby parameter is ignored, so every search reaches the full
                // REACH_METRES, while the real API needs a radius unless ranking by distance.
                search.addProperty("types", params.getOrDefault("types", params.getOrDefault("type", "")));
                search.addProperty("name", params.getOrDefault("name", ""));
                search.addProperty("start", 0);
            } else {
                search = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            }
        } catch (RuntimeException badRequest) {
            return Routes.Reply.json(status("INVALID_REQUEST"));
        }
        double lat = search.get("lat").getAsDouble();
        double lng = search.get("lng").getAsDouble();
        List<String> types = Arrays.asList(search.get("types").getAsString().split("\\|"));
        String[] names = search.get("name").getAsString().toLowerCase(Locale.ROOT).split("\\|");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : Routes.readJson("places.json").getAsJsonArray()) {
            JsonObject place = element.getAsJsonObject();
            boolean typeMatches = types.contains("");
            for (JsonElement type : place.getAsJsonArray("types")) {
                typeMatches |= types.contains(type.getAsString());
            }
            boolean nameMatches = false;
            for (String name : names) {
                nameMatches |= place.get("name").getAsString().toLowerCase(Locale.ROOT).contains(name);
            }
            if (typeMatches && nameMatches && distance(lat, lng, place) <= REACH_METRES) {
                found.add(place);
            }
        }
        // Results are always nearest first, whereas the real API ranks by prominence unless
        // rankby=distance is asked for.
        found.sort(Comparator.comparingDouble(place -> distance(lat, lng, place)));

        int start = search.get("start").getAsInt();
        JsonArray results = new JsonArray();
        for (JsonObject place : found.subList(Math.min(start, found.size()), Math.min(start + PAGE_SIZE, found.size()))) {
            results.add(result(place));
        }
        JsonObject answer = status(found.isEmpty() ? "ZERO_RESULTS" : "OK");
        answer.add("results", results);
        // The token works at once and pages continue without limit, unlike the real API, whose
        // token is valid only after a short delay and which stops at 60 results.
        if (start + PAGE_SIZE < found.size()) {
            search.addProperty("start", start + PAGE_SIZE);
            answer.addProperty("next_page_token",
                    Base64.getUrlEncoder().encodeToString(search.toString().getBytes(StandardCharsets.UTF_8)));
        }
        return Routes.Reply.json(answer);
    }

    static Routes.Reply details(String placeId) {
        if (placeId == null) {
            return Routes.Reply.json(status("INVALID_REQUEST"));
        }
        JsonObject place = find("place_id", placeId);
        if (place == null) {
            return Routes.Reply.json(status("NOT_FOUND"));
        }
        JsonObject result = result(place);
        result.addProperty("url", "https://www.google.com/maps/search/?api=1&query=" + place.get("lat") + ","
                + place.get("lng") + "&query_place_id=" + placeId);
        JsonObject answer = status("OK");
        answer.add("result", result);
        return Routes.Reply.json(answer);
    }

    /** A data file place in the API's shape. */
    private static JsonObject result(JsonObject place) {
        JsonObject result = new JsonObject();
        for (String key : new String[] {"place_id", "name", "vicinity", "types"}) {
            result.add(key, place.get(key));
        }
        JsonObject location = new JsonObject();
        location.add("lat", place.get("lat"));
        location.add("lng", place.get("lng"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        result.add("geometry", geometry);
        if (place.has("photo_reference")) {
            JsonObject photo = new JsonObject();
            photo.add("photo_reference", place.get("photo_reference"));
            photo.addProperty("width", 200);
            photo.addProperty("height", 300);
            JsonArray photos = new JsonArray();
            photos.add(photo);
            result.add("photos", photos);
        }
        return result;
    }

    private static JsonObject find(String key, String value) {
        for (JsonElement element : Routes.readJson("places.json").getAsJsonArray()) {
            JsonObject place = element.getAsJsonObject();
            if (place.has(key) && place.get(key).getAsString().equals(value)) {
                return place;
            }
        }
        return null;
    }

    private static JsonObject status(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    /** Great-circle distance in metres from lat/lng to the place. */
    private static double distance(double lat, double lng, JsonObject place) {
        double lat2 = Math.toRadians(place.get("lat").getAsDouble());
        double lat1 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(place.get("lng").getAsDouble() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }
}
