/*
 * Opens the row's image in a borderless, full-screen dialog. The image is sized square to the
 * screen width and loaded straight from its stored path.
 */
package app.creation.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvodex.music.downloader.mp3songdownload.R;

public class ImageZoomClickListener implements View.OnClickListener {
    public final CreationAdapter adapter;
    public final int position;

    public ImageZoomClickListener(CreationAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Dialog zoomDialog = new Dialog(adapter.context);
        DisplayMetrics metrics = new DisplayMetrics();
        // A color value of 0 is fully transparent, so the dialog window shows no background of its
        // own.
        zoomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        zoomDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Window features have to be requested before setContentView. The value 1 is
        // Window.FEATURE_NO_TITLE.
        zoomDialog.requestWindowFeature(1);
        zoomDialog.cancel();
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, which hides the status bar while the
        // dialog is up.
        zoomDialog.getWindow().setFlags(1024, 1024);

        zoomDialog.setContentView(R.layout.s_creation_image);
        ImageView imageView = zoomDialog.findViewById(R.id.iv_creationzoom);
        // Width and height both take the screen width in pixels, giving a square. On a screen 1080
        // pixels wide the image is 1080 by 1080, with a layout weight of 17.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(adapter.context.getResources().getDisplayMetrics().widthPixels, adapter.context.getResources().getDisplayMetrics().widthPixels, 17.0f));
        Uri uri = Uri.parse(adapter.paths.get(position));
        imageView.setImageURI(uri);
        zoomDialog.show();


    }
}
