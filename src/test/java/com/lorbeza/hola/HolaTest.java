/*
 * Shared base for the Robolectric tests. One HttpServer answers from files under stubs/api; it is
 * started by the first setUpDevice and kept afterwards. setUpDevice resets the shared static state
 * before each test: base URL, app cache, readyToMonitor, the server switches and the request log.
 * The static helpers then drive the app as a user and the beacon service would: startMain waits
 * for loading, placeIntent opens a place from a ranged beacon, range delivers a pass to every
 * notifier, and titles and layOut read lists.
 */
package com.lorbeza.hola;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorbeza.hola.activities.MainActivity;

import com.sun.net.httpserver.HttpServer;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Serves the stub API of stubs/api on localhost, sets the device as a user has it (location
 * permission granted, a location provider and Bluetooth on) and plays the beacon service's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HolaTest {

    /**
     * Two beacon uuids used as test data; only MUSEO_UUID has a notification region in
     * HolaApplicationTest.
     */
    protected static final String MUSEO_UUID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";
    protected static final String CAFE_UUID = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";

    /** The paths that the stub API was asked for. */
    protected static final List<String> requests = new CopyOnWriteArrayList<>();
    /** While set, the stub API drops every connection unanswered, as a server that is down. */
    protected static volatile boolean serverDown;
    /** The status that the stub API answers with. */
    protected static volatile int status;
    /**
     * Static, so every test reuses one server. Binding to port 0 lets the system pick a free port.
     */
    private static HttpServer server;

    protected Application app;

    @Before
    public void setUpDevice() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // Logged before any check, so dropped requests and 404s are recorded as well.
                requests.add(exchange.getRequestURI().getPath());
                // The request path is resolved under stubs/api in the working directory, for
                // example /img/foto.png to stubs/api/img/foto.png.
                Path file = Paths.get("stubs/api", exchange.getRequestURI().getPath());
                if (serverDown || !Files.isRegularFile(file)) {
                    // A missing file gets a 404 with no body. While serverDown is set, nothing is
                    // sent and close drops the connection.
                    if (!serverDown) exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = Files.readAllBytes(file);
                // Every existing file is served with the current status, so a test can set an
                // error status and still get a body.
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }
        // Set on every test, because the port is only known once the server has bound.
        HolaApplication.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        // Cleared so that one test's loaded data and flags do not leak into the next.
        HolaApplication.cache.clear();
        HolaApplication.readyToMonitor = false;
        serverDown = false;
        status = 200;
        requests.clear();

        app = RuntimeEnvironment.getApplication();
        // Drops notifiers left by earlier tests, because range calls every notifier that the
        // BeaconManager holds.
        BeaconManager.getInstanceForApplication(app).removeAllRangeNotifiers();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setLocationAndBluetooth(true);
    }

    protected static void setLocationAndBluetooth(boolean on) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    /**
     * Runs the main looper and the clock (which the background loopers also wait on) until the
     * condition holds, for at most ten seconds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline, because background threads run in real time while the looper
        // clock is simulated.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each turn advances 50 ms of looper time so posted and delayed tasks run, then sleeps
            // 10 ms so background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts MainActivity and waits until its data is loaded. */
    protected static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> HolaApplication.readyToMonitor);
        return main;
    }

    /** Loads the data, and opens the place of a beacon as a tap on its row on the main screen does. */
    protected Intent placeIntent(String uuid, String major) {
        MainActivity main = startMain().get();
        // Called by hand so the main screen registers the notifier that range will call.
        main.onBeaconServiceConnect();
        // Minor 1 makes the place appear; taking child 0 assumes this beacon's place is the first
        // row.
        range(beacon(uuid, major, "1"));
        RecyclerView list = main.findViewById(R.id.places_recycler);
        layOut(list);
        list.getChildAt(0).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The titles of the rows that a list shows. */
    protected static List<String> titles(RecyclerView list) {
        layOut(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.place_title)).getText().toString());
        }
        return titles;
    }

    /** Lays a list out on a tall screen, so that it holds a view for each of its rows. */
    protected static void layOut(RecyclerView list) {
        // Exactly 320 by 2000 px. The 320 px width is also what photo heights scale to in
        // ContentActivityTest.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
    }

    protected static Beacon beacon(String uuid, String major, String minor) {
        return new Beacon.Builder().setId1(uuid).setId2(major).setId3(minor).build();
    }

    /**
     * One ranging pass, handed to every RangeNotifier the app registered on a thread of the beacon
     * service's own, as the service does.
     */
    protected static void range(Beacon... beacons) {
        // The pass runs on another thread, as the service's does, and join waits for every
        // notifier to return before the looper runs.
        CompletableFuture.runAsync(() -> {
            for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(
                    RuntimeEnvironment.getApplication()).getRangingNotifiers()) {
                // Every pass reports the same region, built with an empty id and null identifiers.
                notifier.didRangeBeaconsInRegion(Arrays.asList(beacons), new Region("", null, null, null));
            }
        }).join();
        // Two seconds of looper time let the work that the notifiers posted to the main thread
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
