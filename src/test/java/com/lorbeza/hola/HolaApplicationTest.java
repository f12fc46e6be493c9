/*
 * Tests of the application's region notifications once the data is loaded and the app's beacon
 * connection is made. notificationsAfterRanging sets the process importance and the lock state,
 * runs one ranging pass with a beacon of the given uuid, and returns all posted notifications.
 * This lets each test control foreground, lock and region together.
 */
package com.lorbeza.hola;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Process;

import com.lorbeza.hola.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class HolaApplicationTest extends HolaTest {

    @Before
    public void loadAndConnect() {
        // The notification texts come from the loaded data, so loading must finish before the
        // connection is made.
        startMain();
        ((HolaApplication) app).onBeaconServiceConnect();
    }

    private List<Notification> notificationsAfterRanging(int importance, boolean locked, String uuid) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // The app's own process entry carries the importance that decides between foreground and
        // background.
        process.pid = Process.myPid();
        process.importance = importance;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(asList(process));
        // Sets what inKeyguardRestrictedInputMode returns, which these tests treat as the phone
        // being locked.
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(locked);
        range(beacon(uuid, "100", "1"));
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void aRegionBeaconInTheBackgroundPostsItsNotification() {
        int background = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // A lower-case uuid still matches the museum region.
        List<Notification> notifications = notificationsAfterRanging(background, false, MUSEO_UUID.toLowerCase());

        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Hola", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Estás cerca del Museo de la Ciudad", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Dismissed, it is not posted again while the phone stays in the region, only once it came back.
        app.getSystemService(NotificationManager.class).cancelAll();
        // A second pass inside the same region posts nothing after cancelAll.
        assertTrue(notificationsAfterRanging(background, false, MUSEO_UUID).isEmpty());
        // An empty pass counts as leaving the region, so the next pass posts again.
        range();
        assertEquals(1, notificationsAfterRanging(background, false, MUSEO_UUID).size());
    }

    @Test
    public void notifiesInTheForegroundOnlyWhileLockedAndOnlyForARegion() {
        int foreground = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        int background = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;

        // CAFE_UUID has no region, so nothing is posted even in the background.
        assertTrue(notificationsAfterRanging(background, false, CAFE_UUID).isEmpty());
        assertTrue(notificationsAfterRanging(foreground, false, MUSEO_UUID).isEmpty());
        // In the foreground, only a locked phone gets the notification.
        assertEquals(1, notificationsAfterRanging(foreground, true, MUSEO_UUID).size());
    }
}
