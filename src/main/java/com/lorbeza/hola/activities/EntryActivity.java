/*
 * Lists the entries of one client and keeps that list in step with the beacons seen nearby.
 * onResume finds the client named by the intent, restores the entry list saved for it, fills the
 * header and logo, and on an emulator shows a reordered list; onPause saves the current list
 * again. After the beacon service connects, each ranging pass that sees the client's UUID builds
 * the entries to show: those always visible plus those whose minor matches a seen beacon.
 * processChanges applies that set to the adapter on the UI thread, and an empty pass clears the
 * list.
 */
package com.lorbeza.hola.activities;

import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.google.gson.reflect.TypeToken;
import com.lorbeza.hola.HolaApplication;
import com.lorbeza.hola.R;
import com.lorbeza.hola.adapters.EntryAdapter;
import com.lorbeza.hola.helpers.GeneralHelper;
import com.lorbeza.hola.helpers.SettingsHelper;
import com.lorbeza.hola.services.models.Cliente;
import com.lorbeza.hola.services.models.DataLoadResponse;
import com.lorbeza.hola.services.models.Entrada;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

public class EntryActivity extends HolaActivity implements BeaconConsumer{

    private TextView titleText;
    private TextView subtitleText;
    private ImageView clientImage;
    private RecyclerView contentList;
    /**
     * Holds the list that the ranging notifier edits and onPause saves.
     */
    private EntryAdapter entryAdapter;

