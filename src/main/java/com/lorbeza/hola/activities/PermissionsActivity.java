/*
 * Walks the user through granting location permission, turning on location services and turning on
 * Bluetooth. It re-runs the Estimote requirements check on each resume and after each permission
 * answer. The check's callback disables each button whose requirement is no longer missing and
 * swaps its icon. Once none of the three is missing, it opens MainActivity in a new task that
 * replaces this screen. The three click handlers either ask for the permissions or open the
 * matching system settings page.
 */
package com.lorbeza.hola.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageButton;

import com.estimote.coresdk.common.requirements.SystemRequirementsChecker;
import com.lorbeza.hola.R;

import java.util.EnumSet;

public class PermissionsActivity extends HolaActivity implements
        SystemRequirementsChecker.Callback
{
    private ImageButton locationPermissionsButton;
    private ImageButton locationServicesButton;
    private ImageButton bluetoothServicesButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permissions);

        locationPermissionsButton = (ImageButton) findViewById(R.id.location1Button);
        locationServicesButton = (ImageButton) findViewById(R.id.location2Button);
        bluetoothServicesButton = (ImageButton) findViewById(R.id.bluetoothButton);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, including from the settings pages the buttons open, so changes
        // made there are picked up.
        SystemRequirementsChecker.check(this, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grant results are not inspected; the check itself decides what is
        // still missing.
        SystemRequirementsChecker.check(this, this);
    }

    @Override
    public void onRequirementsMissing(EnumSet<SystemRequirementsChecker.Requirement> requirements)
    {
        // A button is only ever disabled here, so a requirement that goes missing again does not
        // re-enable it.
        if(!requirements.contains(SystemRequirementsChecker.Requirement.LOCATION_PERMISSION)) {
            locationPermissionsButton.setEnabled(false);
            locationPermissionsButton.setImageDrawable(getDrawable(R.drawable.location_1_si));
        }
        if(!requirements.contains(SystemRequirementsChecker.Requirement.LOCATION_DISABLED)){
            locationServicesButton.setEnabled(false);
            locationServicesButton.setImageDrawable(getDrawable(R.drawable.location_2_si));
        }
        if(!requirements.contains(SystemRequirementsChecker.Requirement.BLUETOOTH_DISABLED)){
            bluetoothServicesButton.setEnabled(false);
            bluetoothServicesButton.setImageDrawable(getDrawable(R.drawable.bluetooth_si));
        }

        // Only these three requirements are looked at; any other member of the set does not block
        // moving on.
        if(!requirements.contains(SystemRequirementsChecker.Requirement.LOCATION_PERMISSION) &&
           !requirements.contains(SystemRequirementsChecker.Requirement.LOCATION_DISABLED) &&
           !requirements.contains(SystemRequirementsChecker.Requirement.BLUETOOTH_DISABLED))
        {
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(i);
        }
    }

    public void onLocationPermissionsButtonClick(View v)
    {
        // Asks for fine and coarse location together; the answer arrives in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(
                this,
                new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                },
                123);
    }

    public void onLocationServicesButtonClick(View v)
    {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public void onBluetoothServicesButtonClick(View v)
    {
        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }
}
