/*
 * Shared by the Baidu and Tencent SDK stand-ins (their SDKs are not served): the WGS-84 to GCJ-02
 * shift their location services apply to a device fix, distances, and the Web-Mercator pixel math
 * of their map views (256 px tiles).
 */
package lbs;

public final class Earth {

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private Earth() {
    }

    /**
     * {lat, lng} in GCJ-02 for a WGS-84 point; unchanged outside China's box.
     */
    public static double[] wgsToGcj(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        double x = lng - 105.0;
        double y = lat - 35.0;
        double s = 0.1 * x * y + (20 * Math.sin(6 * x * Math.PI) + 20 * Math.sin(2 * x * Math.PI)) * 2 / 3;
        double dLat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.2 * Math.sqrt(Math.abs(x)) + s
                + (20 * Math.sin(y * Math.PI) + 40 * Math.sin(y / 3 * Math.PI)) * 2 / 3
                + (160 * Math.sin(y / 12 * Math.PI) + 320 * Math.sin(y * Math.PI / 30)) * 2 / 3;
        double dLng = 300 + x + 2 * y + 0.1 * x * x + 0.1 * Math.sqrt(Math.abs(x)) + s
                + (20 * Math.sin(x * Math.PI) + 40 * Math.sin(x / 3 * Math.PI)) * 2 / 3
                + (150 * Math.sin(x / 12 * Math.PI) + 300 * Math.sin(x / 30 * Math.PI)) * 2 / 3;
        double rad = Math.toRadians(lat);
        double magic = 1 - EE * Math.sin(rad) * Math.sin(rad);
        double sqrtMagic = Math.sqrt(magic);
        dLat = dLat * 180 / (A * (1 - EE) / (magic * sqrtMagic) * Math.PI);
        dLng = dLng * 180 / (A / sqrtMagic * Math.cos(rad) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    /**
     * Great-circle distance in metres.
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, h)));
    }

    /**
     * {lat, lng} of the point dx, dy pixels away from (lat, lng) at the zoom.
     */
    public static double[] offset(double lat, double lng, double zoom, double dx, double dy) {
        double world = 256 * Math.pow(2, zoom);
        double x = (lng + 180) / 360 * world + dx;
        double y = mercY(lat) * world + dy;
        double outLat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new double[]{outLat, x / world * 360 - 180};
    }

    /**
     * The largest zoom at which the box south-west..north-east fits in w x h pixels less the
     * padding on each side; -1 if the view has no room.
     */
    public static double fitZoom(double swLat, double swLng, double neLat, double neLng, int w, int h,
                                 int padding) {
        double spanX = Math.abs(neLng - swLng) / 360 * 256;
        double spanY = Math.abs(mercY(neLat) - mercY(swLat)) * 256;
        double roomX = w - 2 * padding;
        double roomY = h - 2 * padding;
        if (roomX <= 0 || roomY <= 0) {
            return -1;
        }
        double zx = spanX == 0 ? Double.MAX_VALUE : Math.log(roomX / spanX) / Math.log(2);
        double zy = spanY == 0 ? Double.MAX_VALUE : Math.log(roomY / spanY) / Math.log(2);
        return Math.min(zx, zy);
    }

    private static double mercY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
