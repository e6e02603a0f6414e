/*
 * Shared by the Baidu and Tencent SDK stand-ins (their SDKs are not served): the small table of
 * real places (lbs/places.tsv, GCJ-02) that their reverse geocoders and POI searches answer from,
 * in place of the SDKs' servers.
 */
package lbs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Places {

    /**
     * Farthest a point may be from a place for the place to answer for it, in metres.
     */
    private static final double NEAR = 50000;

    private static List<Place> table;

    public static final class Place {
        public final String name;
        public final String city;
        public final String address;
        public final double lat;
        public final double lng;

        Place(String[] f) {
            name = f[0];
            city = f[1];
            address = f[2];
            lat = Double.parseDouble(f[3]);
            lng = Double.parseDouble(f[4]);
        }
    }

    private Places() {
    }

    /**
     * The nearest place within 50 km of the GCJ-02 point, or null.
     */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestDistance = NEAR;
        for (Place p : table()) {
            double d = Earth.distance(lat, lng, p.lat, p.lng);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    /**
     * Places whose name or address holds the keyword, in the city (with or without its "市") or,
     * for a null city, anywhere.
     */
    public static List<Place> search(String city, String keyword) {
        List<Place> found = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return found;
        }
        String k = keyword.trim();
        for (Place p : table()) {
            boolean inCity = city == null || trimCity(p.city).equals(trimCity(city));
            if (inCity && (p.name.contains(k) || p.address.contains(k))) {
                found.add(p);
            }
        }
        return found;
    }

    /**
     * The cities of the places that match the keyword anywhere.
     */
    public static List<String> cities(String keyword) {
        Set<String> cities = new LinkedHashSet<>();
        for (Place p : search(null, keyword)) {
            cities.add(p.city);
        }
        return new ArrayList<>(cities);
    }

    private static String trimCity(String city) {
        String c = city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    private static synchronized List<Place> table() {
        if (table == null) {
            List<Place> places = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (!line.startsWith("#") && !line.trim().isEmpty()) {
                        places.add(new Place(line.split("\t")));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("lbs/places.tsv", e);
            }
            table = places;
        }
        return table;
    }
}
