/*
 * Polyline overlay that converts vertices to world pixel coordinates and strokes them as one path.
 * In geodesic mode, each segment whose longitudes differ by 0.01 degrees or more is replaced with
 * 11 points sampled from a rational quadratic Bézier. addCurvePoints places the control point,
 * through computeControlPoint, on the perpendicular through the segment's midpoint; shorter
 * segments keep both endpoints as is. setPoints reads the geodesic and dashed flags at call time,
 * and setGeodesic does not recompute, so those flags must be set before the points. draw projects
 * the stored world points to the screen on each call and strokes them with round joins, optionally
 * dashed.
 */
package com.amap.api.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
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
 * 用来绘制的多段线描述类，用于定义多段线线型属性。
 *
 */
class PolylineDelegate implements PolylineApi {
    /**
     * 地图对象
     */
    private MapContext map;
    /**
     * 线段的宽度
     */
    private float strokeWidth= 10;
    /**
     * 线段的颜色
     */
    private int strokeColor= Color.BLACK;
    /**
     * 此对象的zIndex
     */
    private float zIndex= 0.0f;
    /**
     * 此对象是否可见
     */
    private boolean visible = true;
	

    /**
     * 标识符id，每个polyline对象都有一个固定的id
     */
    private String delegateId;
    /**
     * 是否以虚线绘制
     */
    private boolean dashed= false;
    /**
     * 构建多段线对象
     * @param appSurface
     */
	public PolylineDelegate(MapContext appSurface) {
		map=appSurface;
        try {
            // Fixes the id at construction. Any RemoteException is only logged and leaves
            // delegateId null for getId to fill later.
            delegateId= getId();
        } catch (RemoteException e) {
            ErrorLogger.logException(e,"PolylineDelegateImp", "PolylineDelegateImp");
        }
	}

    /**
     * 是否绘制为大地曲线
     */
    private boolean geodesic=false;

    /**
     * Holds latLngToWorld output rather than screen positions; draw converts them to the screen
     * each time.
     */
    private List<PixelPoint> screenPoints=new ArrayList<PixelPoint>();
    /**
     * Only set by setPoints while geodesic or dashed is on, and returned as is by getPoints in
     * that case.
     */
    private List<LatLng> points=new ArrayList<LatLng>();

    private LatLngBounds bounds = null;

