/*
 * Turns raw touch events into drag and pinch callbacks on a GestureListener. create returns a
 * MultiTouchHandler whose onTouchEvent runs a state machine: a one-finger drag reports incremental
 * scroll deltas and a cumulative translation matrix, and a two-finger scale reports step-by-step
 * scale ratios. Per-pointer coordinates come from getX(int) and getY(int), looked up by reflection
 * once per process; if that lookup fails, every event is ignored and onTouchEvent returns false.
 * The result is true when any listener call for the event returned true, or during the first 30 ms
 * of a drag.
 */
package com.amap.api.overlay;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 用于处理多点触摸 Gestures
 * 
 */
abstract class MultiTouchGestureDetector {
        /**
         * Each callback's boolean result is ORed into what onTouchEvent returns; none of the calls
         * is null-checked, so a listener must be set before events arrive.
         */
        public interface GestureListener {

                /**
                 * 当有手指触屏时,调用此方法.
                 * 
                 * @param startTouchpoint
                 *            初次触屏位置(最初的有效位置),return
                 *            true 有效手势,反之无效
                 */
                boolean onPointerDown(PointF startTouchpoint);

                /**
                 * 滑动手势触发此方法
                 * 
                 * @return 返回true表示消耗该事件
                 */
                boolean onScroll(float x, float y);

                /**
                 * @return 返回true表示消耗该事件
                 */
                boolean onMatrixChanged(Matrix matrix);

                /**
                 * 缩放比例改变时,触发此事件
                 * 
                 * @param scaleFactor
                 *            缩放比例
                 * @param zoomCenter
                 *            缩放中心
                 * @return 返回true表示消耗该事件
                 * 
                 */
                boolean onScale(float scaleFactor, PointF zoomCenter);

                /**
                 * 缩放手势结束时,触发此事件
                 * 
                 * @param scaleFactor
                 *            缩放比例
                 * @param zoomCenter
                 *            缩放中心
                 * @return 返回true表示消耗该事件
                 * 
                 */
                boolean onScaleEnd(float scaleFactor, PointF zoomCenter);

        }

        // 多点触摸支持标志位
        private static boolean multiTouchSupported = false;

        // 多点触摸可用的method 是不是检测过
        private static boolean methodsChecked      = false;

        /**
         * Static, so every detector in the process shares the lookup; both stay null if it fails,
         * and onTouchEvent then does nothing.
         */
        private static Method  getXMethod;

        private static Method  getYMethod;

        /**
         * 0 is idle, 1 a one-finger drag and 2 a two-finger scale; ACTION_DOWN sets 1, a second
         * finger more than 10 px away sets 2, and ACTION_UP or the end of a scale sets 0.
         */
        int                    state               = 0;

        /**
         * Static, so all detectors share it; it is reset to 1 when the second finger touches and
         * on each accepted scale step.
         */
        static float           scaleFactor         = 1;

        /**
         * During a drag this is savedMatrix plus the total offset from downPoint; both matrices
         * are reset to identity when a pinch starts.
         */
        Matrix                 matrix              = new Matrix();

        Matrix                 savedMatrix         = new Matrix();

        /**
         * Where the first finger went down; drag offsets are measured from here, and it is the
         * point given to onPointerDown.
         */
        PointF                 downPoint           = new PointF();

        /**
         * The centre passed to onScale and onScaleEnd; it is set when a pinch starts and again
         * when the last extra finger lifts.
         */
        PointF                 startMidPoint       = new PointF();

        PointF                 currentMidPoint     = new PointF();

        /**
         * Finger distance at the last accepted scale step, so each ratio compares against the
         * previous step rather than the pinch start.
         */
        float                  startDistance       = 1f;

        /**
         * Ratio of the latest scale step; each two-finger move resets it to 1 first, so onScaleEnd
         * gets 1 unless the last move passed the thresholds.
         */
        float                  scaleRatio          = 1;

        /**
         * True from a valid pinch start until ACTION_UP; onScaleEnd is called only while it is
         * set.
         */
        boolean                gestureStarted      = false;

