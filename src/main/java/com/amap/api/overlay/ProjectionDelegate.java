/*
 * Adapts MapContext's coordinate conversions to the public LatLng and Point types.
 * fromScreenLocation and the two toScreenLocation methods each make one MapContext call, reading
 * DoublePoint y as latitude and x as longitude. getVisibleRegion projects the four screen corners
 * back to lat/lngs and builds their bounds.
 */
package com.amap.api.overlay;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.VisibleRegion;

/**
 * 此类用来定义坐标系转换。使用此对象可以实现屏幕坐标系和地理坐标系的相互转换
 * 
 * 
 */
class ProjectionDelegate implements ProjectionApi {
    /**
     * Tag under which getVisibleRegion logs its failures.
     */
    private String tag="ProjectionDelegateImp";
    private MapContext map;
	
    public ProjectionDelegate(MapContext appSurface) {
		map=appSurface;
	}
	
	@Override
	public LatLng fromScreenLocation (Point point) throws RemoteException{
		DoublePoint gs = new DoublePoint();
		map.screenToLatLng(
				point.x,
				point.y, gs);
		return new LatLng(gs.y,gs.x);
	}
	
	@Override
	public Point toScreenLocation(LatLng ll) throws RemoteException{
		// A null input gives null rather than a point.
		if(ll==null){
			return null;
		}
		PixelPoint temp = new PixelPoint();
		map.latLngToScreen(
				ll.latitude,
				ll.longitude, temp);
		return new Point(temp.x, temp.y);
	}
	
	@Override
	public PointF toScreenLocationF (LatLng ll) throws RemoteException{
		// The same screen position as toScreenLocation, as floats.
		PixelPoint temp = new PixelPoint();
		map.latLngToScreen(
				ll.latitude,
				ll.longitude, temp);
		return new PointF(temp.x, temp.y);
	}
	
	@Override
	public VisibleRegion getVisibleRegion() throws RemoteException{
        LatLng latLngNE=null,latLngNW=null,latLngSE=null,latLngSW=null;
        LatLngBounds latLngBounds = null;
        try{
            int mapWidth = map.getMapWidth();
            int mapHeight = map.getMapHeight();
            // The corners (0,0), (w,0), (0,h) and (w,h) are taken as NW, NE, SW and SE.
            Point pNW = new Point(0, 0);
            latLngNW = fromScreenLocation(pNW);
            Point pNE = new Point(mapWidth, 0);
            latLngNE= fromScreenLocation(pNE);
            Point pSW = new Point(0, mapHeight);
            latLngSW = fromScreenLocation(pSW);
            Point pSE = new Point(mapWidth, mapHeight);
            latLngSE = fromScreenLocation(pSE);
            latLngBounds = LatLngBounds.builder().include(latLngSW).include(latLngSE).include(latLngNW).include(latLngNE).build();
        }catch(Throwable t){
            // On failure, any corners not yet computed and the bounds stay null, and a
            // VisibleRegion is still returned with them.
            ErrorLogger.logException(t,tag, "getVisibleRegion");
        }
		return new VisibleRegion(latLngSW,latLngSE,latLngNW,latLngNE,latLngBounds);
	}

}
