/*
 * Adapter that shows each AppItem from the given list as a row inflated from s_app_item.
 * onCreateViewHolder builds a holder that finds the icon and name views once, and onBindViewHolder
 * fills them for a position and sets a tap listener. The list reference passed in is kept as is,
 * so its size and order at bind time decide what appears.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvodex.music.downloader.mp3songdownload.R;

import java.util.ArrayList;

import model.AppItem;

/**
 * More-apps grid: icon and name of each app; a tap opens the app's link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    public Context context;
    public ArrayList<AppItem> apps;

    public AppListAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.s_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // Final so the click listener can capture it; each bind replaces the row's listener, so a
        // recycled row opens the app it now shows.
        final AppItem app = apps.get(position);
        holder.name.setText(app.appName);
        // Glide loads appIcon into the row's icon view without blocking the bind.
        Glide.with(context).load(app.appIcon).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // appLink is parsed into a Uri and handed to whatever activity handles ACTION_VIEW
                // for it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.appLink)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public AppViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_app_icon);
            name = (TextView) view.findViewById(R.id.tv_app_name);
        }
    }
}
