/*
 * Identifies a map tile by x, y, zoom and layer, and carries mutable load state. equals and
 * hashCode use only those four coordinates, so state, requestId, loaded and screenPoint do not
 * affect lookups. The string key is built once at construction. It leaves out layer and can add a
 * suffix.
 */
package com.amap.api.overlay;

import android.graphics.PointF;

class TileIndex implements Cloneable {
   public final int tileX;
   public final int tileY;
   public final int zoom;
   public final int layer;
   /**
    * Set to the negation of ChinaBounds.isOutside for this tile.
    */
   public final boolean invalid;
   /**
    * TileIndexBuffer drains tiles whose state is 0 or negative.
    */
   public int state = 0;
   public int requestId = -1;
   public boolean loaded = false;
   public PointF screenPoint;
   private String key;
   
   @Override
	public Object clone() throws CloneNotSupportedException {
		return this.copy();
	}

   public TileIndex(int x, int y, int z, int layer) {
      this.tileX = x;
      this.tileY = y;
      this.zoom = z;
      this.layer = layer;
      invalid = !ChinaBounds.isOutside(tileX, tileY, zoom);
      this.buildKey();
   }

   /**
    * Shares the same PointF object and copies state, while requestId and loaded restart at -1 and
    * false.
    */
   public TileIndex(TileIndex tileIndex) {
      this.tileX = tileIndex.tileX;
      this.tileY = tileIndex.tileY;
      this.zoom = tileIndex.zoom;
      this.layer = tileIndex.layer;
      this.screenPoint = tileIndex.screenPoint;
      this.state = tileIndex.state;
      invalid = !ChinaBounds.isOutside(tileX, tileY, zoom);
      this.buildKey();
   }

   public TileIndex copy() {
      return new TileIndex(this);
   }

   @Override
   public boolean equals(Object obj) {
      boolean same = true;
      if(this != obj) {
         if(!(obj instanceof TileIndex)) {
            return false;
         }

         TileIndex index = (TileIndex)obj;
         if(this.tileX != index.tileX || this.tileY != index.tileY || this.zoom != index.zoom || this.layer != index.layer) {
            return false;
         }
      }

      return same;
   }

   @Override
   public int hashCode() {
      // Tile (2,3,4,1) hashes to 14 + 33 + 52 + 1 = 100. Different tiles can share a hash.
      return this.tileX * 7 + this.tileY * 11 + this.zoom * 13 + this.layer;
   }

   @Override
   public String toString() {
      return this.tileX + "-" + this.tileY + "-" + this.zoom + "-" + this.layer;
   }

   public void buildKey() {
      StringBuilder sb = new StringBuilder();
      sb.append(this.tileX);
      sb.append("-");
      sb.append(this.tileY);
      sb.append("-");
      sb.append(this.zoom);
      // Tile 5,7,10 gets the key "5-7-10", or "5-7-10-1" when invalid and tileKeyMode is 1.
      if (invalid && DisplayConfig.tileKeyMode == 1){
    	  sb.append("-" + 1);
      }
      this.key = sb.toString();
   }

   public String getKey() {
      return this.key;
   }
}
