/*
 * Overrides draining to select tiles by state rather than taking them from the front. Passing true
 * takes tiles with state 0, and false takes those with negative state, up to max, in list order.
 * Tiles that are not taken keep their order, and any throwable makes the result null.
 */
package com.amap.api.overlay;

import java.util.ArrayList;

class TileIndexBuffer extends BufferedList<TileIndex> {
   @Override
   protected synchronized ArrayList<TileIndex> drainItems(int max, boolean loaded) {
      if(this.items == null) {
         return null;
      } else {
         int count = 0;

         try {
            count = this.items.size();
            if(max > count) {
               max = count;
            }

            ArrayList<TileIndex> list = new ArrayList<>(max);
            int added = 0;

            for(int i = 0; i < count; ++i) {
               TileIndex ti = this.items.get(i);
               if(ti != null) {
                  int state = ti.state;
                  if(loaded) {
                     if(state == 0) {
                        list.add(ti);
                        // After removing, i and count step back so the element that shifted into
                        // slot i is checked next.
                        this.items.remove(i);
                        --count;
                        --i;
                        ++added;
                     }
                  } else if(state < 0) {
                     list.add(ti);
                     this.items.remove(i);
                     --count;
                     --i;
                     ++added;
                  }

                  // Null entries are skipped without being removed or counted.
                  if(added >= max) {
                     break;
                  }
               }
            }

            return list;
         } catch (Throwable e) {
            return null;
         }
      }
   }
}
