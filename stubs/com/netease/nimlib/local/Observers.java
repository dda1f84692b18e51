// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.Observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of one kind of event; each hears it on the main thread if still registered then.
 */
class Observers<T> {

    private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();

    void register(Observer<T> observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    void dispatch(T event) {
        for (Observer<T> observer : observers) {
            NimStore.get().post(() -> {
                if (observers.contains(observer)) {
                    observer.onEvent(event);
                }
            });
        }
    }
}
