/*
 * Tests whether a latitude/longitude pair falls inside the fixed polygon listed in
 * boundary_points_latlng. A static initializer copies the vertices into GeoPoint objects and
 * computes their bounding box once. isInChina rejects points outside that box cheaply, then
 * applies an even-odd ray-casting test against every polygon edge. All state is static and is only
 * read after class initialization.
 */
package app.geo;

import java.util.ArrayList;
import java.util.List;

public final class ChinaBounds {

    /**
     * Vertices in order, latitude first; the last vertex connects back to the first to close the
     * polygon.
     */
    private static double[][] boundary_points_latlng = {
            // N   E
            {53.540307,122.380829},
            {53.399707,120.821285},
            {52.749594,119.919891},
            {49.951220,116.580048},
            {47.901614,115.437469},
            {47.070122,118.381805},
            {45.213004,112.009735},
            {42.714732,107.834930},
            {42.779275,100.100555},
            {42.908160,96.497040},
            {44.433780,95.442352},
            {45.614037,91.091766},
            {47.606163,91.003876},
            {49.439557,87.180634},
            {47.398349,82.961884},
            {44.964798,79.753876},
            {42.358544,79.885712},
            {40.513799,73.689423},
            {36.562600,73.758774},
            {33.760882,76.457977},
            {31.989442,77.688446},
            {28.497661,84.280243},
            {27.166695,88.394279},
            {26.755421,92.118645},
            {27.936181,97.379379},
            {24.166802,97.115707},
            {21.350781,99.972153},
            {21.105000,101.707993},
            {23.120154,105.355453},
            {21.915019,106.646605},
            {21.350781,107.684555},
            {16.762468,109.002914},
            {18.729502,111.174774},
            {21.268900,112.782211},
            {22.998852,117.176743},
            {25.019304,119.973391},
            {27.117813,120.890121},
            {27.761330,121.821041},
            {30.097613,123.451653},
            {33.155948,120.999985},
            {35.209722,120.143051},
            {36.914764,122.913322},
            {39.842286,124.273911},
            {41.294317,128.272934},
            {42.815551,131.197872},
            {45.026950,133.172836},
            {48.048710,135.040512},
            {48.618385,134.337387},
            {47.886881,131.700668},
            {49.196064,130.536118},
            {50.708634,127.613754},
            {53.133590,125.833969},
            {53.657661,123.329086},
    };
    /**
     * Sentinels beyond any valid degree value, so the first vertex sets each bound; the box ends
     * up spanning about 16.8 to 53.7 latitude and 73.7 to 135.0 longitude.
     */
    private static double min_x = 360, min_y = 360;
    private static double max_x = -360, max_y = -360;
    private static List<GeoPoint> points = new ArrayList<>();

    static {
        // Static initialization runs in textual order, so this block must stay after the field
        // initializers; placed above them, the list and bounds would be reset.
        buildPoints();
    }

    private static void buildPoints() {
        for (int i = 0; i < boundary_points_latlng.length; i++) {
            final double lat = boundary_points_latlng[i][0];
            final double lng = boundary_points_latlng[i][1];
            if (lat < min_y) {
                min_y = lat;
            }
            if (lat > max_y) {
                max_y = lat;
            }
            if (lng < min_x) {
                min_x = lng;
            }
            if (lng > max_x) {
                max_x = lng;
            }
            points.add(new GeoPoint(lat, lng));
        }
    }

    public static boolean isInChina(double lat, double lng) {
        if (lat >= min_y && lng >= min_x && lat <= max_y && lng <= max_x) {
            boolean isIn = false;
            // ray casting: count boundary edges crossed, odd means inside
            int crosses = 0;
            GeoPoint p1 = points.get(0);
            final int N = points.size();
            // Edges run from each vertex to the next, and i % N turns the last step into the
            // closing edge back to vertex 0.
            for (int i = 1; i <= N; i++) {
                final GeoPoint p2 = points.get(i % N);
                // The half-open latitude test (above the lower end, at or below the upper) counts
                // a ray through a shared vertex once, and edges lying wholly west of the point are
                // skipped.
                if (lat > Math.min(p1.latitude, p2.latitude) &&
                        lat <= Math.max(p1.latitude, p2.latitude) &&
                        lng <= Math.max(p1.longitude, p2.longitude)) {
                    // Horizontal edges never cross the ray and would divide by zero.
                    if (p1.latitude != p2.latitude) {
                        // u is the edge's longitude at the point's latitude; the ray runs east, so
                        // the edge is crossed when lng is at most u. Example: the edge from
                        // 21.105,101.708 to 23.120,105.355 at latitude 22 gives u of about 103.33.
                        double u = (lat - p1.latitude) * (p2.longitude - p1.longitude) / (p2.latitude - p1.latitude) + p1.longitude;
                        if (p1.longitude == p2.longitude || lng <= u) {
                            crosses++;
                        }
                    }
                }
                p1 = p2;
            }
            isIn = crosses % 2 != 0;
            return isIn;
        }
        return false;
    }

    final static class GeoPoint {
        double latitude;
        double longitude;

        public GeoPoint(double lat, double lng) {
            latitude = lat;
            longitude = lng;
        }
    }
}
