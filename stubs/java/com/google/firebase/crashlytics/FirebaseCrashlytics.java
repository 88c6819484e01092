package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Crashlytics, which sends reports to Google's servers and is not served
 * here. It keeps each recorded exception, for a test or a run to read, and prints it.
 */
public class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    public final List<Throwable> recorded = new ArrayList<>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void recordException(Throwable throwable) {
        recorded.add(throwable);
        System.out.println("Crashlytics recordException: " + throwable);
    }
}
