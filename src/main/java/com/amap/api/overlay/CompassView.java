/*
 * Shows a compass button as a LinearLayout holding one ImageView. The constructor builds two
 * bitmaps from one loaded image. The first is that image scaled to 0.8 times DisplayConfig.scale.
 * The second is a transparent canvas of the same size with the image, scaled to 0.7, drawn centred
 * on it. Pressing the button shows the first bitmap. Releasing it shows the second again and moves
 * the camera to the current target and zoom, with the other two position values set to 0.
 */
package com.amap.api.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.model.CameraPosition;

class CompassView extends LinearLayout {
	private Bitmap compassBitmap;
	private Bitmap needleBitmap;
	private MapContext mapDelegate;
	private MapContainer mapView;
	private ImageView imageView;

	public void recycle() {
		try {
			if (compassBitmap != null)
				compassBitmap.recycle();
			if (needleBitmap != null)
				needleBitmap.recycle();
			compassBitmap = null;
			needleBitmap = null;
		} catch (Exception e) {
			ErrorLogger.logException(e, "CompassView",
					"destory");
		}
	}

	public CompassView(Context context, MapContainer mapView, MapContext mapDelegate) {
		super(context);
		this.mapView = mapView;
		this.mapDelegate = mapDelegate;

		try {
			Bitmap bitmap = ErrorLogger.loadBitmap("maps_dav_compass_needle_large2d.png");
			needleBitmap = ErrorLogger.scaleBitmap(bitmap, 0.8f
					* DisplayConfig.scale);
			if (needleBitmap != null) {
				// The smaller copy is centred by offsetting half the size difference, e.g. 80 px
				// against 70 px gives an offset of 5.
				bitmap = ErrorLogger.scaleBitmap(bitmap, 0.7f
						* DisplayConfig.scale);
				compassBitmap = Bitmap.createBitmap(needleBitmap.getWidth(),
						needleBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(compassBitmap);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				canvas.drawBitmap(bitmap,
						(needleBitmap.getWidth() - bitmap.getWidth()) / 2,
						(needleBitmap.getHeight() - bitmap.getHeight()) / 2,
						paint);
			}

		} catch (Throwable e) {
			// The view is still built after a failure, using whichever bitmap was made, possibly
			// none.
			ErrorLogger.logException(e, "CompassView",
					"CompassView");
		}
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setImageBitmap(compassBitmap);
		// The empty click listener makes the view clickable, so it keeps the press and the touch
		// listener also gets ACTION_UP.
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		imageView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					imageView.setImageBitmap(needleBitmap);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					try {
						imageView.setImageBitmap(compassBitmap);
						CameraPosition curCameraPosition = mapDelegate.getCameraPosition();
						CameraUpdate cameraUpdate = new CameraUpdate(CameraUpdateImp.newCameraPosition(
								new CameraPosition(curCameraPosition.target,
										curCameraPosition.zoom, 0, 0)));
						mapDelegate.moveCamera(cameraUpdate);
					} catch (Exception e) {
						ErrorLogger
								.logException(e, "CompassView", "onTouch");
					}
				}
				// Returning false lets the ImageView's own click handling run after this listener.
				return false;
			}
		});
		addView(imageView);
	}

}
