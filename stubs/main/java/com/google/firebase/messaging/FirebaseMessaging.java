// STAND-IN for Firebase Cloud Messaging (firebase-messaging). There is no push service here: the
// registration token is made on the device, a random UUID kept for the life of the process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /** A completed task with this process's token. */
    public Task<String> getToken() {
        // Already complete here; Firebase's task completes later, once the token is fetched.
        return new Task<>(token);
    }
}
