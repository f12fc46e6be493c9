/*
 * Robolectric tests of EntryActivity, the place screen. They cover its header and entry list from
 * the stub data, the narrowing of the list to the entries of ranged beacon minors, the filtered
 * list kept across a pause and restart, and the emulator case that shows every entry. Beacons are
 * delivered by HolaTest.range after onBeaconServiceConnect is called by hand.
 */
package com.lorbeza.hola;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorbeza.hola.activities.EntryActivity;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.Set;

public class EntryActivityTest extends HolaTest {

    @Test
    public void opensAPlaceWithItsEntries() {
        Intent intent = placeIntent(MUSEO_UUID, "100");
        assertEquals(EntryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("client"));

        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, intent).setup().get();

        assertEquals("Museo de la Ciudad", ((TextView) entry.findViewById(R.id.place_title)).getText().toString());
        assertEquals("Historia y arte local", ((TextView) entry.findViewById(R.id.place_subtitle)).getText().toString());
        // Before any ranging pass, the list shows every entry of the place.
        assertEquals(asList("Sitio web", "Bienvenida", "Sala de video"), titles(entry.findViewById(R.id.nearbyList)));
        // The place logo is fetched from the stub API off the main thread.
        waitFor(() -> requests.contains("/img/logo_museo.png"));

        // A place that is not in the data leaves the screen empty through ranging and a pause.
        ActivityController<EntryActivity> unknown = Robolectric.buildActivity(EntryActivity.class,
                new Intent(intent).putExtra("client", "99")).setup();
        // With an unknown client id, a ranging pass and a pause must not throw, and the header
        // stays empty.
        unknown.get().onBeaconServiceConnect();
        range(beacon(MUSEO_UUID, "100", "2"));
        unknown.pause();
        assertEquals("", ((TextView) unknown.get().findViewById(R.id.place_title)).getText().toString());
    }

    @Test
    public void showsTheNearEntriesAndKeepsThemAcrossAPause() {
        Intent intent = placeIntent(MUSEO_UUID, "100");
        ActivityController<EntryActivity> controller = Robolectric.buildActivity(EntryActivity.class, intent).setup();
        Set<RangeNotifier> notifiers = BeaconManager.getInstanceForApplication(app).getRangingNotifiers();
        // Notifiers already registered are counted, so the check after destroy sees exactly this
        // screen's notifier removed.
        int others = notifiers.size();
        controller.get().onBeaconServiceConnect();
        RecyclerView list = controller.get().findViewById(R.id.nearbyList);

        // An empty pass leaves no entry on the list.
        range();
        assertEquals(asList(), titles(list));

        range(beacon(MUSEO_UUID, "100", "2"));
        // Minor 2 brings two entries, and Bienvenida leads as the always-visible one.
        assertEquals(asList("Bienvenida", "Sala de video"), titles(list));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.equals("beacon_detectado minor=2 cliente=1")));

        controller.pause().stop().destroy();
        // Destroying the screen unregisters the notifier that it added.
        assertEquals(others, notifiers.size());
        EntryActivity again = Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
        // A new screen for the same place starts from the filtered list that was kept, not from
        // every entry.
        assertEquals(asList("Bienvenida", "Sala de video"), titles(again.findViewById(R.id.nearbyList)));

        // Another place shows its own entries, not the ones kept for this one.
        EntryActivity cafe = Robolectric.buildActivity(EntryActivity.class, new Intent(intent).putExtra("client", "2")).setup().get();
        // The kept list belongs to the museum, so client 2's screen shows only its own entry.
        assertEquals(asList("Menú"), titles(cafe.findViewById(R.id.nearbyList)));
    }

    @Test
    public void filtersEntriesByMinorWithAlwaysVisibleFirst() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, placeIntent(MUSEO_UUID, "100")).setup().get();
        entry.onBeaconServiceConnect();
        RecyclerView list = entry.findViewById(R.id.nearbyList);

        range();
        range(beacon(MUSEO_UUID, "100", "3"), beacon(MUSEO_UUID, "100", "2"));
        // Entries of both minors show together, and Bienvenida still comes first.
        assertEquals(asList("Bienvenida", "Sitio web", "Sala de video"), titles(list));

        range(beacon(MUSEO_UUID, "100", "2"));
        assertEquals(asList("Bienvenida", "Sala de video"), titles(list));

        // A beacon of another place leaves the list as it is.
        range(beacon(CAFE_UUID, "200", "3"));
        assertEquals(asList("Bienvenida", "Sala de video"), titles(list));
    }

    @Test
    public void anEmulatorShowsEveryEntryWithForcedOnesFirst() {
        Intent intent = placeIntent(MUSEO_UUID, "100");
        // A fingerprint that starts with generic makes GeneralHelper.isEmulator true; it is set
        // before the screen is built.
        ShadowBuild.setFingerprint("generic/sdk_phone_x86/generic_x86:9/PSR1/1:userdebug/test-keys");

        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, intent).setup().get();

        // Every entry shows without ranging, in an order that differs from the unfiltered one
        // because forced entries come first.
        assertEquals(asList("Sala de video", "Sitio web", "Bienvenida"), titles(entry.findViewById(R.id.nearbyList)));
    }
}
