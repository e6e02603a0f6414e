/*
 * Polygon overlay that keeps its vertices as world pixel coordinates and draws them as a filled,
 * outlined path. setPoints runs updateScreenPoints, which converts each vertex through
 * MapContext.latLngToWorld, drops consecutive duplicates and a repeated closing vertex, and
 * records a LatLngBounds. isInViewport uses those bounds, and draw projects the stored world
 * points to the screen through the map's projector on every call. getPoints and containsPoint work
 * on lat/lngs converted back from the stored world points. The id is created lazily once and
 * shared by remove, equalsDelegate and the map.
 */
package com.amap.api.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.remote.IOverlayDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制多边形的图层类。定义多边形的属性信息。
 *
 */
class PolygonDelegate implements PolygonApi {
    private MapContext map;
    /**
     * 设置多边形的颜色
     */
    private int fillColor;
    /**
     * 多边形的zIndex
     */
    private float zIndex = 0.0f;
    /**
     * 多边形是否可见
     */
    private boolean visible = true;
    /**
     * 多边形的边框颜色
     */
    private int strokeColor;

    /**
     * 构建多边形的标识符id
     */
    private String delegateId;
    /**
     * 多边形的边框宽度
     */
    private float strokeWidth;
    /**
     * 多边形的经纬度数组
     */
    private List<LatLng> points;

    /**
     * Holds the output of latLngToWorld rather than screen positions. draw converts them to screen
     * points each time, so panning and zooming need no recomputation.
     */
    private List<PixelPoint> screenPoints = new ArrayList<PixelPoint>();

    /**
     * Stays null until setPoints runs, and isInViewport reports false while it is null.
     */
    private LatLngBounds bounds = null;
    /**
     * 构建multiPolygonDelegateImp
     * @param appSurface
     */
    public PolygonDelegate(MapContext appSurface) {
        map=appSurface;
        try {
            // Fixes the id at construction; because getId only creates an id when none exists,
            // later calls return this same value.
            delegateId = getId();
        } catch (RemoteException e) {
            ErrorLogger.logException(e,"PolygonDelegateImp", "PolygonDelegateImp");
        }
    }

    /**
     * 移除
     */
    @Override
    public void remove() throws RemoteException {
        map.removeOverlay(getId());
    }

    /**
     * 获取id
     */
    @Override
    public String getId() throws RemoteException {
        if (delegateId == null) {
            delegateId = IdGenerator.createId("Polygon");
        }
        return delegateId;
    }

    /**
     * 设置坐标
     */
    @Override
    public void setPoints(List<LatLng> points) throws RemoteException {
        // Replaces the stored world points and bounds in one step. Passing null clears the
        // vertices.
        this.points = points;
        updateScreenPoints(points);
    }

    /**
     * 返回坐标
     */
    @Override
    public List<LatLng> getPoints() throws RemoteException {
        // Returns a new list converted back from world coordinates, so duplicates and a closing
        // vertex removed by updateScreenPoints are absent, and values may differ slightly from
        // what was passed in.
        return toLatLngs();
    }

    /**
     * 设置zindex
     */
    @Override
    public void setZIndex(float zIndex) throws RemoteException {
        this.zIndex = zIndex;
        map.invalidate();
    }

    /**
     * 返回zindex
     */
    @Override
    public float getZIndex() throws RemoteException {
        return this.zIndex;
    }

    /**
     * 设置是否显示
     */
    @Override
    public void setVisible(boolean visible) throws RemoteException {
        this.visible = visible;
    }