        boolean                scaled              = false;

        boolean                pointerHeld         = false;

        /**
         * 同时按下在地图上的手指数
         */
        public int             pointerCount        = 0;

        /**
         * 最后一个手指PointerUp 时的时间
         */
        public long            lastUpTime          = 0;

        GestureListener        listener;

        /**
         * 创建手势处理器并设置监听器.
         */
        public static MultiTouchHandler create(Context context,
                        GestureListener listener) {

                MultiTouchHandler handle = new MultiTouchHandler();
                handle.listener = listener;
                return handle;
        }

        /**
         * Looks up the methods only on the first event ever seen: methodsChecked is set before
         * trying, so a failed lookup is logged once, never retried, and leaves multiTouchSupported
         * false.
         */
        private static void checkMultiTouchSupport(MotionEvent motionEvent) {

                if (!methodsChecked) {
                        methodsChecked = true;
                        try {
                                getXMethod = motionEvent.getClass().getMethod("getX",
                                                new Class[] { int.class });

                                getYMethod = motionEvent.getClass().getMethod("getY",
                                                new Class[] { int.class });

                                if (getXMethod != null && getYMethod != null) {
                                        multiTouchSupported = true;
                                }
                        } catch (Exception e) {
                                ErrorLogger
                                                .logException(e,
                                                                "MutiTouchGestureDetector", "checkSDKForMuti");
                        }
                }
        }

        protected static class MultiTouchHandler extends MultiTouchGestureDetector {

                /**
                 * Previous single-finger position and previous pinch midpoint, so onScroll gets
                 * the change since the last reported move rather than since the press.
                 */
                float lastX, lastY, lastMidX, lastMidY;

                /**
                 * Time of ACTION_DOWN; moves within 30 ms of it are reported as consumed, whatever
                 * the listener returns.
                 */
                long  downTime    = 0;

                // 记录View Size
                int   viewWidth    = 0;

                int   viewHeight   = 0;

                // 上次缩放时间
                private long  lastScaleTime = 0;

                /**
                 * 
                 * @param width
                 *            view's width
                 * @param height
                 *            view's height
                 */
                public boolean onTouchEvent(MotionEvent ev, int width, int height)

