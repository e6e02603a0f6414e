/*
 * Holds one shared list of callbacks: addListener and removeListener change it, and
 * notifyListeners calls onNotify on each entry in the order it was added. All three synchronize on
 * the single instance, so a change from another thread waits until a notification pass ends.
 */
package com.amap.api.overlay;

import java.util.ArrayList;

class CallbackDispatcher {

        private static CallbackDispatcher                instance  = new CallbackDispatcher();

        private ArrayList<CallbackDispatcher.Callback> listeners = new ArrayList<CallbackDispatcher.Callback>();

        public static CallbackDispatcher getInstance() {
                return instance;
        }

        public interface Callback {

                public void onNotify();
        }

        public synchronized void notifyListeners() {
                for (CallbackDispatcher.Callback listener : listeners) {
                        if (listener != null) {
                                listener.onNotify();
                        }
                }
        }

        public synchronized void addListener(CallbackDispatcher.Callback listener) {
                if (listener != null) {
                        // Duplicates are kept, so a callback added twice is notified twice.
                        listeners.add(listener);
                }
        }

        public synchronized void removeListener(CallbackDispatcher.Callback listener) {
                if (listener != null) {
                        listeners.remove(listener);
                }
        }
}
