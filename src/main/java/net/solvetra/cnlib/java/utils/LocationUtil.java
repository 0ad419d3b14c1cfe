package net.solvetra.cnlib.java.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The device's last known position and its province and city, found with the system Geocoder.
 */
public class LocationUtil {

    /**
     * The most recent last-known position of any location provider, as {latitude, longitude};
     * {0.0, 0.0} when none is known or location permission is missing.
     */
    public static Double[] getCurrentLocation(Context context) {
        Location location = getLastKnownLocation(context);
        if (location == null) {
            return new Double[]{0.0, 0.0};
        }
        return new Double[]{location.getLatitude(), location.getLongitude()};
    }

    /**
     * {province, city} of the device's last known position, or null when no position is known or
     * the Geocoder finds no address.
     */
    public static String[] getLocationProviceAndCity(Context context) {
        Location location = getLastKnownLocation(context);
        if (location == null) {
            return null;
        }
        return getLocationProviceAndCity(context, location.getLatitude(), location.getLongitude());
    }

    /**
     * {province, city} of the given position, as the Geocoder names them (Chinese locale, e.g.
     * {"广东省", "深圳市"}; the city falls back to the sub-admin area). Null when no Geocoder is
     * available, the lookup fails or it finds no province. Blocks while the Geocoder works, so call
     * it off the main thread where possible.
     */
    public static String[] getLocationProviceAndCity(Context context, double latitude, double longitude) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        List<Address> addresses;
        try {
            addresses = new Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, 1);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        Address address = addresses.get(0);
        String province = address.getAdminArea();
        String city = address.getLocality();
        if (StringUtil.isEmpty(city)) {
            city = address.getSubAdminArea();
        }
        if (StringUtil.isEmpty(province)) {
            return null;
        }
        return new String[]{province, city};
    }

    private static Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                // No location permission granted.
                return null;
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
