/*
 * Stand-in for Google Play services tasks, which cannot be had here. Called members only.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
