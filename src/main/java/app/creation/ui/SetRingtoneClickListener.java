/*
 * Makes a row's audio file the default ringtone after a YES in a confirmation dialog. It fills
 * ContentValues describing the file, queries MediaStore for the row whose DATA column equals the
 * path, and updates that row. It then passes a Uri built from the row's id to RingtoneManager and
 * reports the outcome in a toast. When no matching row is found, nothing is written and no message
 * appears.
 */
package app.creation.ui;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;

public class SetRingtoneClickListener implements View.OnClickListener {
    public final CreationAdapter adapter;
    public final int position;

    public SetRingtoneClickListener(CreationAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setMessage("Set Audio as Ringtone?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Context context = adapter.context;
                String path = adapter.paths.get(position);
                // A null path skips the whole step without any feedback to the user.
                if (path != null) {
                    File file = new File(path);
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                    // Takes the text after the last slash. For example, /a/b/tone.mp3 gives
                    // tone.mp3, and a path with no slash makes lastIndexOf return -1, so the whole
                    // path is kept.
                    values.put(MediaStore.MediaColumns.TITLE, path.substring(path.lastIndexOf("/") + 1));
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    values.put(MediaStore.MediaColumns.SIZE, file.length());
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.TRUE);

                    // Chooses the internal or the external audio table depending on where the path
                    // lies, and both the query and the update target that table.
                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
                    final Cursor cursor = context.getContentResolver().query(uri, null,
                            MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
                    // Only an existing row is changed and nothing is inserted, so a file that
                    // MediaStore has not indexed falls into the else branch.
                    if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                        // A null projection returns every column, and column 0 is read as the id
                        // that gets appended to the table Uri. Long.valueOf throws if that text is
                        // not a number.
                        String rowId = cursor.getString(0);
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.TRUE);
                        // The update uses the same DATA filter as the query, so every row with
                        // this path gets the new values.
                        context.getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                        Uri newUri = ContentUris.withAppendedId(uri, Long.valueOf(rowId));
                        // Setting the default can throw, e.g. SecurityException without
                        // WRITE_SETTINGS. The error is printed and told in a toast of its own.
                        try {
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                            Toast.makeText(context, "Set as Ringtone Successfully." , Toast.LENGTH_SHORT).show();
                        } catch (Throwable t) {
                            t.printStackTrace();
                            Toast.makeText(context, "Ringtone could not be set." , Toast.LENGTH_SHORT).show();
                        }

                        // The catch above takes any Throwable, so this close still runs when
                        // setting the default ringtone fails.
                        cursor.close();
                    } else if (cursor != null) {
                        cursor.close();
                    }
                }

            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
