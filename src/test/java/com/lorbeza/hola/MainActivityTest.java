/*
 * Robolectric tests that drive MainActivity against the HolaTest fixture, covering the data load,
 * failing loads, a missing device requirement, beacon ranging that fills the places list and moves
 * the panel, the pause, resume and destroy lifecycle, the emulator case and the stored response.
 * Fixture state such as serverDown, status, the location and Bluetooth flags and the device
 * fingerprint is set before the activity is built, because the load and the requirements check
 * have already started by the time setup returns. Ranging results are fed through range(...) only
 * after the test calls onBeaconServiceConnect itself, and the outcome is read back from the
 * recycler titles and the panel's translationY.
 */
package com.lorbeza.hola;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorbeza.hola.activities.MainActivity;
import com.lorbeza.hola.activities.PermissionsActivity;
import com.lorbeza.hola.helpers.SettingsHelper;
import com.lorbeza.hola.services.models.DataLoadResponse;

import org.altbeacon.beacon.BeaconManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends HolaTest {

    @Test
    public void loadsTheDataAndTurnsTheSpinner() {
        MainActivity main = startMain().get();

        assertTrue(requests.contains("/v1/obtenerDataClientes.php"));
        // The response is read back through SettingsHelper rather than from the activity, so the
        // load must already have stored it when startMain returns.
        DataLoadResponse data = SettingsHelper.GetVariable("PLACES_RESPONSE", DataLoadResponse.class);
        assertEquals(3, data.getClientes().size());
        // After a load the list stays empty until beacons are ranged; only on an emulator are
        // places listed without them.
        assertEquals(asList(), titles(main.findViewById(R.id.places_recycler)));
        // A non-null animation on the loading image is how the spinner is checked to be turning.
        assertNotNull(main.findViewById(R.id.loadingImage).getAnimation());
    }

    @Test
    public void aFailedLoadShowsTheErrorPopup() {
        serverDown = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        // The popup appears asynchronously, so the test polls for it rather than asserting
        // straight after setup.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Error", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Hubo un error obteniendo datos"));
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // readyToMonitor must stay false after a failed load.
        assertFalse(HolaApplication.readyToMonitor);

        // A server that answers with an error status fails the same way.
        serverDown = false;
        status = 500;
        Robolectric.buildActivity(MainActivity.class).setup();
        // getShownDialogs still counts the first popup, so a size of 2 means the second activity
        // raised its own.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertFalse(HolaApplication.readyToMonitor);
    }

    @Test
    public void aMissingRequirementOpensThePermissionsScreen() {
        setLocationAndBluetooth(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), next.getComponent().getClassName());
        // No request was sent, because the requirements check redirects before any data load.
        assertTrue(requests.isEmpty());
    }

    @Test
    public void listsTheNearPlacesAndRaisesThePanel() {
        MainActivity main = startMain().get();
        // Ranging results reach the activity only after onBeaconServiceConnect, which the test
        // calls itself.
        main.onBeaconServiceConnect();

        range(beacon(MUSEO_UUID, "100", "1"));

        assertEquals(asList("Museo de la Ciudad"), titles(main.findViewById(R.id.places_recycler)));
        // A translationY of exactly 0 means the panel is fully raised.
        assertEquals(0f, main.findViewById(R.id.panel).getTranslationY(), 0f);
    }

    @Test
    public void filtersClientsByUuidAndMajor() {
        MainActivity main = startMain().get();
        main.onBeaconServiceConnect();
        RecyclerView list = main.findViewById(R.id.places_recycler);
        View panel = main.findViewById(R.id.panel);
        // Records the panel's lowered offset before any beacon is seen, for comparison once
        // ranging comes back empty.
        float down = panel.getTranslationY();

        // Lower-case uuids match; the shop shares the museum's major, so only the first is kept.
        range(beacon(MUSEO_UUID.toLowerCase(), "100", "1"), beacon(CAFE_UUID.toLowerCase(), "200", "1"));
        assertEquals(asList("Museo de la Ciudad", "Café Central"), titles(list));

        // A uuid that matches no client adds nothing, and the places listed earlier stay, as does
        // the raised panel.
        range(beacon("11111111-2222-3333-4444-555555555555", "1", "1"));
        assertEquals(asList("Museo de la Ciudad", "Café Central"), titles(list));
        assertEquals(0f, panel.getTranslationY(), 0f);

        // An empty ranging result lowers the panel back to exactly its starting offset, which must
        // be positive.
        range();
        assertTrue(down > 0);
        assertEquals(down, panel.getTranslationY(), 0f);
    }

    @Test
    public void keepsTheNearPlacesAcrossAPause() {
        ActivityController<MainActivity> controller = startMain();
        controller.get().onBeaconServiceConnect();
        range(beacon(CAFE_UUID, "200", "1"));
        RecyclerView list = controller.get().findViewById(R.id.places_recycler);
        // Resume installs a new adapter, so waiting until it differs from this one avoids reading
        // the list from before the pause.
        RecyclerView.Adapter<?> before = list.getAdapter();

        controller.pause().resume();
        waitFor(() -> list.getAdapter() != before);

        // The new adapter still lists the place ranged before the pause.
        assertEquals(asList("Café Central"), titles(list));

        // A screen that is gone no longer gets the ranging results.
        controller.pause().stop().destroy();
        assertTrue(BeaconManager.getInstanceForApplication(app).getRangingNotifiers().isEmpty());
    }

    @Test
    public void anEmulatorListsEveryPlaceWithoutBeacons() {
        // With a generic sdk fingerprint, requirements are off yet no permissions screen opens and
        // all three places are listed.
        ShadowBuild.setFingerprint("generic/sdk_phone_x86/generic_x86:9/PSR1/1:userdebug/test-keys");
        setLocationAndBluetooth(false);
        MainActivity main = startMain().get();

        assertEquals(asList("Museo de la Ciudad", "Café Central", "Tienda del Museo"),
                titles(main.findViewById(R.id.places_recycler)));
        // Two seconds of main-looper time pass before the panel is checked as raised with no
        // beacon ranged.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0f, main.findViewById(R.id.panel).getTranslationY(), 0f);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void savesTheResponseAsJsonInThePreferences() {
        startMain();

        // The response is stored as JSON under PLACES_RESPONSE in the prefs file, with cliente_id
        // serialized as a string.
        String json = app.getSharedPreferences("prefs", 0).getString("PLACES_RESPONSE", null);
        assertTrue(json.contains("\"cliente_id\":\"1\""));
        assertTrue(HolaApplication.cache.containsKey("PLACES_RESPONSE"));

        // Clearing the in-memory cache forces GetVariable to parse the stored JSON, so the
        // preferences copy must round-trip.
        HolaApplication.cache.clear();
        DataLoadResponse data = SettingsHelper.GetVariable("PLACES_RESPONSE", DataLoadResponse.class);
        assertEquals("Museo de la Ciudad", data.getClientes().get(0).getNombre());

        // Removal must reach whatever GetVariable reads, whether the cache or the preferences, for
        // the next read to give null.
        SettingsHelper.RemoveVariable("PLACES_RESPONSE");
        assertNull(SettingsHelper.GetVariable("PLACES_RESPONSE", DataLoadResponse.class));
    }
}
