/*
 * Robolectric tests for the two screens that list the MYSongs2 folder under external storage. Each
 * test writes songs there with chosen sizes and modification times, builds an activity, and checks
 * its rows, the play intent that a tap starts, and the delete flow. Files are written before the
 * activity is set up, because each test reads the list as it was built at setup.
 */
package com.main.mp3downloader1991;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.facebook.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadedSongsTest {

    private final File songs = new File(Environment.getExternalStorageDirectory(), "MYSongs2");

    @Before
    public void forgetFileProviderRoots() {
        // FileProvider keeps the roots it read first, and each Robolectric test has its own storage.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Creates the folder on demand and writes size zero bytes. The timestamp is set after the
     * write, because the write would reset it, and the newest-first order is checked against this
     * timestamp.
     */
    private File song(String name, int size, long modified) throws Exception {
        songs.mkdirs();
        File file = new File(songs, name);
        Files.write(file.toPath(), new byte[size]);
        file.setLastModified(modified);
        return file;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Checks the intent the activity started last: a view of a FileProvider content URI, made of
     * the MYSongs2 path followed by the file name, with a generic audio type and the
     * read-permission grant flag.
     */
    private static void assertPlays(Activity activity, String fileName) {
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals("content://com.main.mp3downloader1991.provider/MYSongs2/" + fileName, play.getData().toString());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void downloadListShowsEachFileAndTapPlaysIt() throws Exception {
        // Built before any song is written, so the folder does not exist yet and the test expects
        // no adapter at all rather than an empty one.
        DownloadList empty = Robolectric.setupActivity(DownloadList.class);
        assertNull(((ListView) empty.findViewById(R.id.abc)).getAdapter());

        song("Night_Drive.mp3", 10, 1000);
        DownloadList activity = Robolectric.setupActivity(DownloadList.class);
        assertTrue(((LinearLayout) activity.findViewById(R.id.banner_container4)).getChildAt(0) instanceof AdView);
        ListView list = activity.findViewById(R.id.abc);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Night_Drive.mp3", text(row, R.id.text));
        row.findViewById(R.id.text).performClick();
        assertPlays(activity, "Night_Drive.mp3");
    }

    @Test
    public void songsListsShowsNewestFirstWithSizesAndPlays() throws Exception {
        // Sizes of 3000 and 1500 bytes are expected as 2KB and 1KB, which fits whole kibibytes
        // rounded down (3000/1024 = 2, 1500/1024 = 1); rounding to the nearest would give 3KB. The
        // m4a file with two dots in its name is expected to show as old.mp3.
        song("old.song.m4a", 3000, 1000);
        song("new.mp3", 1500, 5000);
        SongsLists activity = Robolectric.setupActivity(SongsLists.class);
        assertEquals("2", ((TextView) activity.findViewById(R.id.totalfile)).getText().toString());
        ListView list = activity.findViewById(R.id.list111);
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        // new.mp3 has the later time (5000 against 1000), so it is expected at row 0.
        assertEquals("new.mp3", text(first, R.id.filename1));
        assertEquals("1KB", text(first, R.id.filesize1));
        assertNotNull(((ImageView) first.findViewById(R.id.imageview2)).getDrawable());
        assertEquals("old.mp3", text(second, R.id.filename1));
        assertEquals("2KB", text(second, R.id.filesize1));

        list.performItemClick(first, 0, 0);
        assertPlays(activity, "new.mp3");
    }

    /**
     * Long-presses the row at position and picks the first option of the dialog that follows. It
     * then idles the main looper so any work posted from the click has run before the caller
     * checks it.
     */
    private void longPressDelete(SongsLists activity, int position) {
        ListView list = activity.findViewById(R.id.list111);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void songsListsDeletesOnLongPressAndReportsAFailedDelete() throws Exception {
        File kept = song("kept.mp3", 10, 1000);
        // The percent sign in the name checks that the toast keeps the name as it is, and the
        // later time puts this file at position 0.
        File gone = song("100% Pure.mp3", 10, 5000);
        SongsLists activity = Robolectric.setupActivity(SongsLists.class);
        longPressDelete(activity, 0);
        assertFalse(gone.exists());
        assertTrue(kept.exists());
        assertEquals("100% Pure.mp3 is deleted!", ShadowToast.getTextOfLatestToast());
        // After a delete, the screen is expected to relaunch itself and finish, so the list is
        // built again from disk.
        assertEquals(SongsLists.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The second instance still lists kept.mp3, but the file is removed from disk first, so
        // deleting position 0 must fail and report the failure.
        SongsLists again = Robolectric.setupActivity(SongsLists.class);
        assertTrue(kept.delete());
        longPressDelete(again, 0);
        assertEquals("Delete operation is failed.", ShadowToast.getTextOfLatestToast());
    }
}
