/*
 * Holds observers in insertion order, in a list guarded by locking on the list itself. Subclasses
 * that walk observers to notify them need to take the same lock.
 */
package com.solrotra.sdk.oversea.na.base.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of observers; subclasses tell them of their own events. An observer is kept once.
 */
public class ObserverBase<T> {
    protected final List<T> observers = new ArrayList<>();

    public void registerObserver(T observer) {
        synchronized (observers) {
            // contains compares with equals, so registering an equal observer twice leaves one
            // entry.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void unregisterObserver(T observer) {
        synchronized (observers) {
            // Removing an observer that is not registered leaves the list unchanged.
            observers.remove(observer);
        }
    }

    public boolean containsObserver(T observer) {
        synchronized (observers) {
            return observers.contains(observer);
        }
    }

    public void unregisterAll() {
        synchronized (observers) {
            observers.clear();
        }
    }
}
