/*
 * Robolectric tests of the search-and-download screen against SongSite, a local HTTP server that
 * serves three songs from a temporary folder. The site's search URL goes into the search.url
 * system property, and AsyncTask work goes to a paused executor, so each test decides when
 * background work runs. runTasks drains the executor and then the main looper, where results are
 * delivered. The helpers type a query, read the titles of the result rows and tap a row's download
 * button. The tests then check the rows, the saved file, dialogs, toasts, the permission request
 * and the intents started.
 */
package com.main.mp3downloader1991;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.facebook.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import songsite.SongSite;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A new folder for each test; setUp fills it with files named "Artist - Title.mp3", the only
     * form SongSite lists.
     */
    @Rule public TemporaryFolder catalogue = new TemporaryFolder();

    /**
     * Queued tasks run only on runAll, so a search or download stays pending until the test
     * releases it.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private SongSite site;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // These bytes are what a download must reproduce. At 128 kbit/s, 5 bytes gives 5*8/128000
        // = 0 seconds, so every duration on the page reads 0:00.
        Files.write(catalogue.newFile("The Lanterns - Night Drive.mp3").toPath(), new byte[] {1, 2, 3, 4, 5});
        Files.write(catalogue.newFile("The Lanterns - Morning Light.mp3").toPath(), new byte[] {6, 7});
        Files.write(catalogue.newFile("River Stone - Night Train.mp3").toPath(), new byte[] {8});
        // Port 0 lets the system pick a free port, which searchUrl then reads back.
        site = new SongSite(catalogue.getRoot(), 0);
        System.setProperty("search.url", site.searchUrl());
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // FileProvider keeps the roots it read first, and each Robolectric test has its own storage.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The activity is built last, after the property, the executor override and the cache
        // clear, so anything it does during creation already sees all three.
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        // Clears the property as well as stopping the server and the executor, so no later test
        // inherits this test's site.
        site.stop();
        executor.shutdown();
        System.clearProperty("search.url");
    }

    /**
     * Background work runs first, then the main looper, because results come back as posted
     * main-thread work.
     */
    private void runTasks() {
        executor.runAll();
        shadowOf(getMainLooper()).idle();
    }

    private ListView results() {
        return activity.findViewById(R.id.listview);
    }

    private void startSearch(String words) {
        ((EditText) activity.findViewById(R.id.search)).setText(words);
        activity.findViewById(R.id.searchbtn).performClick();
    }

    /**
     * Reads each title by asking the adapter for a new row view, so the titles reflect the
     * adapter's data rather than the rows the list has laid out.
     */
    private List<String> search(String words) {
        startSearch(words);
        runTasks();
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = results().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((TextView) adapter.getView(i, null, results()).findViewById(R.id.editText1)).getText().toString());
        }
        return titles;
    }

    /**
     * Relies on a row view built by getView carrying the click listener for its own download
     * button.
     */
    private void tapDownload(int row) {
        results().getAdapter().getView(row, null, results()).findViewById(R.id.button1).performClick();
    }

    private File songsFolder() {
        return new File(Environment.getExternalStorageDirectory(), "MYSongs2");
    }

    @Test
    public void opensWithToolbarSearchListAndBannerAndMenuOpensDownloadList() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.findViewById(R.id.search));
        assertEquals("Search", ((TextView) activity.findViewById(R.id.searchbtn)).getText().toString());
        assertNotNull(results());
        assertTrue(((LinearLayout) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);

        // Lets work posted to the main thread during creation run before the menu item is invoked.
        shadowOf(getMainLooper()).idle();
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0));
        assertEquals(DownloadList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensBackscreenAndFinishes() {
        activity.onBackPressed();
        assertEquals(Backscreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchListsMatchingTitlesAndReplacesEarlierRows() {
        List<String> found = search("lanterns");
        // Sorted because the site lists songs in File.listFiles order, which is not fixed.
        found.sort(null);
        assertEquals(List.of("Morning Light", "Night Drive"), found);
        // While the next search runs, the shown adapter keeps the rows that the list was told of.
        startSearch("morning");
        executor.runAll();
        assertEquals(results().getCount(), results().getAdapter().getCount());
        shadowOf(getMainLooper()).idle();
        // Words match across artist and title, ignoring case: "night" is in the title Night Train
        // and "stone" is in the artist River Stone. Night Drive has no "stone", so it is left out.
        assertEquals(List.of("Night Train"), search("NIGHT stone"));
        // A blank query gets a page with no items, so the list is expected to empty rather than
        // keep the earlier results.
        assertEquals(List.of(), search(""));
    }

    @Test
    public void downloadSavesServedBytesAndPlayOpensContentUri() throws Exception {
        // Granted before the tap, so the download starts instead of a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        search("night drive");
        tapDownload(0);
        // The progress dialog is up as soon as the tap happens, and it is closed once the queued
        // download has run.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        runTasks();
        assertFalse(progress.isShowing());

        // Saved under the row's title with .mp3 added, holding exactly the five bytes the site
        // served.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, Files.readAllBytes(new File(songsFolder(), "Night Drive.mp3").toPath()));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Song Downloaded Successfully", shadowOf(done).getTitle().toString());
        // The neutral button of the success dialog is the one expected to start playback.
        done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals("content", play.getData().getScheme());
        assertEquals("com.main.mp3downloader1991.provider", play.getData().getAuthority());
        assertEquals("Night Drive.mp3", play.getData().getLastPathSegment());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void downloadWithoutPermissionOnlyRequestsIt() {
        search("night drive");
        tapDownload(0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 112 is the request code the screen is expected to use. The following checks confirm that
        // no download task was queued and no folder was made.
        assertEquals(112, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertFalse(executor.hasQueuedTasks());
        assertFalse(songsFolder().exists());
    }

    @Test
    public void failedDownloadWritesNothingAndIsNotReportedAsDone() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        search("night drive");
        MyArrayAdapter adapter = (MyArrayAdapter) results().getAdapter();
        // The added row reuses a working URL, but its title would point outside MYSongs2 if joined
        // to the folder path as it is.
        adapter.add(new Songsmodel(adapter.getItem(0).getUrl(), "../outside"));
        tapDownload(1);
        runTasks();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "outside.mp3").exists());
        // list() returns null for a missing folder, so this check also expects the folder to have
        // been created while staying empty.
        assertEquals(0, songsFolder().list().length);
        // The last alert dialog created must not be showing, so no success was reported.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The site no longer has the song that the row points at.
        assertTrue(new File(catalogue.getRoot(), "The Lanterns - Night Drive.mp3").delete());
        // Row 0 now gets a 404 from the site, and the test expects no file, no success dialog and
        // a failure toast.
        tapDownload(0);
        runTasks();
        assertEquals(0, songsFolder().list().length);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Song Download Failed", ShadowToast.getTextOfLatestToast());
    }
}
