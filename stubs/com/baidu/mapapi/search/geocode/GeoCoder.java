// Stand-in for the Baidu search SDK's GeoCoder (Baidu's servers): answers from the bundled place list.
// Geocoding gives the centre of the matching places in the city; reverse geocoding gives the nearest
// place's address and the places near the point. Results are posted to the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Matches places in the option's city whose name, address or district contains the address;
     * an address naming the city itself matches all of them.
     */
    public void geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        double lat = 0;
        double lng = 0;
        int count = 0;
        for (Places.Place place : Places.all()) {
            // A null address or city matches nothing and gives RESULT_NOT_FOUND; Baidu's GeoCoder
            // throws IllegalArgumentException for either.
            if (sameCity(place.city, option.city) && option.address != null
                    && (sameCity(place.city, option.address) || place.name.contains(option.address)
                    || place.address.contains(option.address) || place.district.contains(option.address))) {
                lat += place.location.latitude;
                lng += place.location.longitude;
                count++;
            }
        }
        if (count == 0) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.location = new LatLng(lat / count, lng / count);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        // A null location gives RESULT_NOT_FOUND here; Baidu's GeoCoder throws
        // IllegalArgumentException for it.
        List<Places.Place> inRange = option.location == null ? new ArrayList<Places.Place>()
                : Places.near(option.location, Places.ADDRESS_RANGE);
        if (inRange.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            Places.Place nearest = inRange.get(0);
            ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
            detail.province = nearest.province;
            detail.city = nearest.city;
            detail.district = nearest.district;
            // "福中一路1006号" splits into street "福中一路" and number "1006号".
            int digit = 0;
            while (digit < nearest.address.length() && !Character.isDigit(nearest.address.charAt(digit))) {
                digit++;
            }
            detail.street = nearest.address.substring(0, digit);
            detail.streetNumber = nearest.address.substring(digit);
            result.addressDetail = detail;
            result.address = nearest.fullAddress();
            result.location = option.location;
            result.poiList = new ArrayList<>();
            for (Places.Place place : Places.near(option.location, Places.POI_RANGE)) {
                result.poiList.add(place.toPoiInfo());
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    /**
     * Results not yet delivered are dropped.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        // Later calls still compute and post results that reach no listener; Baidu's GeoCoder
        // throws when used after destroy.
        listener = null;
    }

    /**
     * "广州" and "广州市" name the same city.
     */
    private static boolean sameCity(String city, String query) {
        return query != null && stripCity(city).equals(stripCity(query));
    }

    private static String stripCity(String name) {
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }
}
