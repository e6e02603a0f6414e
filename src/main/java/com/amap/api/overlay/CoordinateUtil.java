package com.amap.api.overlay;

/**
 * 坐标工具
 * 
 */
class CoordinateUtil {

        /**
         * 将 经纬度* 1E6 转成long值
         */
        public static long toE6(double coord) {
                // The cast truncates toward zero, e.g. 116.3974261 gives 116397426.
                return (long) (coord * 1E6);
        }

        /**
         * 将 经纬度* 1E6的long值 转成经纬度值
         */
        public static double fromE6(long coord) {
                // Inverse of toE6, e.g. 116397426 gives 116.397426. Precision lost by toE6 is not
                // restored.
                return coord / 1E6;
        }
}
