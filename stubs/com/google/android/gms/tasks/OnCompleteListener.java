// Stand-in for Google Play services' tasks (not available here).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
