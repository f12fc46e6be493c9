/*
 * Two static helpers that share no state: one checks the Build fields for signs of an emulator,
 * and one rewrites a YouTube link into its embed address.
 */
package com.lorbeza.hola.helpers;

import android.os.Build;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeneralHelper {

    // The video id of a watch?v=, youtu.be/ or embed/ link.
    private static final Pattern YOUTUBE_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/)([\\w-]+)");

    /**
     * Judged from the Build values that the Android emulators set; a phone has none of them.
     */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk");
    }

    /**
     * Turns a YouTube link into the address of its embeddable player. Other links are returned as
     * they are.
     */
    public static String sanitizeYoutubeUrl(String url) {
        Matcher matcher = YOUTUBE_ID.matcher(url);
        if (!matcher.find()) {
            return url;
        }
        // Anything after the id, such as a start time, is dropped.
        return "https://www.youtube.com/embed/" + matcher.group(1);
    }
}
