/*
 * Stand-in for Play services' task listener (no Play services here): told once a task has ended.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
