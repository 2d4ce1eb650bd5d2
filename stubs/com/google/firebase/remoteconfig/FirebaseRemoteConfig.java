// Stand-in for Firebase Remote Config (a server, not served here): every fetch fails, as no server can be reached.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

/**
 * With no fetch ever activated, each getter gives the static default for a missing key.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    /**
     * Needs no initialized FirebaseApp, unlike the library's getInstance, which throws without
     * one.
     */
    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forException(new IOException("Remote Config server unreachable"));
    }

    public String getString(String key) {
        return "";
    }

    public long getLong(String key) {
        return 0;
    }

    public boolean getBoolean(String key) {
        return false;
    }
}
