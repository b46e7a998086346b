/*
 * Stand-in for Firebase Cloud Messaging, which cannot be had here: no messaging service is
 * reached, so a topic subscription completes without success. Called members only.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return new Task<>(false);
    }
}
