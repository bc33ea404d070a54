/*
 * Backs a ListView of SongEntry rows for CategoriesActivity. getView inflates or reuses a row,
 * shows each entry's id as the caption and loads its title as an image URL through Picasso. A
 * per-row CategoryClickListener records the tapped position in the activity and opens
 * TracksListing with extras describing that entry. An empty list still yields one row, left
 * unbound.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvodex.music.downloader.mp3songdownload.CategoriesActivity;
import com.dalvodex.music.downloader.mp3songdownload.R;
import com.dalvodex.music.downloader.mp3songdownload.TracksListing;

import java.util.ArrayList;

import app.fetch.SongEntry;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class CategoriesAdapter extends BaseAdapter implements View.OnClickListener
{

    public Activity activity;
    /**
     * Elements must be SongEntry, since getView casts each one.
     */
    public ArrayList<?> items;
    /**
     * Each adapter keeps its own activity's inflater, so a closed screen is not held by a static.
     */
    public LayoutInflater inflater = null;
    public SongEntry item = null;
    public View view;

    @SuppressLint("WrongConstant")
    public CategoriesAdapter(Activity activity, ArrayList<?> items, Resources resources) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Reports one row for an empty list so the ListView still draws a row; getView then returns
     * that row without binding any data.
     */
    public int getCount()
    {
        if (this.items.size() <= 0) {
            return 1;
        }

        return this.items.size();
    }

    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View v, ViewGroup parent)  {
        this.view = v;

        CategoryViewHolder categoryItemHolder;

        // first-time load (setup ListView item)
        if (this.view == null) {
            // Inflated without a parent, so the ListView attaches the returned view itself.
            this.view = inflater.inflate(R.layout.trackscustom_xml, null);
            categoryItemHolder = new CategoryViewHolder();
            categoryItemHolder.title = view.findViewById(R.id.textviewsongs);
            categoryItemHolder.icon  = view.findViewById(R.id.flagsongs);
            view.setTag(categoryItemHolder);
        }
        else { // recycler has returned a pre-allocated & still in-memory view instance
            categoryItemHolder = (CategoryViewHolder) v.getTag();
        }

        // load item-data into view
        if (this.items.size() > 0)
        {
            this.item = null;
            // Reassigned on every call, so the item field only reflects the most recently bound
            // row.
            this.item = (SongEntry) items.get(position);

            final String category = item.id;
            final String image = item.title;

            String song = category;

            RequestCreator imageRequest;

            // An empty title or the marker "noimagefound" loads the bundled music icon instead of
            // a URL.
            if (!image.isEmpty() && !image.equals("noimagefound")) {
                imageRequest = Picasso.get().load(image);
            }
            else {
                imageRequest = Picasso.get().load(R.drawable.music_icon);
            }

            imageRequest.placeholder(R.drawable.music_icon);
            imageRequest.error(R.drawable.music_icon);
            imageRequest.into(categoryItemHolder.icon, null);

            // Captions over 15 characters are cut to their first 14 plus "...": a 20-character id
            // becomes 17 characters, while one of exactly 15 is left whole.
            if(song.length()>15)
            {
                song=song.substring(0,14)+"...";
            }

            categoryItemHolder.title.setText(song);
            // A fresh listener is set on each bind so a recycled row opens the entry at its
            // current position, not the one it showed before.
            this.view.setOnClickListener(new CategoryClickListener(position));
        }

        return this.view;
    }

    public void onClick(View v)
    {
    }

    public static class CategoryViewHolder {
        public ImageView icon;
        public TextView  title;
    }

    public class CategoryClickListener implements View.OnClickListener
    {
        public int position;

        public CategoryClickListener(int position)
        {
            this.position=position;
        }

        public void onClick(View v)
        {
            // Requires the adapter's activity to be a CategoriesActivity; any other activity makes
            // this cast throw ClassCastException on tap.
            CategoriesActivity categoriesActivity = (CategoriesActivity) activity;
            categoriesActivity.selectedPosition = position;

            // The position comes from this adapter but indexes the activity's categories list, so
            // the tapped row only matches while that list and items are in the same order.
            SongEntry song = categoriesActivity.categories.get(position);
            Intent localIntent = new Intent(activity, TracksListing.class);

            String songStr = song.artistName;
            String catNameStr = song.id;
            String imageStr = song.title;

            // The type extra is only added for "albums" or "artists"; any other categoryType
            // leaves it out.
            if (((CategoriesActivity) activity).categoryType.equals("albums"))
            {
                localIntent.putExtra("type", "albums");
            }
            if (((CategoriesActivity) activity).categoryType.equals("artists"))
            {
                localIntent.putExtra("type", "artists");
            }

            // songid carries artistName, cat_name the id shown as caption, and image the title
            // used as the icon URL.
            localIntent.putExtra("songid", songStr);
            localIntent.putExtra("server", "server1");
            localIntent.putExtra("cat_name", catNameStr);
            localIntent.putExtra("image", imageStr);
            activity.startActivity(localIntent);
            // Called right after startActivity so the slide animations apply to this transition.
            activity.overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);
        }
    }
}
