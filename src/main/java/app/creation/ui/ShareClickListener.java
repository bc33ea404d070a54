/*
 * Shares the row's file through the system chooser as an audio stream. It attaches a text message
 * with the app name and a store link built from the package name.
 */
package app.creation.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.dalvodex.music.downloader.mp3songdownload.R;

import java.io.File;

public class ShareClickListener implements View.OnClickListener {
    public final CreationAdapter adapter;
    public final int position;

    public ShareClickListener(CreationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String path = adapter.paths.get(position);
        path = path.replace("file:///","");

        Uri uri;
        // From API 23 on, a FileProvider content Uri is used. The authority has to match a
        // provider declared in the manifest, or getUriForFile throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(adapter.context, "com.dalvodex.music.downloader.mp3songdownload.provider", new File(path));
        }else{
            uri = Uri.fromFile(new File(path));
        }
        Intent intent =new Intent("android.intent.action.SEND");
        intent.setType("audio/*"); //share only audio
        String message = adapter.context.getResources().getString(R.string.app_name) + " Create By : " + "https://play.google.com/store/apps/details?id=" +
                adapter.context.getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT,message); //added message with audio
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(Intent.createChooser(intent, "Share with"));

    }


}
