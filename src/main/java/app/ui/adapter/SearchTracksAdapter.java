/*
 * Backs the SearchTracks result list with ArtistEntry rows. getView inflates or reuses a row
 * through TrackViewHolder, shows the entry's url as title and name as artist, loads its id as an
 * image URL through Picasso, and animates the row by scroll direction. Taps on the dots icon or
 * the row container ask SearchTracks to show its item menu for that position. An empty list yields
 * one row with its container hidden.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;
import com.dalvodex.music.downloader.mp3songdownload.R;
import com.dalvodex.music.downloader.mp3songdownload.SearchTracks;

import java.util.ArrayList;

import app.fetch.ArtistEntry;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class SearchTracksAdapter extends BaseAdapter implements View.OnClickListener
{

    public Activity activity;
    /**
     * Elements must be ArtistEntry, since getView casts each one.
     */
    public ArrayList<?> items;
    public LayoutInflater inflater;
    public View view;
    /**
     * Position of the most recently bound row, compared in getView to pick the animation; starting
     * at -1 means row 0 is first treated as scrolling forward.
     */
    public int lastPosition = -1;
    public ArtistEntry item = null;

    @SuppressLint("WrongConstant")
    public SearchTracksAdapter(Activity activity, ArrayList<?> items, Resources resources)
    {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount()
    {
        // One placeholder row is reported for an empty list; getView hides its container instead
        // of binding data.
        if (items.size() <= 0) {
            return 1;
        }
        return items.size();
    }

    public Object getItem(int position)
    {
        return Integer.valueOf(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint({"WrongConstant"})
    public View getView(int position, View v, ViewGroup parent)
    {
        this.view = v;
        TrackViewHolder trackItemHolder;

        // first-time load (setup ListView item)
        if (this.view == null)  {
            this.view = inflater.inflate(R.layout.tracksitem_xml, null);
            trackItemHolder = new TrackViewHolder();
            trackItemHolder.title     = view.findViewById(R.id.tv_title);
            trackItemHolder.artist    = view.findViewById(R.id.tv_artist);
            trackItemHolder.container = view.findViewById(R.id.rl_parent);
            trackItemHolder.image     = view.findViewById(R.id.img_track);
            trackItemHolder.dots      = view.findViewById(R.id.iv_dots);
            view.setTag(trackItemHolder);
        }
        else { // recycler has returned a pre-allocated & still in-memory view instance
            trackItemHolder = (TrackViewHolder) v.getTag();
        }

        // INVISIBLE rather than GONE keeps the container's space, so the list still shows one
        // blank row.
        if (items.size() <= 0) {
            // hide the row when there are no items in current list
            trackItemHolder.container.setVisibility(View.INVISIBLE);
        }
        else
        {
            // A row reused from the empty list had its container hidden.
            trackItemHolder.container.setVisibility(View.VISIBLE);

            try {
                this.item = null;
                this.item = (ArtistEntry) items.get(position);
            }
            catch (IndexOutOfBoundsException e)
            {
                System.out.print("ERROR Exception :    " + e);
                e.printStackTrace();
            }

            final String category = this.item.url;
            final String artist   = this.item.name;

            String song = category;
            // Titles over 20 characters keep their first 19 plus "...": a 25-character url is
            // shown as 22 characters.
            if (song.length() > 20) {
                song = song.substring(0, 19) + "...";
            }
            trackItemHolder.title.setText(song);
            trackItemHolder.artist.setText(artist);

            RequestCreator imageRequest;

            // The entry's id is the image URL; empty or "noimagefound" falls back to the bundled
            // music icon, which also serves as placeholder and error image.
            if (!this.item.id.isEmpty() && !this.item.id.equals("noimagefound")) {
                imageRequest = Picasso.get().load(this.item.id);
            }
            else {
                imageRequest = Picasso.get().load(R.drawable.music_icon);
            }

            imageRequest.placeholder(R.drawable.music_icon);
            imageRequest.error(R.drawable.music_icon);
            imageRequest.into(trackItemHolder.image, null);

            // Binding a higher position than the last one, as when scrolling down, slides the row
            // up from the bottom; a lower or equal one, e.g. 3 after 8, drops it from the top.
            // Loading requires the activity to be SearchTracks.
            this.view.startAnimation(AnimationUtils.loadAnimation(
                (SearchTracks) activity,
                position > lastPosition ? R.anim.up_from_bottom : R.anim.down_from_top)
            );

            // Updated after the comparison so the next bind is judged against this row.
            lastPosition = position;

            // Replaced on every bind so a recycled row carries its current position.
            this.view.setOnClickListener(new SearchTrackClickListener(position));

            // The dots icon and the container both open the same menu anchored on the dots, using
            // the position and holder captured at this bind.
            trackItemHolder.dots.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    ((SearchTracks) activity).showItemMenu(position, trackItemHolder.dots);
                }
            });

            trackItemHolder.container.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    ((SearchTracks) activity).showItemMenu(position, trackItemHolder.dots);
                }
            });

        }

        return this.view;
    }

    public void onClick(View v)
    {
    }

    /**
     * Caches the row's child views on first inflation so reused rows skip findViewById.
     */
    public static class TrackViewHolder {
        public ImageView dots;
        public CircleImageView image;
        public RelativeLayout container;
        public TextView artist;
        public TextView title;
    }

    public class SearchTrackClickListener implements View.OnClickListener
    {
        public int position;

        public SearchTrackClickListener(int position)
        {
            this.position = position;
        }

        public void onClick(View v)
        {
            // Taps on a row do nothing while activity is set; a null activity makes throw null
            // raise a NullPointerException.
            if ((SearchTracks)SearchTracksAdapter.this.activity == null) {
                throw null;
            }
        }
    }

}
