// Stand-in for Firebase Auth (not served; sign-in services are not rebuilt): keeps the signed-in
// user of this app process in memory. The sign-in screen signs in the user it is given.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final Application app;
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth(Application app) {
        this.app = app;
    }

    /** One instance per application object, so a new app process starts signed out. */
    public static synchronized FirebaseAuth getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.app != current) {
            instance = new FirebaseAuth(current);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in the given user (the stand-in's only way in) and tells the listeners. */
    public void signIn(FirebaseUser user) {
        currentUser = user;
        notifyListeners(new ArrayList<>(listeners));
    }

    public void signOut() {
        currentUser = null;
        notifyListeners(new ArrayList<>(listeners));
    }

    /** As with Firebase, a new listener is told the current state once, on the main thread. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notifyListeners(Collections.singletonList(listener));
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(List<AuthStateListener> targets) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AuthStateListener listener : targets) {
                listener.onAuthStateChanged(this);
            }
        });
    }
}
