/*
 * Backs the TracksListing screen with SongEntry rows. getView inflates or reuses a row via
 * TrackViewHolder, shows the entry's id as title and url as the second line, loads its title as an
 * image URL through Picasso, and picks an entry animation from scroll direction. Tapping the dots
 * icon or the row container calls showTrackMenu for that position. An empty list is reported as
 * one row whose container is hidden.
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
import com.dalvodex.music.downloader.mp3songdownload.TracksListing;

import java.util.ArrayList;

import app.fetch.SongEntry;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class TracksListingAdapter extends BaseAdapter implements View.OnClickListener
{

    public Activity activity;
    /**
     * Must hold SongEntry objects; getView casts each element it binds.
     */
    public ArrayList<?> items;
    public LayoutInflater inflater;
    public View view;
    /**
     * Last bound position; the -1 start makes row 0 count as a forward move.
     */
    public int lastPosition = -1;
    public SongEntry item = null;

    @SuppressLint("WrongConstant")
    public TracksListingAdapter(Activity activity, ArrayList<?> items, Resources resources)
    {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount()
    {
        // Returning 1 for an empty list keeps one row on screen, which getView then hides.
        if (items.size() <= 0) {
            return 1;
        }
        else {
            return this.items.size();
        }
    }

    public Object getItem(int position)
    {
        return Integer.valueOf(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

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

        // INVISIBLE keeps the placeholder row's space in the list, unlike GONE.
        if (this.items.size() <= 0) {
            // hide the row when there are no items in current list
            trackItemHolder.container.setVisibility(View.INVISIBLE);
        }
        else
        {
            // A recycled row may be the hidden one shown while the list was empty.
            trackItemHolder.container.setVisibility(View.VISIBLE);
            this.item = null;
            // No range check is needed here: the ListView passes positions below getCount, which
            // equals items.size() whenever the list is non-empty.
            this.item = (SongEntry) this.items.get(position);
            final String category = this.item.id;
            final String artist   = this.item.url;

            String catName = category;
            // Titles over 15 characters become the first 14 plus "...", so an 18-character id
            // shows as 17; exactly 15 stays whole.
            if (catName.length() > 15) {
                catName = catName.substring(0, 14) + "...";
            }
            trackItemHolder.title.setText(catName);
            trackItemHolder.artist.setText(artist);

            RequestCreator imageRequest;

            // Empty or "noimagefound" image values fall back to the bundled music icon, which is
            // also the placeholder and error image.
            if (!this.item.title.isEmpty() && !this.item.title.equals("noimagefound")) {
                imageRequest = Picasso.get().load(this.item.title);
            }
            else {
                imageRequest = Picasso.get().load(R.drawable.music_icon);
            }

            imageRequest.placeholder(R.drawable.music_icon);
            imageRequest.error(R.drawable.music_icon);
            imageRequest.into(trackItemHolder.image, null);

            // Scrolling down (position above lastPosition, e.g. 6 after 5) plays up_from_bottom;
            // otherwise down_from_top. The cast requires the activity to be TracksListing.
            this.view.startAnimation(AnimationUtils.loadAnimation(
                (TracksListing) this.activity,
                position > lastPosition ? R.anim.up_from_bottom : R.anim.down_from_top)
            );

            lastPosition = position;

            // Set anew on each bind so a recycled row refers to its current position.
            this.view.setOnClickListener(new TrackClickListener(position));

            // Both the dots icon and the container open the track menu anchored on the dots view,
            // using the position captured at this bind.
            trackItemHolder.dots.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    ((TracksListing) activity).showTrackMenu(position, trackItemHolder.dots);
                }
            });

            trackItemHolder.container.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    ((TracksListing) activity).showTrackMenu(position, trackItemHolder.dots);
                }
            });

        }

        return this.view;
    }

    public void onClick(View v)
    {
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and read back from the
     * view tag on reuse.
     */
    public static class TrackViewHolder {
        public ImageView dots;
        public CircleImageView image;
        public RelativeLayout container;
        public TextView artist;
        public TextView title;
    }

    public class TrackClickListener implements View.OnClickListener
    {
        public int position;

        public TrackClickListener(int position)
        {
            this.position = position;
        }

        public void onClick(View v)
        {
            // Row taps perform no action while activity is set; with a null activity, throw null
            // raises a NullPointerException.
            if ((TracksListing)TracksListingAdapter.this.activity == null) {
                throw null;
            }
        }
    }

}
