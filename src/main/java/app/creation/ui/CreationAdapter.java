/*
 * Binds a list of file paths to RecyclerView rows. Each row shows a Glide preview, the file name
 * and a set of buttons. Each bind gives the image, the container and the delete, share and set-as
 * buttons their own listener, which holds this adapter and the row position. Those listeners read
 * the public context and paths fields directly. DeleteClickListener also removes entries from
 * paths itself and then notifies this adapter.
 */
package app.creation.ui;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalvodex.music.downloader.mp3songdownload.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CreationAdapter extends RecyclerView.Adapter {

    //Selected Item
    public ArrayList<String> selectedItems = new ArrayList<>();
    public Context context;
    /**
     * Holds the caller's list itself, not a copy. Removals made through the listeners therefore
     * change the caller's list too, and getItemCount follows its size.
     */
    public ArrayList<String> paths;

    static {
        new DecimalFormat("#.##");
    }

    public CreationAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
        new SparseBooleanArray(selectedItems.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v;
        // Inflating against the parent with attachToRoot set to false gives the row the parent's
        // layout params and leaves attaching the row to RecyclerView.
        v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.s_mycreation_item, viewGroup, false);
        return new CreationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        CreationViewHolder holder = (CreationViewHolder) viewHolder;
        // The launcher icon shows until Glide finishes loading. centerCrop fills the view and
        // crops the edges of images whose aspect ratio differs from the view's.
        Glide.with(context).load(paths.get(i)).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher).centerCrop()).into(holder.image);

        // Fresh listeners are made on every bind, so a recycled holder drops the old position and
        // the listeners capture the position now being bound.
        holder.image.setOnClickListener(new ImageZoomClickListener(this, i));
        holder.container.setOnClickListener(new ContainerClickListener(this, i));
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, i));
        holder.shareButton.setOnClickListener(new ShareClickListener(this, i));
        holder.setAsButton.setOnClickListener(new SetRingtoneClickListener(this, i));


        // The title is the last path segment only. For example, /music/x/song.mp3 shows as
        // song.mp3.
        holder.title.setText(new File(paths.get(i)).getName());
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class CreationViewHolder extends RecyclerView.ViewHolder {

        public ImageView image,deleteButton,shareButton,setAsButton;
        public TextView title;
        public RelativeLayout container;

        public CreationViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.iv_creationimage);
            title = v.findViewById(R.id.txtTitle);
            container = v.findViewById(R.id.rel);
            deleteButton = v.findViewById(R.id.ic_delete);
            shareButton = v.findViewById(R.id.ic_share);
            setAsButton = v.findViewById(R.id.ic_set_as);

        }
    }

}
