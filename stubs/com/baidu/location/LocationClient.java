// Stand-in for the Baidu location SDK's LocationClient (a device): each start() reports the platform's
// most recent last known location over all providers (LocationManager, which a test can set), with the
// address of the nearest bundled place; without one it reports TypeCriteriaException. Results are
// posted to the main looper.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * Locates once: the fix is taken when the posted report runs.
     */
    public void start() {
        // One report is posted per call to start(); Baidu's client keeps reporting at the scan
        // interval set in its options when one is given.
        handler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = locate();
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            // No location permission: reported as no fix.
        }
        BDLocation result = new BDLocation();
        if (best == null) {
            return result;
        }
        // Coordinates stay the platform's own, while Baidu's client converts them to the
        // coordinate type set in its options.
        result.setLocType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        result.setLatitude(best.getLatitude());
        result.setLongitude(best.getLongitude());
        LatLng point = new LatLng(best.getLatitude(), best.getLongitude());
        List<Places.Place> inRange = Places.near(point, Places.ADDRESS_RANGE);
        if (!inRange.isEmpty()) {
            Places.Place nearest = inRange.get(0);
            result.setProvince(nearest.province);
            result.setCity(nearest.city);
            result.setDistrict(nearest.district);
            result.setAddrStr(nearest.fullAddress());
            List<Poi> pois = new ArrayList<>();
            for (Places.Place place : Places.near(point, Places.POI_RANGE)) {
                pois.add(new Poi(place.name));
            }
            result.setPoiList(pois);
        }
        return result;
    }
}
