// Stand-in for Firebase's push service (not available here): a subscription completes at once.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    /**
     * Ignores the topic here; the real call subscribes the device to it.
     */
    public Task<Void> subscribeToTopic(String topic) {
        return new Task<>();
    }
}
