/*
 * Asks for confirmation before deleting a row. On YES it deletes the file if it exists, removes
 * the path from the adapter's list and refreshes every row. When the list becomes empty it also
 * shows the activity's empty-state view. NO only cancels the dialog.
 */
package app.creation.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.dalvodex.music.downloader.mp3songdownload.Creation.MyCreationActivity;

import java.io.File;

public class DeleteClickListener implements View.OnClickListener {
    public final CreationAdapter adapter;
    public final int position;

    public DeleteClickListener(CreationAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setMessage("Are you sure you want delete this?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                File  imgFile  = new File(adapter.paths.get(position));
                // The result of delete is not checked, so the entry leaves the list even when the
                // file was already missing.
                if(imgFile.exists()){
                    imgFile.delete();
                }
                adapter.paths.remove(position);
                // A full refresh rebinds every row. Rows after the removed one shift up by one and
                // get listeners holding their new positions.
                adapter.notifyDataSetChanged();
                if (adapter.paths.size() == 0){
                    MyCreationActivity.ll_no_image.setVisibility(View.VISIBLE);
                }



            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,int which) {
                dialog.cancel();

            }
        });
        builder.show();
    }
}
