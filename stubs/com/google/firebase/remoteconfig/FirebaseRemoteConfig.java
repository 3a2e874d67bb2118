// Stand-in for Firebase Remote Config (not served here; no config server is reached): serves the
// defaults XML given to setDefaultsAsync (<defaultsMap><entry><key/><value/></entry>...), and
// fetchAndActivate completes with no remote change.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Application app;
    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig(Application app) {
        this.app = app;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.app != current) {
            instance = new FirebaseRemoteConfig(current);
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Replaces the defaults with the entries of the XML resource. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> entries = new HashMap<>();
        try (XmlResourceParser parser = app.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                    if ("entry".equals(parser.getName()) && key != null) {
                        entries.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        defaults.clear();
        defaults.putAll(entries);
        return Tasks.forResult(null);
    }

    /** No server is reached: completes with false (nothing new activated). */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    /** The default value of the key, or "" when it has none. */
    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }
}
