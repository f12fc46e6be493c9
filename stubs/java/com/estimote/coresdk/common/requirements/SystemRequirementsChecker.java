// Stand-in for the Estimote SDK's requirements checker (the SDK is not served here): it checks the
// device itself for what beacon ranging needs.
package com.estimote.coresdk.common.requirements;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import java.util.EnumSet;

public class SystemRequirementsChecker {

    public enum Requirement { LOCATION_PERMISSION, LOCATION_DISABLED, BLUETOOTH_DISABLED }

    public interface Callback {
        void onRequirementsMissing(EnumSet<Requirement> requirements);
    }

    /**
     * Hands the callback what is missing (an empty set when all is met) and returns true when
     * nothing is.
     */
    public static boolean check(Context context, Callback callback) {
        EnumSet<Requirement> missing = EnumSet.noneOf(Requirement.class);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Requirement.LOCATION_PERMISSION);
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            missing.add(Requirement.LOCATION_DISABLED);
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            missing.add(Requirement.BLUETOOTH_DISABLED);
        }
        callback.onRequirementsMissing(missing);
        return missing.isEmpty();
    }
}
