// Stand-in for Google Play services' tasks (not available here): a task that is already complete.
package com.google.android.gms.tasks;

public class Task<T> {
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Runs the listener inline; Play services posts it to the main thread.
        listener.onComplete(this);
        return this;
    }
}
