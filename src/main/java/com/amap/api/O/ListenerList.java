/*
 * A single shared registry whose notifyListeners() calls onNotify() on each listener in the order
 * it was added; null listeners are ignored, a listener added twice is notified twice, and
 * removeListener drops only its first occurrence.
 */
package com.amap.api.O;

import java.util.ArrayList;
import java.util.Iterator;

class ListenerList {
    private static ListenerList instance = new ListenerList();
    private ArrayList<Listener> listeners = new ArrayList();

    public static ListenerList getInstance() {
        return instance;
    }

    public void notifyListeners() {
        // Listeners must not add or remove during onNotify(), since this ArrayList iterator would
        // then throw.
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ListenerList.Listener listener = (ListenerList.Listener) iterator.next();
            if (listener != null) {
                listener.onNotify();
            }
        }
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    public interface Listener {
        void onNotify();
    }
}