    private HolaApplication app;
    private BeaconManager beaconManager;
    /**
     * Kept so onDestroy can remove exactly this notifier.
     */
    private RangeNotifier rangeNotifier;
    private Cliente selectedClient;
    private DataLoadResponse loadedData;
    /**
     * Rebuilt on each ranging pass from the client's UUID; only its proximity UUID is read.
     */
    private BeaconRegion clientRegion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);

        titleText = (TextView) findViewById(R.id.place_title);
        subtitleText = (TextView) findViewById(R.id.place_subtitle);
        contentList = (RecyclerView) findViewById(R.id.nearbyList);
        clientImage = (ImageView) findViewById(R.id.locationImage);

        app = (HolaApplication) getApplication();
        // getInstanceForApplication returns the same application-wide manager that HolaApplication
        // binds, so the notifiers of both consumers receive ranging results.
        beaconManager = BeaconManager.getInstanceForApplication(this);
        beaconManager
                .getBeaconParsers()
                .add(new BeaconParser().
                        setBeaconLayout("m:0-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24"));
        // Starts the service connection; onBeaconServiceConnect runs when it is ready.
        beaconManager.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume so the latest saved data is used.
        loadedData = SettingsHelper.GetVariable("PLACES_RESPONSE", DataLoadResponse.class);

        String client = getIntent().getStringExtra("client");

        for(Cliente clienteItem: loadedData.getClientes()){
            if(clienteItem.getClienteId().equals(client)){
                selectedClient = clienteItem;
                break;
            }
        }

        // With no matching client nothing is shown, and while selectedClient stays null the
        // ranging notifier ignores every pass.
        if(selectedClient == null){
            return;
        }

        configureRecyclerList();

        // LLENAR LA INFORMACION EN LOS LABELS
        titleText.setText(selectedClient.getNombre());
        subtitleText.setText(selectedClient.getDescripcion());

        // The logo field is a path joined to HolaApplication.baseUrl; Picasso loads it
        // asynchronously into the image view.
        Picasso.with(getApplicationContext())
                .load(HolaApplication.baseUrl + selectedClient.getLogo())
                .into(clientImage);

        forceDisplayOnEmulator();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each place keeps its own list; there is none when the place is not in the data.
        if(entryAdapter != null){
            // Saved under the same key that configureRecyclerList reads, so the entries visible
            // when leaving are shown again on the next resume.
            SettingsHelper.SetVariable("ENTRY_LIST_" + selectedClient.getClienteId(), entryAdapter.entradaList);
        }
    }

    private void configureRecyclerList(){

        // A TypeToken carries the full List<Entrada> type, which a class literal cannot express
        // because generic types are erased, so the stored value reads back as a list of entries.
        Type listType = new TypeToken<List<Entrada>>() {}.getType();
        List<Entrada> storedList = SettingsHelper.GetVariable("ENTRY_LIST_" + selectedClient.getClienteId(), listType);

        // A new adapter is made on every resume, and a saved list, when present, replaces its
        // entradaList.
        entryAdapter = new EntryAdapter(selectedClient, this);

        if(storedList != null){
            entryAdapter.entradaList = storedList;
        }

        contentList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        contentList.setItemAnimator(new FadeInAnimator(new LinearInterpolator()));
        contentList.setAdapter(entryAdapter);

    }

    /**
     * Runs only on an emulator. It sorts the client's entries so those with forzarVista "I" come
     * first, then sets a fresh adapter built from them. Collections.sort is stable, so the other
     * entries keep their order; for example B, A(I), C becomes A, B, C.
     */
    private void forceDisplayOnEmulator(){
        if(GeneralHelper.isEmulator()){
            List<Entrada> entradas = selectedClient.getEntradas();
            Collections.sort(entradas, new Comparator<Entrada>() {
                @Override
                public int compare(Entrada o1, Entrada o2) {
                    if(o1.getForzarVista().equals("I") && !o2.getForzarVista().equals("I")){
                        return -1;
                    }
                    else if(!o1.getForzarVista().equals("I") && o2.getForzarVista().equals("I")) {
                        return 1;
                    }
                    else{
                        return 0;
                    }
                }
            });

            // The sort changed the list in place, and writing it back keeps the client pointing at
            // the ordered list.
            selectedClient.setEntradas(entradas);
            contentList.setAdapter(new EntryAdapter(selectedClient, this));
        }
    }

    @Override
    public void onBeaconServiceConnect() {
        // A region with null identifiers matches every beacon; failures to start are ignored.
        try {
            // Monitorear todas las regiones
            beaconManager.startMonitoringBeaconsInRegion(new Region("", null, null, null));
        } catch (RemoteException e) {}

        beaconManager.addRangeNotifier(rangeNotifier = new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {

                // selectedClient is null until onResume finds the client, so passes that arrive
                // before that, or when there is no match, change nothing.
                if(!HolaApplication.readyToMonitor || selectedClient == null){
                    return;
                }

                // Rebuilt on each pass so it follows whichever client is currently selected.
                clientRegion = new BeaconRegion(selectedClient.getDescripcion(),UUID.fromString(selectedClient.getUuid()),null, null);
                // An empty pass means no beacon is in range at all, and the else branch then
                // clears the list.
                if(beacons.size() > 0) {
                    // Verificar que el UUID coincida con el actual
                    boolean hasUUID = false;
                    for(Beacon beacon: beacons){
                        if(beacon.getId1()
                                .toUuidString()
                                .toUpperCase()
                                .equals(clientRegion.getProximityUUID().toString().toUpperCase())){
                            hasUUID = true;
                            break;
                        }
                    }

                    // Passes that see only other clients' beacons return here and leave the list
                    // as it is.
                    if(!hasUUID){
                        return;
                    }

                    Log.d("beacon", "On Beacons discovered Entry");

                    // Example: take entries E1 (siempreVisible "A"), E2 (minor "7") and E3 (minor
                    // "9"), with beacons of minors 7 and 3 in range; the list becomes E1, E2.
                    // containsMinor checks every beacon in the pass, not only those with the
                    // client's UUID.
                    ArrayList<Entrada> filteredList = new ArrayList<>();
                    for(Entrada itemEntrada: selectedClient.getEntradas()){

                        if(itemEntrada.getSiempreVisible().equals("A")){
                            filteredList.add(itemEntrada);
                        }
                        else if(containsMinor(beacons, itemEntrada.getMinor())){
                            filteredList.add(itemEntrada);
                        }
                    }

                    // Stable sort that puts always-visible entries first while the others keep the
                    // client's order.
                    Collections.sort(filteredList, new Comparator<Entrada>() {
                        @Override
                        public int compare(Entrada o1, Entrada o2) {
                            if(o1.getSiempreVisible().equals("A") && !o2.getSiempreVisible().equals("A")){
                                return -1;
                            }
                            else if(!o1.getSiempreVisible().equals("A") && o2.getSiempreVisible().equals("A")) {
                                return 1;
                            }
                            else{
                                return 0;
                            }
                        }
                    });

                    // Ranging runs on the beacon service's thread; the list changes on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            processChanges(filteredList);
                        }
                    });

                }
                else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            entryAdapter.removeAll();
                        }
                    });
                }
            }

            // Makes the adapter match filteredList by entradaId: entries no longer present are
            // removed and new ones are added, while entries in both stay where they are.
            private void processChanges(ArrayList<Entrada> filteredList) {
                // Revisar los items que ya no existen
                ArrayList<Entrada> removableList = new ArrayList<>();
                for(Entrada itemAdapter: entryAdapter.entradaList){
                    boolean exists = false;
                    for(Entrada itemFiltrado: filteredList){
                        if(itemAdapter.getEntradaId().equals(itemFiltrado.getEntradaId())){
                            exists = true;
                        }
                    }

                    if(!exists){
                        removableList.add(itemAdapter);
                    }
                }

                for(Entrada itemRemove: removableList){
                    entryAdapter.remove(itemRemove);
                }

                // Revisar los que no existen en la lista del adapter
                for(Entrada itemFiltrado: filteredList){

                    boolean exists = false;
                    for(Entrada itemAdapter: entryAdapter.entradaList){
                        if(itemAdapter.getEntradaId().equals(itemFiltrado.getEntradaId())){
                            exists = true;
                        }
                    }

                    // Each newly added entry is logged once with the client id and its minor, so
                    // an entry that leaves and comes back is logged again.
                    if(!exists){
                        entryAdapter.addItem(itemFiltrado);

                        Bundle params = new Bundle();
                        params.putString("cliente", selectedClient.getClienteId());
                        params.putString("minor", itemFiltrado.getMinor());
                        logEvent("beacon_detectado", params);
                    }
                }
            }

            // Compares the text form of each beacon's third identifier with the entry's minor
            // string.
            private boolean containsMinor(Collection<Beacon> beacons, String minor){
                for(Beacon beacon: beacons){
                    if(String.valueOf(beacon.getId3()).equals(minor)){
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing the notifier and unbinding stops the shared manager from calling into this
        // destroyed activity.
        beaconManager.removeRangeNotifier(rangeNotifier);
        beaconManager.unbind(this);
    }

    /**
     * Click handler taking the clicked view; it acts like pressing the back button.
     */
    public void back(View view){
        super.onBackPressed();
    }
}
