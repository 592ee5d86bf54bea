// Stand-in for Baidu's place data (no SDK class): the place list shipped as baidu/places.txt on the
// class path, which the location, geocoding and POI search stand-ins compute over.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {

    /**
     * A point farther than this from every place has no known address.
     */
    public static final double ADDRESS_RANGE = 50000;
    /**
     * Places this close to a point count as its nearby POIs.
     */
    public static final double POI_RANGE = 1000;

    public static final class Place {
        public final String name;
        public final String address;
        public final String province;
        public final String city;
        public final String district;
        public final LatLng location;
        public final PoiInfo.POITYPE type;

        Place(String[] cols) {
            name = cols[0];
            address = cols[1];
            province = cols[2];
            city = cols[3];
            district = cols[4];
            location = new LatLng(Double.parseDouble(cols[5]), Double.parseDouble(cols[6]));
            type = cols.length > 7 ? PoiInfo.POITYPE.valueOf(cols[7]) : PoiInfo.POITYPE.POINT;
        }

        /**
         * Province, city, district and street address, e.g. 广东省深圳市福田区福中三路.
         */
        public String fullAddress() {
            return province + city + district + address;
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.name = name;
            info.address = address;
            info.city = city;
            info.location = location;
            info.type = type;
            return info;
        }
    }

    private static List<Place> places;

    public static synchronized List<Place> all() {
        if (places == null) {
            places = load();
        }
        return places;
    }

    /**
     * Places within radius metres of point, nearest first.
     */
    public static List<Place> near(final LatLng point, double radius) {
        List<Place> found = new ArrayList<>();
        for (Place place : all()) {
            if (DistanceUtil.getDistance(point, place.location) <= radius) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(DistanceUtil.getDistance(point, a.location), DistanceUtil.getDistance(point, b.location));
            }
        });
        return found;
    }

    private static List<Place> load() {
        InputStream in = Places.class.getClassLoader().getResourceAsStream("baidu/places.txt");
        if (in == null) {
            throw new IllegalStateException("baidu/places.txt is not on the class path");
        }
        List<Place> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    list.add(new Place(line.split("\\|")));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read baidu/places.txt", e);
        }
        return Collections.unmodifiableList(list);
    }
}
