/*
 * Robolectric tests of the screens an entry leads to: ContentActivity, ContentBrowserActivity and
 * ImageFullActivity, all fed by HolaTest's stub API. Most tests reach a screen as a user does,
 * through placeIntent and a tap on an entry row, so the intents carry the real client and entry
 * extras. The row helper lays the content list out before reading it, because a RecyclerView has
 * no child views until it is measured and laid out.
 */
package com.lorbeza.hola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbeza.hola.activities.ContentActivity;
import com.lorbeza.hola.activities.ContentBrowserActivity;
import com.lorbeza.hola.activities.EntryActivity;
import com.lorbeza.hola.activities.ImageFullActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class ContentActivityTest extends HolaTest {

    /** Opens a place's entry screen and taps the entry with the given title. */
    private Intent entryIntent(String uuid, String major, String title) {
        // The row index comes from titles, so the tap follows whatever order the place's list
        // currently shows.
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, placeIntent(uuid, major)).setup().get();
        RecyclerView list = entry.findViewById(R.id.nearbyList);
        list.getChildAt(titles(list).indexOf(title)).performClick();
        // The started intent is returned without being run, so a test can build the next screen
        // from it.
        return shadowOf(entry).getNextStartedActivity();
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.contentList);
        layOut(list);
        return list.getChildAt(position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTapOnAnEntryOpensItsContentOrTheBrowser() {
        // Bienvenida is entry 11 of client 1 and opens ContentActivity. Sitio web is entry 13,
        // whose first content is a URL, so it opens the browser.
        Intent content = entryIntent(MUSEO_UUID, "100", "Bienvenida");
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("1", content.getStringExtra("client"));
        assertEquals("11", content.getStringExtra("entry"));

        Intent browser = entryIntent(MUSEO_UUID, "100", "Sitio web");
        assertEquals(ContentBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("13", browser.getStringExtra("entry"));
    }

    @Test
    public void readsTextAloudAndShowsThePhoto() {
        ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class,
                entryIntent(MUSEO_UUID, "100", "Bienvenida")).setup();
        ContentActivity content = controller.get();
        assertEquals("Bienvenida", text(content, R.id.place_title));
        assertEquals("Museo de la Ciudad", text(content, R.id.place_subtitle));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.equals("entrada_leida entrada_id=11")));

        // The TTS check passes, then the engine reports that it is ready.
        shadowOf(content).receiveResult(shadowOf(content).getNextStartedActivity(), 1, null);
        // The engine is the last instance created after the check passed; it cannot speak until
        // onInit reports SUCCESS.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // A long press on the text row speaks its text.
        row(content, 0).performLongClick();
        assertEquals("Bienvenidos al museo.", engine.getLastSpokenText());

        // 80x60 at the full width of 320 px.
        ImageView photo = row(content, 1).findViewById(R.id.image);
        // The height scales with the width that layOut gives the list: 320 / 80 * 60 = 240.
        assertEquals(240, photo.getLayoutParams().height);
        // The photo is fetched off the main thread, so the loopers run until the stub API logs the
        // request.
        waitFor(() -> requests.contains("/img/foto.png"));
        photo.performClick();
        Intent full = shadowOf(content).getNextStartedActivity();
        assertEquals(ImageFullActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen intent carries the absolute URL: the base URL followed by the path.
        assertEquals(HolaApplication.baseUrl + "/img/foto.png", full.getStringExtra("imageUrl"));

        // Destroying the screen must shut the speech engine down.
        controller.pause().stop().destroy();
        assertTrue(engine.isShutdown());
    }

    @Test
    public void aFailedSpeechCheckAsksToInstallVoiceData() {
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class,
                entryIntent(MUSEO_UUID, "100", "Bienvenida")).setup().get();

        // Result code 0 is TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL; the pass code 1 is used in
        // the other tests. On failure the screen starts the install action instead of creating an
        // engine.
        shadowOf(content).receiveResult(shadowOf(content).getNextStartedActivity(), 0, null);

        assertEquals("android.speech.tts.engine.INSTALL_TTS_DATA", shadowOf(content).getNextStartedActivity().getAction());
        row(content, 0).performLongClick();
        // No engine was ever made, so a long press speaks nothing.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void embedsTheVideoAndPlaysTheAudio() {
        // ShadowMediaPlayer can only prepare a source that has registered media info. Here each
        // file gets 1000 ms of duration and no preparation delay.
        DataSource second = DataSource.toDataSource(HolaApplication.baseUrl + "/audio/sala.wav");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HolaApplication.baseUrl + "/audio/guia.wav"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(second, new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer as it is created, so the one made for the second item can be
        // inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class,
                entryIntent(MUSEO_UUID, "100", "Sala de video")).setup();
        ContentActivity content = controller.get();

        WebView video = row(content, 0).findViewById(R.id.video);
        // The video row loads HTML data rather than a URL, with the link in its embed form.
        assertTrue(shadowOf(video).getLastLoadData().data.contains("src=\"https://www.youtube.com/embed/dQw4w9WgXcQ\""));

        Button audio = row(content, 1).findViewById(R.id.audioButton);
        audio.performClick();
        // Preparation finishes on the main looper, which must be idled before the label turns to
        // Pause.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pause", audio.getText().toString());
        audio.performClick();
        assertEquals("Play", audio.getText().toString());

        // The next audio item plays its own file, and leaving the screen releases the player.
        Button next = row(content, 2).findViewById(R.id.audioButton);
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pause", next.getText().toString());
        // The second player created holds the second file, so the next item did not reuse the
        // first player's source.
        assertEquals(second, shadowOf(players.get(1)).getDataSource());
        controller.pause().stop().destroy();
        // END is the state ShadowMediaPlayer reports after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }

    @Test
    public void aPhotoWithoutSizeKeepsItsLayoutSize() {
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class,
                entryIntent(CAFE_UUID, "200", "Menú")).setup().get();

        ImageView photo = row(content, 1).findViewById(R.id.image);
        // The Menú photo has no size values, so its height stays at the 200 px that the layout
        // sets.
        assertEquals(200, photo.getLayoutParams().height);
    }

    @Test
    public void anEntryThatIsNotInTheDataLeavesTheScreenEmpty() {
        // Entry 99 is absent from the stub data while the client is real, so only the entry lookup
        // fails.
        Intent intent = entryIntent(MUSEO_UUID, "100", "Bienvenida").putExtra("entry", "99");
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();

        assertEquals("", text(content, R.id.place_title));
        assertNull(((RecyclerView) content.findViewById(R.id.contentList)).getAdapter());
        // The pending speech check result is still delivered, and the test passes as long as
        // handling it does not throw.
        shadowOf(content).receiveResult(shadowOf(content).getNextStartedActivity(), 1, null);
    }

    @Test
    public void theBrowserLoadsTheEntrysPage() {
        ContentBrowserActivity browser = Robolectric.buildActivity(ContentBrowserActivity.class,
                entryIntent(MUSEO_UUID, "100", "Sitio web")).setup().get();

        assertEquals("Sitio web", text(browser, R.id.place_title));
        assertEquals("Museo de la Ciudad", text(browser, R.id.place_subtitle));
        WebView web = browser.findViewById(R.id.webView);
        // JavaScript is on, and the page loaded is the URL that entry 13 holds in the stub data.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("https://www.example.org/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theFullImageLoadsItsUrl() {
        // Built directly, since the screen reads only the imageUrl extra.
        Intent intent = new Intent(app, ImageFullActivity.class)
                .putExtra("imageUrl", HolaApplication.baseUrl + "/img/foto.png");
        ImageFullActivity full = Robolectric.buildActivity(ImageFullActivity.class, intent).setup().get();

        ImageView photo = full.findViewById(R.id.iv_photo);
        // The image loads off the main thread. The test passes once a drawable is set, and waitFor
        // fails after ten seconds.
        waitFor(() -> photo.getDrawable() != null);
    }

    @Test
    public void theBackControlClosesEachScreen() {
        Intent content = entryIntent(MUSEO_UUID, "100", "Bienvenida");
        // The place and browser intents copy the extras of a real tap. The browser intent swaps in
        // entry 13, whose content is a URL.
        Intent place = new Intent(content).setClass(app, EntryActivity.class);
        Intent browser = new Intent(content).setClass(app, ContentBrowserActivity.class).putExtra("entry", "13");
        for (Activity screen : new Activity[] {
                Robolectric.buildActivity(EntryActivity.class, place).setup().get(),
                Robolectric.buildActivity(ContentActivity.class, content).setup().get(),
                Robolectric.buildActivity(ContentBrowserActivity.class, browser).setup().get()}) {
            // In each layout, the first child of the root view is taken to be the back control.
            ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            root.getChildAt(0).performClick();
            // isFinishing turns true once finish has been called.
            assertTrue(screen.isFinishing());
        }
    }
}
