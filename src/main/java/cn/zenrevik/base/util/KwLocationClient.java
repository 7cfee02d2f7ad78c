package cn.zenrevik.base.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import cn.zenrevik.application.App;

/**
 * The device's last known position, as far as the app is allowed to read it. No place names are
 * looked up, so country and city stay empty.
 */
public class KwLocationClient {
    private static final KwLocationClient INSTANCE = new KwLocationClient();

    public static KwLocationClient getInstance() {
        return INSTANCE;
    }

    /** The last position any provider fixed; null without permission or fix. */
    public KwLocation getLocation() {
        Context context = App.getApplication();
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            Location location = manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            return location == null ? null : new KwLocation(location);
        } catch (SecurityException e) {
            return null;
        }
    }

    public static class KwLocation {
        private final Location location;

        KwLocation(Location location) {
            this.location = location;
        }

        public double getLatitude() {
            return location.getLatitude();
        }

        public double getLongitude() {
            return location.getLongitude();
        }

        /** When the position was fixed, in ms since the epoch. */
        public long getLastFixTime() {
            return location.getTime();
        }

        public String getCountry() {
            return "";
        }

        public String getCity() {
            return "";
        }
    }
}
