/*
 * Runs the app end to end under Robolectric against a live API instead of the stub server, then
 * prints the places the main screen lists. It grants location, turns location and Bluetooth on,
 * and declares Bluetooth LE support before starting MainActivity from the launcher intent. It then
 * waits for loading, because the beacon it ranges uses the first client's uuid and major from the
 * saved response.
 */
package com.lorbeza.hola;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorbeza.hola.activities.MainActivity;
import com.lorbeza.hola.helpers.SettingsHelper;
import com.lorbeza.hola.services.models.Cliente;
import com.lorbeza.hola.services.models.DataLoadResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, run by name (see the README): the app under Robolectric against the API at
 * -Dhola.baseUrl, on a device set as a user has it. Prints what the main screen lists once the
 * beacon of the data's first client is ranged.
 */
@RunWith(RobolectricTestRunner.class)
public class HolaStart {

    @Test
    public void start() {
        // Set before any activity starts, so the first load goes to this address.
        HolaApplication.baseUrl = System.getProperty("hola.baseUrl", "http://127.0.0.1:8000");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HolaTest.setLocationAndBluetooth(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // The first client is read from what loading saved, so loading has to finish first.
        HolaTest.waitFor(() -> HolaApplication.readyToMonitor);

        // The beacon service's part: one ranging pass with the first client's beacon.
        Cliente first = SettingsHelper.GetVariable("PLACES_RESPONSE", DataLoadResponse.class).getClientes().get(0);
        HolaTest.range(HolaTest.beacon(first.getUuid(), first.getMajor(), "1"));

        RecyclerView list = main.findViewById(R.id.places_recycler);
        // Rows exist as child views only after layout. The 2000 px height of layOut is meant to
        // fit them all.
        HolaTest.layOut(list);
        System.out.println("Near places on the main screen:");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.place_title)).getText()
                    + " - " + ((TextView) row.findViewById(R.id.place_subtitle)).getText());
        }
    }
}