                {
                        // Stays false for events that reach no listener, such as ACTION_DOWN and
                        // ACTION_UP, and for every event when multi-touch is unsupported.
                        boolean consume = false;
                        // save view size
                        viewWidth = width;
                        // Refreshed on every event so midPoint uses the current size; when both
                        // values are non-zero, midPoint returns the view centre instead of the
                        // finger midpoint.
                        viewHeight = height;
                        MultiTouchGestureDetector.checkMultiTouchSupport(ev);
                        if (multiTouchSupported) {

                                // ACTION_MASK strips the pointer index bits, so POINTER_DOWN and
                                // POINTER_UP match for any finger.
                                switch (ev.getAction() & MotionEvent.ACTION_MASK) {

                                case MotionEvent.ACTION_DOWN: // 第一个手指按下事件,默认拖动状态
                                        // 保存点击开始坐标

                                        downTime = ev.getEventTime();
                                        // A new gesture starts with no extra finger, whatever a
                                        // cancelled one left in the count.
                                        pointerCount = 0;

                                        lastX = ev.getX();
                                        lastY = ev.getY();

                                        // Snapshot the matrix so each drag move can rebuild the
                                        // total offset from this start instead of adding up steps.
                                        savedMatrix.set(matrix);
                                        downPoint.set(lastX, lastY);

                                        state = 1;

                                        break;

                                case MotionEvent.ACTION_UP:
                                        // 最后一个手指抬起
                                        lastUpTime = ev.getEventTime();
                                        gestureStarted = false;
                                        state = 0;
                                        break;

                                case MotionEvent.ACTION_MOVE:// 手指移动

                                        if (state == 1) {
                                                // 拖动
                                                float eventX = ev.getX();
                                                float eventY = ev.getY();

                                                matrix.set(savedMatrix);
                                                // Total offset since the press: e.g. down at
                                                // (100,100) and now at (130,90) gives a translation
                                                // of (30,-10).
                                                matrix.postTranslate(ev.getX() - downPoint.x, ev.getY()
                                                                - downPoint.y);

                                                // Delta since the previous move, unlike the matrix:
                                                // e.g. (125,95) followed by (130,90) reports (5,-5).
                                                consume |= listener.onScroll(eventX - lastX, eventY
                                                                - lastY);

                                                lastX = eventX;
                                                lastY = eventY;

                                                consume |= listener.onMatrixChanged(matrix);
                                                // 按下后30ms内的移动一律视为已消耗
                                                if (ev.getEventTime() - downTime < 30)
                                                        consume = true;

                                        } else if (state == 2) {
                                                // 缩放地图
                                                float newDist = distance(ev);
                                                scaleRatio = 1f;

                                                long currentTime = ev.getEventTime();

                                                // A step is taken only when the fingers are more
                                                // than 10 px apart, the distance changed by more
                                                // than 5 px since the last step, and more than 10 ms
                                                // have passed since it; otherwise the move is
                                                // ignored.
                                                if (newDist > 10f
                                                                && Math.abs(newDist - startDistance) > 5
                                                                && currentTime - lastScaleTime > 10L) {

                                                        lastScaleTime = currentTime;

                                                        // Ratio against the previous step, then the baseline
                                                        // moves: going from 200 px to 220 px gives 1.1, and
                                                        // a later 230 px gives about 1.045.
                                                        scaleRatio = newDist / startDistance;
                                                        scaleFactor = 1;
                                                        startDistance = newDist;
                                                        midPoint(currentMidPoint, ev);

                                                        // When the view size is known, both midpoints are
                                                        // the view centre, so this delta is (0,0).
                                                        consume |= listener.onScroll(currentMidPoint.x
                                                                        - lastMidX, currentMidPoint.y
                                                                        - lastMidY);
                                                        lastMidX = currentMidPoint.x;
                                                        lastMidY = currentMidPoint.y;
                                                        
                                                        // The scale centre is startMidPoint, fixed at pinch
                                                        // start, not the midpoint just computed.
                                                        consume |= listener.onScale(scaleRatio, startMidPoint);
                                                        scaled = true;
                                                }
                                        }
                                        
                                        break;

                                // ACTION_CANCEL falls through, so a cancel counts as an extra
                                // finger lifting.
                                case MotionEvent.ACTION_CANCEL:

                                case MotionEvent.ACTION_POINTER_UP:// 多余手指抬起事件
                                        pointerCount--;
                                        // Dropping back to one extra finger, e.g. three fingers
                                        // down and one lifted, returns to scale mode.
                                        if (pointerCount == 1) {
                                                pointerHeld = true;
                                                state = 2;
                                        }

                                        if (pointerCount == 0) {
                                                midPoint(startMidPoint, ev);
                                                scaled = false;
                                                pointerHeld = false;
                                                if (gestureStarted) {
                                                        consume |= listener.onScaleEnd(scaleRatio,
                                                                        startMidPoint);
                                                        // After the scale ends the state is idle, so the
                                                        // remaining finger does not drag until a new
                                                        // ACTION_DOWN.
                                                        state = 0;
                                                }
                                        }
                                        break;

                                case MotionEvent.ACTION_POINTER_DOWN:// 多余手指按下事件(屏幕已经被触摸)

                                        pointerCount++;
                                        // Counts fingers beyond the first, so 1 here means the
                                        // second finger just touched.
                                        if (pointerCount == 1) {

                                                pointerHeld = true;

                                                scaleFactor = 1;

                                                // 记录缩放距离
                                                startDistance = distance(ev);
                                                // Fingers 10 px apart or less do not start a pinch;
                                                // the state stays as it was, so a drag continues.
                                                if (startDistance > 10f) {
                                                        // Both matrices return to identity, dropping any
                                                        // drag translation built so far.
                                                        matrix.reset();
                                                        savedMatrix.reset();

                                                        savedMatrix.set(matrix);
                                                        midPoint(startMidPoint, ev);

                                                        state = 2;
                                                        gestureStarted = true;
                                                        // The listener gets the first finger's press point,
                                                        // not the pinch midpoint.
                                                        consume |= listener.onPointerDown(downPoint);

                                                        // Seeds the previous midpoint so the first scale
                                                        // step's scroll delta is measured from the pinch
                                                        // start.
                                                        lastMidX = startMidPoint.x;
                                                        lastMidY = startMidPoint.y;
                                                }
                                        }
                                        break;
                                }
                        }
                        return consume;
                }

