/*
 * Two device helpers. One scans the running services for an exact class name. The other queries
 * the media store for every music file, ordered by title, and builds a SongEntry for each. The
 * song fields use the mapping the loadSongs comment gives, so readers of songList and cachedList
 * must use it too.
 */
package util;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

import app.fetch.SongEntry;

public class ServiceUtils {

    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. getClassName gives the fully qualified
        // name, so callers must pass that form.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The audio files the media store lists: the title in id, the artist in url and the file in
     * artistName, as the song list's readers take them.
     */
    public static ArrayList<SongEntry> loadSongs(Context context) {
        ArrayList<SongEntry> songs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        // A null cursor yields an empty list; otherwise the cursor is closed after the full pass.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SongEntry song = new SongEntry();
                song.id = cursor.getString(0);
                song.url = cursor.getString(1);
                song.artistName = cursor.getString(2);
                songs.add(song);
            }
            cursor.close();
        }
        return songs;
    }
}
