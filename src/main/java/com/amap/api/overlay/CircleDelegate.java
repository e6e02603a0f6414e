/*
 * Stores one circle's centre, radius in metres and paint settings, and draws the circle on a
 * Canvas. Drawing turns the centre into a GeoPoint in millionths of a degree and projects it to
 * screen pixels through the map context. It converts the radius to pixels with the map core's
 * converter, then paints the fill and then the outline. Only remove, setVisible and setZIndex ask
 * the map to redraw; the geometry and colour setters just store values that the next draw reads.
 */
package com.amap.api.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.RemoteException;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.remote.IOverlayDelegate;

class CircleDelegate implements
		ICircleDelegate {
	private MapContext view;
	private LatLng                center          = null;

	private double                radius          = 0;

	private float                 strokeWidth     = 10f;

	private int                   strokeColor     = Color.BLACK;

	private int                   fillColor       = 0;

	/**
	 * Holds the value passed to setZIndex and returned by getZIndex; draw does not read it.
	 */
	private float                 alpha           = 0f;
	private boolean               visible         = true;
	private String                id;

	public CircleDelegate(MapContext mapDelegate) {
		view = mapDelegate;
		try{
			// Creating the id here means getId returns the same id for the object's whole life,
			// which equalsOverlay compares.
			id = getId();
		}catch(RemoteException r){
			ErrorLogger.logException(r,
					"CircleDelegateImp", "CircleDelegateIme");
		}
	}

	@Override
	public boolean isClickable() {
		return true;
	}

	@Override
	public void remove() throws RemoteException {
		view.removeOverlay(getId());
		view.postInvalidate();
	}

	@Override
	public String getId() throws RemoteException {
		if(id==null){
			id = IdGenerator.createId("Circle");
		}
		return id;
	}

	@Override
	public void setZIndex(float depth) throws RemoteException {
		alpha = depth;
		view.invalidate();
	}

	@Override
	public float getZIndex() throws RemoteException {
		return alpha;
	}

	@Override
	public void setVisible(boolean visible) throws RemoteException {
		this.visible = visible;
		view.postInvalidate();

	}

	@Override
	public boolean isReady() throws RemoteException {
		// Visibility doubles as readiness, so draw skips a hidden circle.
		return visible;
	}

	@Override
	public boolean equalsOverlay(IOverlayDelegate obj)
			throws RemoteException {
		return equals(obj) || obj.getId().equals(getId());
	}

	@Override
	public int getLevel() throws RemoteException {
		return 0;
	}

	@Override
	public void draw(Canvas canvas) throws RemoteException {


		// A new circle has no centre and a radius of 0, so nothing is drawn until both are set;
		// destroy also leads here by clearing the centre.
		if (getCenter() == null || getRadius() <= 0) {
			return;
		}
		if (!isReady() ) {
			return;
		}

		float r = this.view.getMapCore().converter.metersToPixels((float) getRadius());
		// The cast truncates toward zero, e.g. latitude 39.9087654 becomes 39908765.
		GeoPoint geoPoint = new GeoPoint((int) (this.center.latitude * 1E6),
				(int) (this.center.longitude * 1E6));

		Point point = new Point();
		this.view.getProjection().toPixels(geoPoint, point);
		// The fill is painted before the outline so the outline sits on top; the default fill
		// colour 0 is fully transparent, so by default only the black outline shows.
		Paint paint = new Paint();
		paint.setColor(getFillColor());
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle((float) point.x, (float) point.y, r, paint);
		paint.setColor(getStrokeColor());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(getStrokeWidth());
		canvas.drawCircle((float) point.x, (float) point.y, r, paint);
	}
	
	@Override
	public boolean contains(LatLng latLng) throws RemoteException {
		// Distance is in metres, like the radius; a point exactly on the edge counts as inside.
		return radius >= AMapUtils.calculateLineDistance(center, latLng);
	}

	@Override
	public void setCenter(LatLng center) throws RemoteException {
		this.center = center;

	}

	@Override
	public LatLng getCenter() throws RemoteException {
		return center;
	}

	@Override
	public void setRadius(double radius) throws RemoteException {
		this.radius = radius;

	}

	@Override
	public double getRadius() throws RemoteException {
		return radius;
	}

	@Override
	public void setStrokeWidth(float width) throws RemoteException {
		this.strokeWidth = width;

	}

	@Override
	public float getStrokeWidth() throws RemoteException {
		return strokeWidth;
	}

	@Override
	public void setStrokeColor(int color) throws RemoteException {
		this.strokeColor = color;

	}

	@Override
	public int getStrokeColor() throws RemoteException {
		return strokeColor;
	}

	@Override
	public void setFillColor(int argb) throws RemoteException {
		fillColor = argb;

	}

	@Override
	public int getFillColor() throws RemoteException {
		return fillColor;
	}

	@Override
	public void destroy() {
		center = null;
	}
	
}
