/*
 * A process-wide singleton that keeps a callback list and calls each non-null entry in order.
 * Notification and removal share the instance lock, so another thread cannot remove a callback
 * while the list is being walked.
 */
package com.amap.api.overlay;

import java.util.ArrayList;

class CallbackManager {
   private static CallbackManager instance = new CallbackManager();
   private ArrayList<CallbackManager.Callback> callbacks = new ArrayList<>();

   public static CallbackManager getInstance() {
      return instance;
   }

   public interface Callback {
      void onNotify();
   }

   public synchronized void notifyCallbacks() {
      for (CallbackManager.Callback cb : this.callbacks) {
         if(cb != null) {
            cb.onNotify();
         }
      }

   }

   public synchronized void removeCallback(CallbackManager.Callback cb) {
      if(cb != null) {
         this.callbacks.remove(cb);
      }

   }
}
