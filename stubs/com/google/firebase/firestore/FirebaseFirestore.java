// Stand-in for Cloud Firestore (not served here): a small document store kept in memory for this
// app process; documents are maps of fields under paths such as "users/{uid}".
package com.google.firebase.firestore;

import android.app.ActivityThread;
import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final Application app;
    final Map<String, Map<String, Object>> documents = new HashMap<>();

    private FirebaseFirestore(Application app) {
        this.app = app;
    }

    /** One store per application object, so a new app process starts empty. */
    public static synchronized FirebaseFirestore getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.app != current) {
            instance = new FirebaseFirestore(current);
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }
}
