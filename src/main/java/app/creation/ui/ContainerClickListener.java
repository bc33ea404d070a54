/*
 * Listener bound to one row of CreationAdapter; on a tap it starts MusicPlayer for the saved file
 * at that row, passing its path and file name plus fixed image and url extras.
 */
package app.creation.ui;

import android.content.Intent;
import android.view.View;

import com.dalvodex.music.downloader.mp3songdownload.AudioPlayer.MusicPlayer;

import java.io.File;

/**
 * Plays the saved file at position in MusicPlayer; the "local" url hides its download button.
 */
public class ContainerClickListener implements View.OnClickListener {
    public final CreationAdapter adapter;
    public final int position;

    public ContainerClickListener(CreationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // position is fixed when the listener is built, so this reads whatever path sits at that
        // index now.
        String path = adapter.paths.get(position);
        Intent intent = new Intent(adapter.context, MusicPlayer.class);
        intent.putExtra("song", path);
        // The last path segment, e.g. a path ending in song.mp3 gives song.mp3.
        intent.putExtra("name", new File(path).getName());
        intent.putExtra("image", "noimagefound");
        intent.putExtra("url", "local");
        adapter.context.startActivity(intent);
    }
}