                /**
                 * Sums the x and y of pointers 0 and 1 and halves them, e.g. (100,200) and
                 * (300,400) give (200,300). A failed reflective call is logged and leaves that sum
                 * at 0. When the view size is known, the sums are replaced by the width and
                 * height, so a 1080 by 1920 view gives (540,960).
                 */
                private void midPoint(PointF point, MotionEvent event) {

                        float x = 0, y = 0;
                        try {
                                x = (Float) getXMethod.invoke(event, 0)
                                                + (Float) getXMethod.invoke(event, 1);

                        } catch (IllegalArgumentException e) {
                                ErrorLogger
                                                .logException(e, "MutiTouchGestureDetector", "midPoint");
                        } catch (IllegalAccessException e) {
                                ErrorLogger
                                                .logException(e, "MutiTouchGestureDetector", "midPoint");
                        } catch (InvocationTargetException e) {
                                ErrorLogger
                                                .logException(e, "MutiTouchGestureDetector", "midPoint");
                        }
                        try {
                                y = (Float) getYMethod.invoke(event, 0)
                                                + (Float) getYMethod.invoke(event, 1);

                        } catch (IllegalArgumentException e) {
                                ErrorLogger
                                                .logException(e, "MutiTouchGestureDetector", "midPoint");
                        } catch (IllegalAccessException e) {
                                ErrorLogger
                                                .logException(e, "MutiTouchGestureDetector", "midPoint");
                        } catch (InvocationTargetException e) {
                                ErrorLogger
                                                .logException(e, "MutiTouchGestureDetector", "midPoint");
                        }
                        // 已知View大小时使用View中心
                        if (viewWidth != 0 && viewHeight != 0) {
                                x = viewWidth;
                                y = viewHeight;
                        }
                        point.set(x / 2, y / 2);
                }

                // 计算双指距离
                private float distance(MotionEvent event) {
                        // Euclidean distance between pointers 0 and 1, e.g. (100,200) and
                        // (400,600) give 500; a failed reflective call is logged and leaves that
                        // difference at 0.
                        float x = 0, y = 0;
                        try {
                                x = (Float) getXMethod.invoke(event, 0)
                                                - (Float) getXMethod.invoke(event, 1);
                        } catch (IllegalArgumentException e) {
                                ErrorLogger
                                                .logException(e, "MutiTouchGestureDetector", "distance");
                        } catch (IllegalAccessException e) {
                                ErrorLogger
                                                .logException(e, "MutiTouchGestureDetector", "distance");
                        } catch (InvocationTargetException e) {
                                ErrorLogger
                                                .logException(e, "MutiTouchGestureDetector", "distance");
                        }
                        try {
                                y = (Float) getYMethod.invoke(event, 0)
                                                - (Float) getYMethod.invoke(event, 1);

                        } catch (IllegalArgumentException e) {
                                ErrorLogger
                                                .logException(e, "MutiTouchGestureDetector", "distance");
                        } catch (IllegalAccessException e) {
                                ErrorLogger
                                                .logException(e, "MutiTouchGestureDetector", "distance");
                        } catch (InvocationTargetException e) {
                                ErrorLogger
                                                .logException(e, "MutiTouchGestureDetector", "distance");
                        }

                        return (float) Math.sqrt(x * x + y * y);
                }

        }

}
