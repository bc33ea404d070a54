/*
 * Tests the screen that lists audio files from the Mp3MusicDownloader folder on external storage,
 * along with each row's delete, share, ringtone, zoom and play actions. write makes files of a
 * chosen size. start and layout build the activity and force a 480 by 800 layout so the
 * RecyclerView has child rows to read. answer clicks a button on the latest alert dialog and runs
 * what it posts. MediaStoreProvider is registered under the media store authority so the ringtone
 * action finds a row for the file.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvodex.music.downloader.mp3songdownload.AudioPlayer.MusicPlayer;
import com.dalvodex.music.downloader.mp3songdownload.Creation.MyCreationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    File dir;

    @Before
    public void setUp() {
        TestSupport.startHost();
        // Nothing here creates the folder, because the empty-view test expects it to be absent at
        // first.
        dir = new File(Environment.getExternalStorageDirectory(), "Mp3MusicDownloader");
    }

    File write(String name, int size) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        // The files are zero-filled; only name and size matter, for example 2000 bytes to be
        // listed and 1024 to be left out.
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    MyCreationActivity start() {
        MyCreationActivity a = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        layout(a);
        return a;
    }

    void layout(MyCreationActivity a) {
        // Idling first lets posted list loading finish. The measure and layout calls follow
        // because the RecyclerView only attaches rows during layout.
        shadowOf(Looper.getMainLooper()).idle();
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 800);
    }

    View row(MyCreationActivity a, int i, int id) {
        return a.rvMyCreation.getChildAt(i).findViewById(id);
    }

    String titles(MyCreationActivity a) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.rvMyCreation.getChildCount(); i++) {
            s.append(((TextView) row(a, i, R.id.txtTitle)).getText()).append(' ');
        }
        // Trimming drops the last space, so a list with no rows gives an empty string.
        return s.toString().trim();
    }

    void answer(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsLargeMp3FilesNewestNameFirst() throws Exception {
        write("b.mp3", 2000);
        write("c.mp3", 2000);
        write("a.mp3", 2000);
        write("small.mp3", 1024);
        write("note.txt", 2000);
        MyCreationActivity a = start();
        // Rows come in descending name order. Only the 2000-byte mp3 files appear; the 1024-byte
        // mp3 and the .txt file do not.
        assertEquals("c.mp3 b.mp3 a.mp3", titles(a));
        assertEquals(View.GONE, a.findViewById(R.id.noimage).getVisibility());
    }

    @Test
    public void showsEmptyViewWhenFolderMissingOrEmpty() {
        // Covers both a missing folder and an existing empty one; each must show the empty view.
        assertFalse(dir.exists());
        MyCreationActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.noimage).getVisibility());
        dir.mkdirs();
        a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.noimage).getVisibility());
        assertEquals(0, a.rvMyCreation.getChildCount());
    }

    @Test
    public void deleteAsksThenRemovesFileAndRow() throws Exception {
        File b = write("b.mp3", 2000);
        File c = write("c.mp3", 2000);
        MyCreationActivity a = start();
        // Row 0 is c.mp3 because names sort descending. The negative answer must keep both the
        // file and the row.
        row(a, 0, R.id.ic_delete).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Laying out again lets the RecyclerView drop or keep rows after the dialog's answer.
        layout(a);
        assertTrue(c.exists());
        assertEquals("c.mp3 b.mp3", titles(a));

        row(a, 0, R.id.ic_delete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        layout(a);
        assertFalse(c.exists());
        assertEquals("b.mp3", titles(a));
        assertEquals(View.GONE, a.findViewById(R.id.noimage).getVisibility());

        // Removing the last row must bring the empty view back.
        row(a, 0, R.id.ic_delete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        layout(a);
        assertFalse(b.exists());
        assertEquals("", titles(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.noimage).getVisibility());
    }

    @Test
    public void shareSendsProviderUriInChooser() throws Exception {
        write("a.mp3", 2000);
        MyCreationActivity a = start();
        row(a, 0, R.id.ic_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        // The expected URI is the app's provider authority, then the root name external, then the
        // file's path under the storage root.
        assertEquals("content://com.dalvodex.music.downloader.mp3songdownload.provider/external/Mp3MusicDownloader/a.mp3",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    /** The media store, as far as the ringtone setter uses it: one table of audio rows. */
    public static class MediaStoreProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            // create(null) opens an in-memory database for each provider instance. The columns are
            // the media store columns that the ringtone code and this test use.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT, _size INTEGER, is_ringtone INTEGER)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return uri.getPathSegments().size() > 3
                    ? db.query("audio", p, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, o)
                    : db.query("audio", p, s, a, null, null, o);
        }
        @Override public String getType(Uri uri) {
            Cursor c = query(uri, new String[]{"mime_type"}, null, null, null);
            // Returns the mime_type of the first matching row, or null when no row matches.
            return c.moveToFirst() ? c.getString(0) : null;
        }
        @Override public Uri insert(Uri uri, ContentValues v) {
            // Appends the new rowid to the table URI, for example .../media/1 for the first row,
            // which query then resolves back to that row.
            return Uri.withAppendedPath(uri, "" + db.insert("audio", null, v));
        }
        @Override public int delete(Uri uri, String s, String[] a) {
            // delete and update ignore the URI and apply the selection to the whole table.
            return db.delete("audio", s, a);
        }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) {
            return db.update("audio", v, s, a);
        }
    }

    @Test
    public void setRingtoneOnListedFileMakesItDefault() throws Exception {
        File f = write("a.mp3", 2000);
        // Registering under MediaStore.AUTHORITY routes the activity's resolver calls for media
        // URIs to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MyCreationActivity a = start();
        Uri table = MediaStore.Audio.Media.getContentUriForPath(f.getPath());
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getPath());
        v.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        // A row for the file must exist first; the expected default ringtone is this row's URI.
        Uri row = a.getContentResolver().insert(table, v);

        row(a, 0, R.id.ic_set_as).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        // The negative answer leaves no default ringtone set.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE));

        row(a, 0, R.id.ic_set_as).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(row, RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Set as Ringtone Successfully.", ShadowToast.getTextOfLatestToast());
        // The positive answer must also have set is_ringtone to 1 on the file's row.
        Cursor c = a.getContentResolver().query(row, new String[]{"is_ringtone"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
    }

    @Test
    public void zoomShowsFileAndRowTapPlaysItWithoutDownload() throws Exception {
        File f = write("a.mp3", 2000);
        MyCreationActivity a = start();
        row(a, 0, R.id.iv_creationimage).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        // The zoom view keeps its URI in a private field named mUri, read here by reflection; it
        // must be the plain file path parsed as a URI.
        assertEquals(Uri.parse(f.getPath()), ReflectionHelpers.getField(zoom.findViewById(R.id.iv_creationzoom), "mUri"));

        row(a, 0, R.id.rel).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(MusicPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(f.getPath(), play.getStringExtra("song"));
        MusicPlayer p = Robolectric.buildActivity(MusicPlayer.class, play).setup().get();
        // A player opened on a local file path must not show its download button.
        assertNotEquals(View.VISIBLE, p.findViewById(R.id.download_btn).getVisibility());
    }
}
