// Stand-in for Google Play services' tasks API (play-services-tasks): a Task that has already
// completed with its result.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return null;
    }

    /** The task is complete, so the listener is called at once. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Runs synchronously here; Play services posts the callback to the main thread.
        listener.onComplete(this);
        return this;
    }
}
