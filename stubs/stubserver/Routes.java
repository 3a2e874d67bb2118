/*
 * Stand-in answers for the hosts the app calls (see StubServer and README, "Stand-in web server"),
 * from the data files in stubs/stubserver-data (or the folder named by -Dstubserver.data).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

final class Routes {

    static final Path DATA = Paths.get(System.getProperty("stubserver.data", "stubs/stubserver-data"));
    private static final Map<String, String> TYPES = Map.of("mp3", "audio/mpeg", "png", "image/png", "jpg",
            "image/jpeg", "json", "application/json", "sql", "text/plain; charset=utf-8");
    private static Set<String> hosts;

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(JsonElement json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound(String what) {
            return new Reply(404, "text/plain", ("Not found: " + what).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Routes() {
    }

    /** The web services' hosts, the hosts of file-hosts.txt, and the host folders of files/. */
    static synchronized Set<String> hosts() {
        if (hosts == null) {
            hosts = new LinkedHashSet<>(Arrays.asList("api.prayerapp.example", "maps.googleapis.com",
                    "api.openweathermap.org", "backoffice.prayer-app.example"));
            try (Stream<Path> folders = Files.list(DATA.resolve("files"))) {
                for (String line : Files.readAllLines(DATA.resolve("file-hosts.txt"))) {
                    if (!line.isBlank() && !line.startsWith("#")) {
                        hosts.add(line.trim());
                    }
                }
                folders.filter(Files::isDirectory).forEach(folder -> hosts.add(folder.getFileName().toString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return hosts;
    }

    static Reply answer(String method, String host, String path, String query, byte[] body) {
        Map<String, String> params = parameters(query);
        params.putAll(parameters(new String(body, StandardCharsets.UTF_8)));
        switch (host) {
            case "api.prayerapp.example":
                return path.equals("/getofficialprayertimes/all/") ? officialTimes(params.get("officialCode"))
                        : Reply.notFound(path);
            case "maps.googleapis.com":
                return Places.answer(path, params);
            case "api.openweathermap.org":
                return path.equals("/data/2.5/weather") ? weather(params) : Reply.notFound(path);
            case "backoffice.prayer-app.example":
                return path.equals("/daily_hadith_settings") ? dailyHadiths() : Reply.notFound(path);
            default:
                return file(host, path);
        }
    }

    /**
     * files/HOST/PATH when it exists; else, for a host of hosts(), files/placeholder.EXT stands for
     * every file with that extension (audio, page images); anything else is not found.
     */
    static Reply file(String host, String path) {
        String name = URLDecoder.decode(path.replaceAll("/+", "/"), StandardCharsets.UTF_8);
        Path file = DATA.resolve("files").resolve(host + name).normalize();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (!file.startsWith(DATA.resolve("files").resolve(host)) || name.endsWith("/")) {
            return Reply.notFound(path);
        }
        if (Files.isRegularFile(file)) {
            return new Reply(200, TYPES.getOrDefault(extension, "application/octet-stream"), read(file));
        }
        return hosts().contains(host) ? placeholder(extension) : Reply.notFound(path);
    }

    static Reply placeholder(String extension) {
        Path file = DATA.resolve("files").resolve("placeholder." + extension);
        return TYPES.containsKey(extension) && Files.isRegularFile(file) ? new Reply(200, TYPES.get(extension), read(file))
                : Reply.notFound(file.toString());
    }

    /**
     * {"prayertimes": {"d-M-yyyy": [times]}} for each day of this year and the next, from the
     * official source's month rows in official-times.json (5 times: fajr, dhuhr, asr, maghrib, isha;
     * 6: with sunrise second).
     */
    static Reply officialTimes(String officialCode) {
        JsonObject months = officialCode == null ? null : readJson("official-times.json").getAsJsonObject()
                .getAsJsonObject(officialCode);
        if (months == null) {
            return Reply.notFound("official source " + officialCode);
        }
        JsonObject days = new JsonObject();
        int year = LocalDate.now().getYear();
        for (LocalDate day = LocalDate.of(year, 1, 1); day.getYear() <= year + 1; day = day.plusDays(1)) {
            days.add(day.getDayOfMonth() + "-" + day.getMonthValue() + "-" + day.getYear(),
                    months.get(String.valueOf(day.getMonthValue())));
        }
        JsonObject answer = new JsonObject();
        answer.add("prayertimes", days);
        return Reply.json(answer);
    }

    /**
     * OpenWeatherMap's current weather. The sky and the 20 °C are fixed; day or night (icon 01d or
     * 01n) comes from the sun's height at lat/lon now, and the temperature's unit from units.
     */
    static Reply weather(Map<String, String> params) {
        // The appid key parameter is not read, so a request with no key still gets an answer,
        // unlike OpenWeatherMap, which refuses it.
        double lat = Double.parseDouble(params.getOrDefault("lat", "0"));
        double lon = Double.parseDouble(params.getOrDefault("lon", "0"));
        ZonedDateTime now = Instant.now().atZone(ZoneOffset.UTC);
        double declination = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (now.getDayOfYear() + 10) / 365.0));
        double solarHours = now.getHour() + now.getMinute() / 60.0 + lon / 15;
        double hourAngle = Math.toRadians(15 * (solarHours - 12));
        double sunHeight = Math.sin(Math.toRadians(lat)) * Math.sin(declination)
                + Math.cos(Math.toRadians(lat)) * Math.cos(declination) * Math.cos(hourAngle);
        String units = params.getOrDefault("units", "standard");
        double celsius = 20;
        double temp = units.equals("metric") ? celsius : units.equals("imperial") ? celsius * 9 / 5 + 32 : celsius + 273.15;

        JsonObject sky = new JsonObject();
        sky.addProperty("id", 800);
        sky.addProperty("main", "Clear");
        sky.addProperty("description", "clear sky");
        sky.addProperty("icon", sunHeight > 0 ? "01d" : "01n");
        JsonArray weather = new JsonArray();
        weather.add(sky);
        JsonObject main = new JsonObject();
        main.addProperty("temp", temp);
        // Humidity stays at 50 and the sky is always clear, whereas the real service reports
        // measured conditions.
        main.addProperty("humidity", 50);
        JsonObject coord = new JsonObject();
        coord.addProperty("lat", lat);
        coord.addProperty("lon", lon);
        // Only coord, weather and main are sent, while OpenWeatherMap's answer also carries fields
        // such as wind, sys, name and dt.
        JsonObject answer = new JsonObject();
        answer.add("coord", coord);
        answer.add("weather", weather);
        answer.add("main", main);
        return Reply.json(answer);
    }

    /** The hadiths of hadiths.json dated from yesterday to a week ahead, one a day in turn. */
    static Reply dailyHadiths() {
        JsonArray hadiths = readJson("hadiths.json").getAsJsonArray();
        JsonArray answer = new JsonArray();
        for (LocalDate day = LocalDate.now().minusDays(1); day.isBefore(LocalDate.now().plusDays(8)); day = day.plusDays(1)) {
            JsonObject hadith = hadiths.get((int) (day.toEpochDay() % hadiths.size())).getAsJsonObject().deepCopy();
            hadith.addProperty("date", day.toString());
            answer.add(hadith);
        }
        return Reply.json(answer);
    }

    static JsonElement readJson(String name) {
        return JsonParser.parseString(new String(read(DATA.resolve(name)), StandardCharsets.UTF_8));
    }

    private static byte[] read(Path file) {
        try {
            return Files.readAllBytes(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, String> parameters(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(pair.substring(0, equals), decode(pair.substring(equals + 1)));
                }
            }
        }
        return params;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notEncoded) {
            return value;
        }
    }
}
