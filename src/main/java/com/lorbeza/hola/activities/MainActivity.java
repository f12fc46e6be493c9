/*
 * Lists the places near the user by matching ranged beacons against client data fetched from the
 * server. onCreate binds the activity to the beacon service. Each onResume either sends the user
 * to PermissionsActivity, or spins the loader, fetches the data, stores it under PLACES_RESPONSE
 * and rebuilds the list. The ranging callback reads that stored response, but only while
 * HolaApplication.readyToMonitor is set: a successful fetch sets it and a failed one clears it.
 * The shown clients are saved under CLIENT_LIST on pause and restored when the list is rebuilt,
 * and a bottom panel slides into view on matches and back down when no beacon is in range.
 */
package com.lorbeza.hola.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.estimote.coresdk.common.requirements.SystemRequirementsChecker;
import com.google.gson.reflect.TypeToken;
import com.lorbeza.hola.HolaApplication;
import com.lorbeza.hola.R;
import com.lorbeza.hola.adapters.ClientAdapter;
import com.lorbeza.hola.helpers.GeneralHelper;
import com.lorbeza.hola.helpers.SettingsHelper;
import com.lorbeza.hola.helpers.UiHelper;
import com.lorbeza.hola.services.RestClient;
import com.lorbeza.hola.services.models.Cliente;
import com.lorbeza.hola.services.models.DataLoadResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class MainActivity extends HolaActivity implements
        SystemRequirementsChecker.Callback, BeaconConsumer {

    private RecyclerView placesRecycler;
    private ImageView loadingImage;
    /**
     * Stays null until the first successful load builds it; the ranging callback and onPause both
     * check for null before using it.
     */
    private ClientAdapter clientAdapter;
    private BeaconManager beaconManager;
    /**
     * Kept so onDestroy can remove the same notifier that onBeaconServiceConnect added.
     */
    private RangeNotifier rangeNotifier;
    private HolaApplication app;
    private ConstraintLayout panel;
    /**
     * Pixel offset that pushes the panel down to its collapsed position; it is computed in each
     * onResume and reused by the ranging callback when no beacon is in range.
     */
    private int translate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        placesRecycler = (RecyclerView) findViewById(R.id.places_recycler);
        loadingImage = (ImageView) findViewById(R.id.loadingImage);
        panel = (ConstraintLayout) findViewById(R.id.panel);
        app = (HolaApplication) this.getApplication();

        beaconManager = BeaconManager.getInstanceForApplication(this);

        // iBeacon layout
        beaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout("m:0-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24"));


        // Binding is asynchronous; monitoring and ranging start in onBeaconServiceConnect once the
        // service is connected.
        beaconManager.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The load goes ahead when the requirements check passes or GeneralHelper.isEmulator() is
        // true; otherwise the user is sent to PermissionsActivity in a new task that replaces this
        // one.
        if (SystemRequirementsChecker.check(this, this) || GeneralHelper.isEmulator())
        {
            startSpinAnimation();

            Call<DataLoadResponse> call = RestClient.GetApiService().LoadData();

            call.enqueue(new retrofit2.Callback<DataLoadResponse>() {
                @Override
                public void onResponse(Call<DataLoadResponse> call, Response<DataLoadResponse> response)
                {
                    // An error status has no body and fails as a lost connection does.
                    if(response.body() == null){
                        onFailure(call, new HttpException(response));
                        return;
                    }

                    // The ranging callback reads this key, so the fresh response is stored before
                    // readyToMonitor lets that callback act on it.
                    SettingsHelper.RemoveVariable("PLACES_RESPONSE");
                    SettingsHelper.SetVariable("PLACES_RESPONSE", response.body());

                    // Builds a new adapter each time, restoring the list that onPause saved.
                    configureRecyclerList();

                    forceDisplayOnEmulator(response);
                    // Set only after the response is stored, so the ranging callback finds
                    // PLACES_RESPONSE in place.
                    HolaApplication.readyToMonitor = true;
                }

                @Override
                public void onFailure(Call<DataLoadResponse> call, Throwable t) {
                    // Cleared so ranging stops changing the list until a later load succeeds.
                    HolaApplication.readyToMonitor = false;
                    UiHelper.showPopUp("Error","Hubo un error obteniendo datos. " +
                            "Por favor revise su conexión a Internet.", "OK", MainActivity.this);
                }
            });
        }
        else {
            Intent i = new Intent(this, PermissionsActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }

        //force start position
        translate = (int)(getResources().getDisplayMetrics().heightPixels -
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics()));
        // The offset is the screen height minus 160dp in pixels: a 1920px screen at density 3
        // gives 1920 − 480 = 1440px. This also runs when the user has just been sent to
        // PermissionsActivity.
        panel.setTranslationY(translate);
    }

    /**
     * Starts from an empty adapter and, if onPause saved a list under CLIENT_LIST, shows that list
     * until the next ranging result replaces it.
     */
    private void configureRecyclerList()
    {
        List<Cliente> clientList = SettingsHelper
                .GetVariable("CLIENT_LIST", new TypeToken<List<Cliente>>(){}.getType());

        clientAdapter = new ClientAdapter(null);

        if(clientList != null) clientAdapter.displayedClients = clientList;

        placesRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        placesRecycler.setItemAnimator(new DefaultItemAnimator());
        placesRecycler.setAdapter(clientAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Persists the shown clients so the adapter built on the next resume starts with them.
        if(clientAdapter != null) SettingsHelper.SetVariable("CLIENT_LIST", clientAdapter.displayedClients);
    }

    /**
     * onResume relies on the boolean that check returns, so nothing is done here.
     */
    @Override
    public void onRequirementsMissing(EnumSet<SystemRequirementsChecker.Requirement> requirements) {
        //don't use
    }

    /**
     * On an emulator no beacons are ranged, so every client in the response is shown through a new
     * adapter and the panel is slid into view at once.
     */
    private void forceDisplayOnEmulator(Response<DataLoadResponse> response)
    {
        if(GeneralHelper.isEmulator())
        {
            placesRecycler.setAdapter(new ClientAdapter(response.body().getClientes()));
            panel.animate().translationY(0);
        }
    }

    private void startSpinAnimation()
    {
        // One full turn about the image's centre every 2 s, repeating without end.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(2000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        loadingImage.startAnimation(rotate);
    }

    @Override
    public void onBeaconServiceConnect() {

        try {
            // A region whose identifiers are all null matches any beacon.
            beaconManager.startMonitoringBeaconsInRegion(new Region("", null, null, null));
        } catch (RemoteException e) {  }

        beaconManager.addRangeNotifier(rangeNotifier = new RangeNotifier() {

            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region)
            {
               // Beacons change the list only when the loaded data and an adapter both exist.
               if (HolaApplication.readyToMonitor && clientAdapter != null)
               {
                   DataLoadResponse dataLoadResponse = SettingsHelper.
                           GetVariable("PLACES_RESPONSE", DataLoadResponse.class);
                   Log.d("beacon", "On Beacons discovered Main");
                   if(!beacons.isEmpty())
                   {
                       Log.d("beacon", "Beacons in range");
                       ArrayList<Cliente> clientsList = new ArrayList<>();
                       String fixedUuid = "";
                       // Each ranged beacon's UUID is compared case-insensitively with every
                       // client's UUID. A matching client is added unless a client with the same
                       // major is already in the list; for example, clients A (major 1), B (major
                       // 2) and C (major 1) that all share the ranged UUID yield [A, B].
                       for (Beacon b : beacons)
                       {
                           fixedUuid = b.getId1().toUuidString().toUpperCase();

                           for(Cliente client : dataLoadResponse.getClientes()) {

                               if(client.getUuid().toUpperCase().equals(fixedUuid.toUpperCase()) &&
                                       majorDoesNotExist(client.getMajor(), clientsList))
                                   clientsList.add(client);
                           }

                       }
                       // When nothing matched, the list and the panel are left as they are.
                       if(clientsList.isEmpty()) return;
                       // Ranging runs on the beacon service's thread; the list and panel change on
                       // the UI thread.
                       final String rangedUuid = fixedUuid;
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               clientAdapter.processRegion(rangedUuid, clientsList);
                               panel.animate().translationY(0);
                           }
                       });
                   }
                   else
                   {
                       Log.d("beacon", "No beacons in range");
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               // With no beacon in range the panel goes back to the offset set in
                               // onResume, and the list keeps its entries.
                               panel.animate().translationY(translate);
                           }
                       });
                   }
               }
            }


            // Returns true when no client in list has a major string equal to the given one; this
            // is what keeps each major to a single entry.
            private boolean majorDoesNotExist(String major, ArrayList<Cliente> list)
            {
                for(Cliente client : list)
                {
                    if(major.equals(client.getMajor())) return false;
                }
                return true;
            }
        });

        // Ranging starts after the notifier is added, so the first ranging results reach it.
        try {   beaconManager.startRangingBeaconsInRegion(new Region("", null, null, null));
        } catch (RemoteException e) {   }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bind in onCreate, and with the notifier added once the service connected.
        beaconManager.removeRangeNotifier(rangeNotifier);
        beaconManager.unbind(this);
    }
}
