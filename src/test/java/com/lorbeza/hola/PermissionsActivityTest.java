/*
 * Robolectric tests for PermissionsActivity, whose three image buttons each answer one missing
 * requirement: the location permission, the location setting and the Bluetooth setting. Once all
 * three are met and the screen resumes, it starts MainActivity in a fresh task. imageOf reads
 * which drawable resource a button shows, so the met and unmet states can be told apart by image.
 */
package com.lorbeza.hola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageButton;

import com.lorbeza.hola.activities.MainActivity;
import com.lorbeza.hola.activities.PermissionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class PermissionsActivityTest extends HolaTest {

    private static int imageOf(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theButtonsAskForEachRequirementUntilAllAreMet() {
        // Denying fine location leaves the permission missing, so the first button requests it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setLocationAndBluetooth(false);
        ActivityController<PermissionsActivity> controller = Robolectric.buildActivity(PermissionsActivity.class).setup();
        PermissionsActivity screen = controller.get();

        screen.findViewById(R.id.location1Button).performClick();
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        screen.findViewById(R.id.location2Button).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.bluetoothButton).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setLocationAndBluetooth(true);
        // The requirements are checked again on resume, so this pause and resume after granting
        // everything is what triggers the move to MainActivity.
        controller.pause().resume();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK leaves the permissions screen off the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void aMetRequirementsButtonIsDisabledAndShowsItsSiImage() {
        // The permission is not denied here, so only the two settings are missing.
        setLocationAndBluetooth(false);
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class).setup().get();

        ImageButton permission = screen.findViewById(R.id.location1Button);
        ImageButton location = screen.findViewById(R.id.location2Button);
        ImageButton bluetooth = screen.findViewById(R.id.bluetoothButton);
        // A met requirement disables its button and shows its _si drawable, while unmet ones stay
        // enabled with the plain image.
        assertFalse(permission.isEnabled());
        assertEquals(R.drawable.location_1_si, imageOf(permission));
        assertTrue(location.isEnabled());
        assertEquals(R.drawable.location_2, imageOf(location));
        assertTrue(bluetooth.isEnabled());
        assertEquals(R.drawable.bluetooth, imageOf(bluetooth));
        // While any requirement is still missing, no activity is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
