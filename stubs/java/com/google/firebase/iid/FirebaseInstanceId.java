// Stand-in for Firebase Instance ID: hands out one random push token, kept for the install's run.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * This never returns null. Firebase returns null until a token exists.
     */
    public String getToken() {
        return token;
    }
}
