/*
 * A thread-shared queue: fill() adds items and releases a permit, and take() waits for a permit
 * before draining up to max items from the front. The permit is handed back after each take, so
 * one fill lets later takes go ahead without blocking. close() turns draining off and wakes
 * waiting takers.
 */
package com.amap.api.overlay;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

class BufferedList<T> {
   protected LinkedList<T> items = new LinkedList<>();
   /**
    * Starts with zero permits, so the first take() that finds items blocks until fill() or close()
    * releases one.
    */
   protected final Semaphore available = new Semaphore(0, false);
   protected boolean enabled = true;

   public void close() {
      this.enabled = false;
      // Releases 100 permits so blocked takers wake; with enabled false they return null.
      this.available.release(100);
   }

   public synchronized void fill(List<T> items, boolean clean) {
      if(this.items != null) {
         if(clean) {
            this.items.clear();
         }

         if(items != null) {
            this.items.addAll(items);
         }

         // Releases one permit per call, however many items were added.
         this.available.release();
      }
   }

   public synchronized void clear() {
      if(this.items != null) {
         this.items.clear();
      }
   }

   /**
    * Not synchronized, so a taker blocked in acquire does not hold the monitor that fill() needs.
    * Returns null when the list is empty or closed.
    */
   public ArrayList<T> take(int max, boolean removeOnly) {
      ArrayList<T> list = null;
      if(this.items != null && this.items.size() != 0) {
         try {
            this.available.acquire();
         } catch (InterruptedException e) {
         }

         try {
            if(this.enabled) {
               list = this.drainItems(max, removeOnly);
            }
         } catch (Throwable e) {
         } finally {
            // Returns the permit in finally, so it stays available even if draining throws.
            this.available.release();
         }
      }

      return list;
   }

   protected synchronized ArrayList<T> drainItems(int max, boolean removeOnly) {
      ArrayList<T> list = null;
      if(this.items == null) {
         return null;
      } else {
         int count = this.items.size();
         // Clamps to the list size: asking for 10 with 3 queued returns 3.
         if(max > count) {
            max = count;
         }

         list = new ArrayList<>(max);

         for(int j = 0; j < max; ++j) {
            list.add(this.items.get(0));
            this.items.removeFirst();
         }

         return list;
      }
   }
}
