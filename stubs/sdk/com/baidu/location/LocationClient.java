package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client: the device. start() reports, on the main thread,
 * the fix that the system properties location.city, location.province, location.district,
 * location.street, location.address, location.latitude and location.longitude give (the address
 * defaults to province, city and district joined), or a failed fix (TypeServerError) where
 * location.city is not set.
 */
public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = new BDLocation();
                String city = System.getProperty("location.city");
                if (city != null) {
                    location.setLocType(BDLocation.TypeNetWorkLocation);
                    location.setCity(city);
                    location.setProvince(System.getProperty("location.province", city));
                    location.setDistrict(System.getProperty("location.district", ""));
                    location.setStreet(System.getProperty("location.street", ""));
                    location.setAddrStr(System.getProperty("location.address",
                            location.getProvince() + location.getCity() + location.getDistrict()));
                    location.setLatitude(Double.parseDouble(System.getProperty("location.latitude", "0")));
                    location.setLongitude(Double.parseDouble(System.getProperty("location.longitude", "0")));
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
