package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id: hands out one push token per process run, made up here,
 * since no Firebase server can be reached.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = "fcm-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