    void updateScreenPoints(List<LatLng> points) throws RemoteException {
        try{
            // Null or empty input returns before clearing anything, so the previous points and
            // bounds stay in place.
            if(points==null||points.size()==0){
                return;
            }
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            screenPoints.clear();
            if (points != null) {
                LatLng prev = null;
                for (int i = 0; i < points.size(); i++) {
                    LatLng latlng = points.get(i);
                    if (latlng != null) {
                        // Skips null entries and consecutive duplicates; prev only advances past
                        // points that were handled.
                        if (latlng.equals(prev)) {
                        } else {
                            // Without geodesic mode, each distinct vertex becomes exactly one
                            // world point.
                            if (geodesic == false) {
                                PixelPoint spoint = new PixelPoint();
                                map.latLngToWorld(latlng.latitude, latlng.longitude,
                                        spoint);
                                screenPoints.add(spoint);
                                boundsBuilder.include(latlng);
                            } else {
                                // In geodesic mode the first vertex adds nothing by itself; it is
                                // emitted as the start of the first segment. A single-vertex list
                                // therefore yields no points. Each segment emits both of its ends,
                                // so interior vertices appear twice in a row.
                                if (prev != null) {
                                    double dLo = Math
                                            .abs(latlng.longitude
                                                    - prev.longitude);
                                    // Segments with a longitude difference below 0.01 degrees stay
                                    // straight, emitting the previous and current vertex.
                                    if (dLo < 0.01) {
                                        {
                                            PixelPoint spointa = new PixelPoint();
                                            map.latLngToWorld(
                                                    prev.latitude,
                                                    prev.longitude,
                                                    spointa);
                                            screenPoints
                                                    .add(spointa);
                                            boundsBuilder
                                                    .include(prev);
                                            PixelPoint spointb = new PixelPoint();
                                            map.latLngToWorld(
                                                    latlng.latitude,
                                                    latlng.longitude,
                                                    spointb);
                                            screenPoints
                                                    .add(spointb);
                                            boundsBuilder
                                                    .include(latlng);
                                        }
                                    } else {
                                        // Wider segments are replaced by 11 sampled curve points,
                                        // whose first and last equal the segment ends.
                                        addCurvePoints(prev, latlng,
                                                screenPoints, boundsBuilder);
                                    }
                                }
                            }
                            prev = latlng;
                        }

                    }
                }
            }
            final int sSize = screenPoints.size();
            if (sSize > 0) {
                // Bounds are updated only when at least one point was produced; otherwise the
                // earlier bounds remain.
                bounds = boundsBuilder.build();
            }
        }catch(Throwable t){
            ErrorLogger.logException(t, "PolylineDelegateImp", "calLatLng2Geo");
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
     * 获取Polyline对象的id
     */
    @Override
    public String getId() throws RemoteException {
        if(delegateId==null){
            delegateId= IdGenerator.createId("Polyline");
        }
        return delegateId;
    }

    /**
     * 设置线段的顶点集合
     */
    @Override
    public void setPoints(List<LatLng> points) throws RemoteException {
        // Keeps the caller's list only in geodesic or dashed mode, where getPoints returns it
        // instead of the expanded curve points.
        if(geodesic||dashed){
            this.points=points;
        }
        updateScreenPoints(points);
    }

    /**
     * 返回线段的顶点集合
     */
    @Override
    public List<LatLng> getPoints() throws RemoteException {
        if(geodesic||dashed){
            return points;
        }
        // Otherwise rebuilds lat/lngs from the world points, so dropped duplicates are absent.
        return toLatLngs();
    }

    private List<LatLng> toLatLngs() throws RemoteException {
        List<LatLng> latlngs = null;
        if (screenPoints != null) {
            latlngs = new ArrayList<LatLng>();
            for (PixelPoint pPoint : screenPoints) {
                if (pPoint != null) {
                    DoublePoint gs = new DoublePoint();
                    map.worldToLatLng(pPoint.x, pPoint.y, gs);
                    latlngs.add(new LatLng(gs.y, gs.x));
                }
            }
        }
        return latlngs;
    }

    /**
     * 设置线段的宽度
     */
    @Override
    public void setWidth(float width) throws RemoteException {
        this.strokeWidth= width;
    }

    /**
     * 返回线段的宽度
     */
    @Override
    public float getWidth() throws RemoteException {
        return this.strokeWidth;
    }


    /**
     * 设置是否以虚线绘制
     */
    @Override
    public void setDottedLine(boolean dottedLine) {
        this.dashed = dottedLine;
    }
    /**
     * 返回是否以虚线绘制
     */
    @Override
    public boolean isDottedLine(){
        return dashed;
    }


    /**
     * 设置是否绘制为大地曲线
     */
    @Override
    public void setGeodesic(boolean geodesic) throws RemoteException {
        if (this.geodesic==geodesic) {
            return;
        }
        // Only records the flag; existing points keep their old shape until setPoints is called
        // again.
        this.geodesic = geodesic;
    }

    /**
     * 返回是否绘制为大地曲线
     */
    @Override
    public boolean isGeodesic(){
        return geodesic;
    }

    /**
     * 设置线段颜色
     */
    @Override
    public void setColor(int color) throws RemoteException {
        this.strokeColor= color;
    }

    /**
     * 返回线段的颜色
     */
    @Override
    public int getColor() throws RemoteException {
        return this.strokeColor;
    }


    /**
     * 设置zIndex值
     */
    @Override
    public void setZIndex(float zIndex) throws RemoteException {
        this.zIndex= zIndex;
        map.invalidate();
    }

    /**
     * 返回zIndex
     */
    @Override
    public float getZIndex() throws RemoteException {
        return this.zIndex;
    }

    /**
     * 设置可见性
     */
    @Override
    public void setVisible(boolean visible) throws RemoteException {
        this.visible = visible;
    }

    /**
     * 返回此polyline是否被显示
     */
    @Override
    public boolean isVisible() throws RemoteException {
        return this.visible;
    }


    /**
     * 判断是否为同一个覆盖物。
     */
    @Override
    public boolean equalsDelegate(IOverlayDelegate delegate)
            throws RemoteException {
        return equals(delegate) || delegate.getId().equals(getId());
    }

    /**
     * 返回hashCode
     */
    @Override
    public int getHashCode() throws RemoteException {
        return super.hashCode();
    }

    @Override
    public boolean isInViewport() {
        if (bounds != null) {
            LatLngBounds boundsView = map.getMapBounds();
            if (boundsView == null) {
                return true;
            }
            // Visible when the view contains the whole line or the two bounds overlap; with no
            // bounds yet, the result is false.
            if (boundsView.contains(bounds) || bounds.intersects(boundsView)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void draw(Canvas canvas) throws RemoteException {
        if(screenPoints==null)return;
        if(screenPoints.size()==0)return;
        // A zero or negative width draws nothing.
        if(strokeWidth<=0)return;
        try{
            Path mPath = new Path();
            GeoPoint temp1 = new GeoPoint(screenPoints.get(0).y, screenPoints.get(0).x);
            android.graphics.Point tar1 = new android.graphics.Point();
            Point temp2 = map.getProjector().toScreenPoint(temp1, tar1);
            mPath.moveTo(temp2.x, temp2.y);
            for (int i = 1; i < screenPoints.size(); i++) {
                GeoPoint temp3 = new GeoPoint(screenPoints.get(i).y, screenPoints.get(i).x);
                android.graphics.Point tar2 = new android.graphics.Point();
                Point temp4 = map.getProjector().toScreenPoint(temp3, tar2);
                mPath.lineTo(temp4.x, temp4.y);
            }
            Paint mPaint = new Paint();
            mPaint.setColor(getColor());
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(getWidth());
            mPaint.setStyle(Paint.Style.STROKE);
            // Round joins smooth the corners between the many short segments of a geodesic curve.
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            //实现虚线

            if(dashed){
                int w=(int)getWidth();
                // The dash pattern scales with the integer width: width 10 gives 30 on, 10 off, 30
                // on, 10 off, with phase 1.
                DashPathEffect pathEffect = new DashPathEffect(new float[] { w*3, w,
                        w*3, w }, 1);
                mPaint.setPathEffect(pathEffect);
            }
            canvas.drawPath(mPath, mPaint);
        }catch(Throwable t){
            ErrorLogger.logException(t, "PolylineDelegateImp", "draw");
        }

    }

    //计算贝塞尔曲线的控制点
    PixelPoint computeControlPoint(PixelPoint start,PixelPoint end,
                                   final PixelPoint mid,
                                   double distance, final int flag) {
        PixelPoint controlPoint = new PixelPoint();
        // start to end gives the chord direction (dX, dY); the control point moves along the
        // perpendicular to it.
        double dX = end.x - start.x;
        double dY = end.y - start.y;
        //由两端点连线的斜率得到的辅助系数
        double helpTan = Math.sqrt(dY * dY / (dX * dX) + 1);

        double cx = 0, cy = 0;
        // 控制点坐标，位于中点处连线的垂线上
        cy = flag*distance / helpTan + mid.y;
        controlPoint.y = (int)cy;
        // The x offset is -dY/dX times the y offset, which keeps the step perpendicular, so the
        // point is exactly distance from mid. Example: start (0,0), end (100,0), mid (50,0),
        // distance 20, flag 1 gives (50,20). Both coordinates are truncated to int.
        cx = dY * (mid.y - controlPoint.y) / dX + mid.x;
        controlPoint.x = (int)cx;
        return controlPoint;
    }
    /**
     * 按有理二次贝塞尔曲线取11个点
     */
    void addBezierPoints(List<PixelPoint> ps,List<PixelPoint> gp,double cos) {
        float delta = 1.0f;
        if (ps.size() == 3) {
            // Samples t = 0.0, 0.1 … 1.0, giving 11 points. Nothing is added unless exactly three
            // control points are given.
            for (int i = 0; i <= 10; i = (int) (i + delta)) {
                float t = i / 10.0f;
                PixelPoint temp = new PixelPoint();
                double x = (1.0 - t) * (1.0 - t) * ps.get(0).x + 2 * t * (1.0 - t)
                        * ps.get(1).x * cos + ps.get(2).x * (t * t);
                double y = (1.0 - t) * (1.0 - t) * ps.get(0).y
                        + 2 * t * (1.0 - t) * ps.get(1).y * cos + ps.get(2).y * (t
                        * t);
                // The numerator is divided by the weight sum, which makes this a rational curve
                // with middle weight cos. At t = 0 and t = 1 the result is exactly the first and
                // last control point.
                temp.x = (int)(x / ((1.0 - t) * (1.0 - t) + 2 * t * (1.0 - t) * cos + t * t));
                temp.y = (int)(y / ((1.0 - t) * (1.0 - t) + 2 * t * (1.0 - t) * cos + t * t));
                gp.add(temp);
            }
        }
    }

    void addCurvePoints(LatLng start, LatLng end, List<PixelPoint> pixelPoints,LatLngBounds.Builder builder) {
        double angle=0;
        angle = Math.abs(start.longitude
                - end.longitude);
        // The absolute longitude difference in radians: a 60-degree span gives π/3.
        angle = Math.PI * angle / 180;

        // 计算两点中心点
        LatLng centerP = new LatLng((end.latitude + start.latitude) / 2,
                (end.longitude + start.longitude) / 2);
        // Bounds include start, midpoint and end, not the sampled curve points.
        builder.include(start).include(centerP).include(end);
        // The curve bows to the positive-y side (flag 1) when the midpoint latitude is above 0; at
        // 0 or below it uses the negative side.
        int flag = centerP.latitude > 0 ? 1 : -1;

        PixelPoint startPoint = new PixelPoint();

        map.latLngToWorld(
                start.latitude,
                start.longitude,
                startPoint);
        PixelPoint endPoint = new PixelPoint();

        map.latLngToWorld(
                end.latitude,
                end.longitude,
                endPoint);
        PixelPoint centerPoint = new PixelPoint();

        map.latLngToWorld(
                centerP.latitude,
                centerP.longitude,
                centerPoint);
        double cos =(double)( Math.cos(angle / 2));
        double distance = Math.hypot(startPoint.x - endPoint.x, startPoint.y
                - endPoint.y);
        // The control offset is half the chord times tan(angle/2). For a 200-pixel chord spanning
        // 60 degrees, this is 100 × tan 30° ≈ 57.7 pixels, and the middle weight is cos 30° ≈
        // 0.866.
        distance = distance / 2.0* Math.tan(angle / 2);
        PixelPoint controlPoint = computeControlPoint(startPoint, endPoint, centerPoint, distance,
                flag);
        List<PixelPoint> controllerPoints = new ArrayList<PixelPoint>();
        controllerPoints.add(startPoint);
        controllerPoints.add(controlPoint);
        controllerPoints.add(endPoint);
        addBezierPoints(controllerPoints,pixelPoints,cos);
    }
}