    /**
     * 返回是否显示
     */
    @Override
    public boolean isVisible() throws RemoteException {
        return this.visible;
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {

    }


    /**
     * 判断一个点是否在多边形内
     *
     * @param point {@link LatLng} 地理坐标点
     * @return true 点在多边形内  false 点在多边形外
     */
    @Override
    public boolean containsPoint(LatLng point) throws RemoteException {
        // Tests against the converted-back vertices from getPoints, not the list given to
        // setPoints.
        return ErrorLogger.isPointInPolygon(point, getPoints());
    }

    @Override
    public boolean equalsDelegate(IOverlayDelegate delegate)
            throws RemoteException {
        // Two delegates match either by equals or by having the same id string.
        return equals(delegate) || delegate.getId().equals(getId());
    }

    void updateScreenPoints(List<LatLng> points) throws RemoteException {
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        screenPoints.clear();
        if (points != null) {
            LatLng prev = null;
            for (LatLng latlng : points) {
                if (latlng != null) {
                    // prev only advances when a vertex is added, so in A, null, A the second A is
                    // still treated as a duplicate and skipped.
                    if (latlng.equals(prev)) {
                    } else {
                        PixelPoint spoint = new PixelPoint();
                        map.latLngToWorld(latlng.latitude, latlng.longitude, spoint);
                        screenPoints.add(spoint);
                        boundsBuilder.include(latlng);
                        prev = latlng;
                    }
                }
            }
            final int sSize = screenPoints.size();
            if (sSize > 1) {
                PixelPoint start = screenPoints.get(0);
                PixelPoint end = screenPoints.get(sSize - 1);
                // A ring given as A, B, C, A becomes A, B, C, since draw closes the path itself.
                if (start.x == end.x && start.y == end.y) {
                    screenPoints.remove(sSize - 1);
                }
            }
        }
        // Bounds cover every distinct non-null vertex that was converted.
        bounds = boundsBuilder.build();
    }

    List<LatLng> toLatLngs() throws RemoteException {
        List<LatLng> latlngs = null;
        if (screenPoints != null) {
            latlngs = new ArrayList<LatLng>();
            for (PixelPoint pPoint : screenPoints) {
                if (pPoint != null) {
                    DoublePoint gs = new DoublePoint();
                    map.worldToLatLng(pPoint.x, pPoint.y,
                            gs);
                    // DoublePoint y is used as latitude and x as longitude.
                    latlngs.add(new LatLng(gs.y, gs.x));
                }
            }
        }
        return latlngs;
    }

    @Override
    public int getHashCode() throws RemoteException {
        // Uses the identity hash from Object, so two delegates with the same id still hash
        // differently.
        return super.hashCode();
    }

    @Override
    public boolean isInViewport() {
        if (bounds != null) {
            LatLngBounds boundsView = map.getMapBounds();
            // When the map cannot report its bounds, the polygon is assumed visible.
            if (boundsView == null) {
                return true;
            }
            // Visible when the polygon's bounds cover the whole view or overlap it.
            if (bounds.contains(boundsView) || bounds.intersects(boundsView)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) throws RemoteException {
        if (screenPoints == null)
            return;
        if (screenPoints.size() == 0)
            return;
        Path mPath = new Path();
        GeoPoint temp1 = new GeoPoint(screenPoints.get(0).y, screenPoints.get(0).x);
        android.graphics.Point tar1 = new android.graphics.Point();
        // Every vertex goes through the projector on each draw. GeoPoint receives y first, then x,
        // from the stored world point.
        Point temp2 = map.getProjector().toScreenPoint(temp1, tar1);
        mPath.moveTo(temp2.x, temp2.y);
        for (int i = 1; i < screenPoints.size(); i++) {
            GeoPoint temp3 = new GeoPoint(screenPoints.get(i).y, screenPoints.get(i).x);
            android.graphics.Point tar2 = new android.graphics.Point();
            Point temp4 = map.getProjector().toScreenPoint(temp3, tar2);
            mPath.lineTo(temp4.x, temp4.y);
        }
        Paint mPaint = new Paint();
        //填充多边形
        mPaint.setColor(getFillColor());
        mPaint.setAntiAlias(true);
        // Closing the path adds the edge from the last vertex back to the first, which pairs with
        // the closing-vertex removal in updateScreenPoints.
        mPath.close();
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mPath, mPaint);
        //多边形轮廓线
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getStrokeColor());
        mPaint.setStrokeWidth(getStrokeWidth());
        // The outline is drawn second with the same path and paint, so it sits on top of the fill.
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 设置边框宽度
     */
    @Override
    public void setStrokeWidth(float width) throws RemoteException {
        this.strokeWidth = width;
    }

    /**
     * 返回边框宽度
     */
    @Override
    public float getStrokeWidth() throws RemoteException {
        return this.strokeWidth;
    }

    /**
     * 设置填充颜色
     *
     */
    @Override
    public void setFillColor(int color) throws RemoteException {
        this.fillColor = color;
    }

    /**
     * 返回填充颜色
     */
    @Override
    public int getFillColor() throws RemoteException {
        return this.fillColor;
    }

    /**
     * 设置轮廓线画笔颜色
     */
    @Override
    public void setStrokeColor(int color) throws RemoteException {
        this.strokeColor = color;
    }

    /**
     * 返回轮廓的画笔颜色
     */
    @Override
    public int getStrokeColor() throws RemoteException {
        return this.strokeColor;
    }

}
