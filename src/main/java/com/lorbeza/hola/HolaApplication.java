/*
 * Watches for beacons across the whole app and posts one notification when the device enters a
 * region listed in the saved places data. onCreate prepares the shared preferences store and then
 * binds to the beacon service. Once the service connects, onBeaconServiceConnect starts monitoring
 * and ranging every beacon and registers a notifier. That notifier ignores passes until
 * readyToMonitor is true, and it uses notifiedUuid so that one stay in a region gives only one
 * notification.
 */
package com.lorbeza.hola;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.lorbeza.hola.helpers.NotificationHelper;
import com.lorbeza.hola.helpers.SettingsHelper;
import com.lorbeza.hola.services.models.DataLoadResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

public class HolaApplication extends Application implements BeaconConsumer {

    public static HashMap<String, Object> cache = new HashMap<>();
    /**
     * Prefix joined to paths relative to the server, such as a client's logo path in
     * EntryActivity.
     */
    public static String baseUrl = "http://api.example";

    /**
     * Gate shared with EntryActivity's notifier; ranging results are dropped while it is false.
     */
    public static Boolean readyToMonitor = false;
    private BeaconManager beaconManager;
    private BackgroundPowerSaver backgroundPowerSaver;
    private ArrayList<BeaconRegion> regionList;
    /**
     * UUID of the region last notified; null means the next region entered is notified.
     */
    private String notifiedUuid;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so that every later SettingsHelper read, including the saved places data the
        // notifier reads, has a store behind it.
        SettingsHelper.sharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);

        // Kept in a field so the power saver stays referenced for the life of the application.
        backgroundPowerSaver = new BackgroundPowerSaver(this);

        //ALTBEACON
        beaconManager = BeaconManager.getInstanceForApplication(this);
        // Adds a parser for the layout given so that advertisements in that format are recognised.
        beaconManager
                .getBeaconParsers()
                .add(new BeaconParser().
                        setBeaconLayout("m:0-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24"));
        // Binding is asynchronous; monitoring and ranging only start in onBeaconServiceConnect
        // once the service connects.
        beaconManager.bind(this);

    }




    @Override
    public void onBeaconServiceConnect() {
        // A region with null identifiers matches any beacon; a failure to start is silently
        // ignored.
        try {
            // Monitorear todas las regiones
            beaconManager.startMonitoringBeaconsInRegion(new Region("", null, null, null));
        } catch (RemoteException e) {}

        beaconManager.addRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {

                if(!readyToMonitor){
                    return;
                }

                DataLoadResponse loadedData = SettingsHelper.GetVariable("PLACES_RESPONSE", DataLoadResponse.class);

                Log.d("beacon", "Enter region Application");

                com.lorbeza.hola.services.models.Region entered = null;
                // There is no break, so every region is tested against every beacon and the last
                // matching region in the list wins; UUIDs are compared upper-cased so letter case
                // does not matter.
                for(com.lorbeza.hola.services.models.Region regionItem: loadedData.getRegiones()){
                    for(Beacon beacon: beacons){
                        if(regionItem.getUuid().toUpperCase().equals(beacon.getId1().toUuidString().toUpperCase())){
                            entered = regionItem;
                        }
                    }
                }

                // An empty beacon collection also ends here, since nothing can match.
                if(entered == null){
                    // Fuera de toda region: la proxima vez que se entre se notifica de nuevo
                    notifiedUuid = null;
                    return;
                }

                // Si abrimos la app o se desbloquea el celular, una vez mientras se siga en la region
                if(!entered.getUuid().equals(notifiedUuid) && shouldShowNotification(HolaApplication.this.getApplicationContext())){
                    NotificationHelper.showNotification(entered.getNotificacionTitulo(), entered.getNotificacionContenido(), getApplicationContext());
                    // Storing region X here means later passes still in X skip the notification; a
                    // pass with no match resets it, and moving straight to region Y notifies Y.
                    notifiedUuid = entered.getUuid();
                }

            }

            // Returns true when the app process is not in the foreground, or when it is but the
            // screen is locked; false only for a foreground, unlocked app.
            public boolean shouldShowNotification(Context context) {
                ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
                ActivityManager.getMyMemoryState(myProcess);
                if (myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else { // App is in foreground
                    KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    if (mKeyguardManager.inKeyguardRestrictedInputMode()) // If it is locked ...
                    {
                        return true;
                    }
                }
                return false;
            }
        });

        try {
            // Mandar a monitorear si el sistema identifica cada beacon en la region
            beaconManager.startRangingBeaconsInRegion(new Region("", null, null, null));
        } catch (RemoteException e) {}
    }
}
