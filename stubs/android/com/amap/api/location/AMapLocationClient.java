// Stand-in for the AMap location SDK (com.amap.api.location), which is not served: takes the last
// known GPS or network fix from Android's LocationManager, the address from Geocoder (else the
// coordinates as text), and answers each startLocation() once on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is ignored in this stub, unlike AMap's client, which applies it; here every start
     * gives one last-known fix with an address.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    /**
     * Each call reports exactly once, whereas AMap's client keeps locating by default unless
     * once-location is set.
     */
    public void startLocation() {
        final AMapLocationListener l = listener;
        new Thread() {
            @Override
            public void run() {
                final AMapLocation location = locate();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null) {
                            l.onLocationChanged(location);
                        }
                    }
                });
            }
        }.start();
    }

    private AMapLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix;
        try {
            fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            return new AMapLocation(12, "缺少定位权限");
        }
        if (fix == null) {
            return new AMapLocation(13, "定位失败，没有可用的定位结果");
        }
        String address = null;
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                address = found.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // no geocoder answer: fall back to the coordinates
        }
        if (TextUtils.isEmpty(address)) {
            address = fix.getLatitude() + "," + fix.getLongitude();
        }
        return new AMapLocation(fix, address);
    }
}
