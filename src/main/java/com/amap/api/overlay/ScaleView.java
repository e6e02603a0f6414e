/*
 * Draws the map scale bar: a caption with a horizontal line under it and short ticks at both ends.
 * The bar length is scaleLength, capped at a fifth of the map width, and it is anchored at the
 * map's scale position. Near the right edge the bar is shifted left. Nothing is drawn while scale
 * controls are off, the text is empty or the length is zero.
 */
package com.amap.api.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.RemoteException;
import android.view.View;

class ScaleView extends View {
   private Paint linePaint;
   private Paint textPaint;
   private Rect textBounds;
   private String text;
   private int scaleLength;
   private MapEngine2 mapView;
   
   public ScaleView(Context context, MapEngine2 mapView) {
      super(context);
      this.text = "";
      this.scaleLength = 0;
      this.mapView = mapView;
      this.linePaint = new Paint();
      this.textBounds = new Rect();
      this.linePaint.setAntiAlias(true);
      this.linePaint.setColor(Color.BLACK);
      // Stroke width scales with screen density, for example 4 px at density 2.
      this.linePaint.setStrokeWidth(2.0F * DisplayConfig.screenDensity);
      this.linePaint.setStyle(Paint.Style.STROKE);
      this.textPaint = new Paint();
      this.textPaint.setAntiAlias(true);
      this.textPaint.setColor(Color.BLACK);
      this.textPaint.setTextSize(20.0F * DisplayConfig.screenDensity);
   }
   
   public void release(){
	   linePaint = null;
	   textPaint = null;
	   textBounds = null;
	   text = null;
   }

   @Override
   protected void onDraw(Canvas canvas) {
      try {
         // If this check throws, the error is printed and drawing goes on as if the control were
         // on.
         if(!this.mapView.getUiSettings().isScaleControlsEnabled()) {
            return;
         }
      } catch (RemoteException e) {
         e.printStackTrace();
      }

      if(!this.text.equals("") && this.scaleLength != 0) {
         int width = this.scaleLength;

         // the scale bar is at most a fifth of the map width
         try {
        	 // With a map 1000 px wide the cap is 200, so a scaleLength of 300 draws 200 px.
        	 width = this.scaleLength > this.mapView.getWidth()/5 ? this.mapView.getWidth()/5 : this.scaleLength;
         } catch (Exception e) {
        	 ErrorLogger.log(e, "ScaleView", "onDraw");
         }
         
         Point point = this.mapView.getScaleViewPosition();
         this.textPaint.getTextBounds(this.text, 0, this.text.length(), this.textBounds);
         int left = 0;
         int top = 0;
         // Here left = W - 10 - (tw + width) / 2, and scaleLeft below then works out to W - 10 -
         // width, so the bar ends exactly 10 px from the right edge.
         if(point.x + width > this.mapView.getWidth() - 10) {
            left = this.mapView.getWidth() - 10 - (this.textBounds.width() + width) / 2;
         } else {
            // The text is centred over a bar that starts at point.x, since scaleLeft works out to
            // point.x.
            left = point.x + (width - this.textBounds.width()) / 2;
         }

         // top is the text baseline. scaleTop below equals top + th - 5 = point.y, so the bar sits
         // on point.y with the caption just above it.
         top = point.y - this.textBounds.height() + 5;
         canvas.drawText(this.text, (float)left, (float)top, this.textPaint);
         int scaleLeft = left - (width - this.textBounds.width()) / 2;
         int scaleTop = top + (this.textBounds.height() - 5);
         // The end ticks reach 2 px above and 2 px below the bar.
         canvas.drawLine((float)scaleLeft, (float)(scaleTop - 2), (float)scaleLeft, (float)(scaleTop + 2), this.linePaint);
         canvas.drawLine((float)scaleLeft, (float)scaleTop, (float)(scaleLeft + width), (float)scaleTop, this.linePaint);
         canvas.drawLine((float)(scaleLeft + width), (float)(scaleTop - 2), (float)(scaleLeft + width), (float)(scaleTop + 2), this.linePaint);
      }
   }

   public void setText(String text) {
      this.text = text;
   }

   public void setScaleLength(int scaleLength) {
      this.scaleLength = scaleLength;
   }
}
