/*
 * Turns JSON response text from a music service into lists of strings that a caller reads once
 * loading turns false. Each parse method walks one array of records and appends one value per
 * record to each list it fills. Where a key is absent or its value empty, it appends a fixed
 * placeholder instead, so outside parseArtistWithTracks the lists one call fills grow together.
 * resultCount is static, so a count written through one instance is the count every other instance
 * reads. readStream turns a response stream into the text the parse methods take, while
 * parseSongDetail fills three single fields instead of the lists.
 */
package app.fetch;

import android.annotation.SuppressLint;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns several JSON response shapes into lists of strings. Every parse method appends to the
 * lists and none clears them, so parsing twice on one instance adds to the earlier results. When
 * any step throws, the stack trace is printed and loading becomes false with a count of 0, so a
 * caller waiting on it lists nothing; entries added before the failure remain.
 */
public class MusicResponseParser {

    //variables
    public static int resultCount = 0;

    /**
     * Which lists a method fills depends on the method, and the names don't always match the
     * content: parseAlbumList stores album ids in audioUrls, and parseArtistInfo stores author
     * names in titles. Within one call of any method other than parseArtistWithTracks, the same
     * index in each list it fills refers to the same record.
     */
    public ArrayList<String> albumIds = new ArrayList<>();
    public ArrayList<String> albumNames = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<String> imageUrls = new ArrayList<>();
    public ArrayList<String> ids = new ArrayList<>();
    public ArrayList<String> audioUrls = new ArrayList<>();
    public ArrayList<String> artistIds = new ArrayList<>();
    public ArrayList<String> artistNames = new ArrayList<>();

    /** Empty until a song detail gives one, as for a song the server has no file for. */
    public String listenUrl = "";
    /**
     * Set only by parseSongDetail, which overwrites these on each call instead of appending; they
     * stay as they were, null at first, if that parse throws before reaching them.
     */
    public String logoUrl;
    public String artistName;
    /**
     * Volatile so a thread polling it sees the write made at the end of a parse. It is true from
     * construction and becomes false when a parse ends, with or without an exception.
     */
    public volatile boolean loading = true;
    /**
     * Holds the raw tracks text of the artist being handled in parseArtistWithTracks. Afterwards
     * it keeps the last artist's text, or "[]" when that artist had none, and it is null before
     * any such parse.
     */
    public String tracksJson;
    public String url = null;

    /**
     * Only stores the address: the constructor fetches and parses nothing, so the caller must pass
     * the response text to a parse method itself.
     */
    public MusicResponseParser(String url){
        this.url = url;
    }

    // Reads the whole stream into one string
    public static String readStream(InputStream is){
        // The delimiter \\A matches only at the start of input, so the Scanner's first token is
        // the whole stream, decoded with the platform's default charset.
        Scanner s = new Scanner(is).useDelimiter("\\A");
        // An empty stream has no token, so the result is the empty string rather than the
        // exception next() would throw.
        return s.hasNext() ? s.next() : "";
    }

    @SuppressLint("NewApi")
    public void parseAlbumList(String data){
        try{
            // The top-level text must be a JSON object; anything else throws and lands in the
            // catch, which reports 0 results.
            JSONObject jObject = new JSONObject(data);
            // A missing "albumList" key is not treated as an error: nothing is printed, the count
            // becomes 0 and loading still ends.
            if(jObject.has("albumList")) {
                JSONArray songsArray = jObject.getJSONArray("albumList");
                for (int r = 0; r < songsArray.length(); r++) {
                    JSONObject i = songsArray.getJSONObject(r);
                    // An entry counts as present only when the key exists and its value is
                    // non-empty. Otherwise a placeholder is appended, so each record still adds
                    // exactly one value to each list.
                    if (i.has("album_id") && !i.getString("album_id").isEmpty() && !i.getString("album_id").equals("") && !(i.getString("album_id") == null)) {
                        // Album ids go into audioUrls, so for this response audioUrls holds ids
                        // rather than audio addresses, and resultCount below is taken from it.
                        audioUrls.add(i.getString("album_id"));
                    }
                    else audioUrls.add("No Url Found");
                    if (i.has("pic_big") && !i.getString("pic_big").isEmpty() && !i.getString("pic_big").equals("") && !(i.getString("pic_big") == null)) {
                        imageUrls.add(i.getString("pic_big"));
                    }
                    else imageUrls.add("noimagefound");
                    if (i.has("title") && !i.getString("title").isEmpty() && !i.getString("title").equals("") && !(i.getString("title") == null)) {
                        // Emphasis tags are stripped, so "Blue <em>Moon</em>" becomes "Blue Moon";
                        // replaceAll takes a regular expression, but these patterns contain no
                        // special characters.
                        titles.add(i.getString("title").replaceAll("<em>","").replaceAll("</em>",""));
                    }
                    else titles.add("No Name Found");
                }
                // The count is the whole list size, including anything a previous parse appended:
                // parsing 3 albums after an earlier 5 gives 8.
                resultCount = audioUrls.size();
            }else{
                resultCount = 0;
            }
            loading = false;
        }catch(Exception e){
            e.printStackTrace();
            resultCount = 0;
            loading = false;
        }

    }

    @SuppressLint("NewApi")
    public void parseAlbumInfo(String data){
        try{
            JSONObject jObject1 = new JSONObject(data);
            // The "result" value is read as text and parsed a second time, so the outer object
            // must carry it under that exact key or the catch runs.
            String rawdata = jObject1.getString("result");
            JSONObject jObject = new JSONObject(rawdata);
            // Without "album_info" the count is 0 with no error, but once it is present, a missing
            // "album_list" array throws and is handled by the catch.
            if(jObject.has("album_info")) {
                JSONObject infoObject = jObject.getJSONObject("album_info");
                JSONArray songsArray = infoObject.getJSONArray("album_list");
                for (int r = 0; r < songsArray.length(); r++) {
                    JSONObject i = songsArray.getJSONObject(r);
                    if (i.has("album_id") && !i.getString("album_id").isEmpty() && !i.getString("album_id").equals("") && !(i.getString("album_id") == null)) {
                        audioUrls.add(i.getString("album_id"));
                    }
                    else audioUrls.add("No Url Found");
                    // Unlike parseAlbumList, this reads the small picture, pic_small, into
                    // imageUrls.
                    if (i.has("pic_small") && !i.getString("pic_small").isEmpty() && !i.getString("pic_small").equals("") && !(i.getString("pic_small") == null)) {
                        imageUrls.add(i.getString("pic_small"));
                    }
                    else imageUrls.add("noimagefound");
                    if (i.has("title") && !i.getString("title").isEmpty() && !i.getString("title").equals("") && !(i.getString("title") == null)) {
                        titles.add(i.getString("title").replaceAll("<em>","").replaceAll("</em>",""));
                    }
                    else titles.add("No Name Found");
                }
                resultCount = audioUrls.size();
            }else{
                resultCount = 0;
            }
            loading = false;
        }catch(Exception e){
            e.printStackTrace();
            resultCount = 0;
            loading = false;
        }

    }

    @SuppressLint("NewApi")
    public void parseArtistList(String data){
        try{
            JSONObject jObject = new JSONObject(data);
            // Same flow as parseAlbumList, applied to an "artist" array: ids go to audioUrls,
            // avatar_middle to imageUrls and name to titles.
            if(jObject.has("artist")) {
                JSONArray songsArray = jObject.getJSONArray("artist");
                for (int r = 0; r < songsArray.length(); r++) {
                    JSONObject i = songsArray.getJSONObject(r);
                    if (i.has("artist_id") && !i.getString("artist_id").isEmpty() && !i.getString("artist_id").equals("") && !(i.getString("artist_id") == null)) {
                        audioUrls.add(i.getString("artist_id"));
                    }
                    else audioUrls.add("No Url Found");
                    if (i.has("avatar_middle") && !i.getString("avatar_middle").isEmpty() && !i.getString("avatar_middle").equals("") && !(i.getString("avatar_middle") == null)) {
                        imageUrls.add(i.getString("avatar_middle"));
                    }
                    else imageUrls.add("noimagefound");
                    if (i.has("name") && !i.getString("name").isEmpty() && !i.getString("name").equals("") && !(i.getString("name") == null)) {
                        titles.add(i.getString("name").replaceAll("<em>","").replaceAll("</em>",""));
                    }
                    else titles.add("No Name Found");
                }
                resultCount = audioUrls.size();
            }else{
                resultCount = 0;
            }
            loading = false;
        }catch(Exception e){
            e.printStackTrace();
            resultCount = 0;
            loading = false;
        }

    }

    @SuppressLint("NewApi")
    public void parseArtistInfo(String data){
        try{
            JSONObject jObject1 = new JSONObject(data);
            // Same double parse as parseAlbumInfo, here with "artist_info" holding an
            // "artist_list" array.
            String rawdata = jObject1.getString("result");
            JSONObject jObject = new JSONObject(rawdata);
            if(jObject.has("artist_info")) {
                JSONObject infoObject = jObject.getJSONObject("artist_info");
                JSONArray songsArray = infoObject.getJSONArray("artist_list");
                for (int r = 0; r < songsArray.length(); r++) {
                    JSONObject i = songsArray.getJSONObject(r);
                    if (i.has("artist_id") && !i.getString("artist_id").isEmpty() && !i.getString("artist_id").equals("") && !(i.getString("artist_id") == null)) {
                        audioUrls.add(i.getString("artist_id"));
                    }
                    else audioUrls.add("No Url Found");
                    if (i.has("avatar_middle") && !i.getString("avatar_middle").isEmpty() && !i.getString("avatar_middle").equals("") && !(i.getString("avatar_middle") == null)) {
                        imageUrls.add(i.getString("avatar_middle"));
                    }
                    else imageUrls.add("noimagefound");
                    // The display name comes from "author" here, not from "name" as in
                    // parseArtistList.
                    if (i.has("author") && !i.getString("author").isEmpty() && !i.getString("author").equals("") && !(i.getString("author") == null)) {
                        titles.add(i.getString("author").replaceAll("<em>","").replaceAll("</em>",""));
                    }
                    else titles.add("No Name Found");
                }
                resultCount = audioUrls.size();
            }else{
                resultCount = 0;
            }
            loading = false;
        }catch(Exception e){
            e.printStackTrace();
            resultCount = 0;
            loading = false;
        }

    }

    @SuppressLint("NewApi")
    public void parseSearchResults(String data){
        try{
            JSONObject jObject = new JSONObject(data);
            // Here "results" is read as text and parsed into an array, so each element is one
            // result and a non-array value throws into the catch.
            String rawdata = jObject.getString("results");
            JSONArray jarray = new JSONArray(rawdata);
            for(int i=0;i<jarray.length();i++){
                JSONObject i1 = jarray.getJSONObject(i);
                // Unlike the other keys, an id is kept whenever the key exists, even if its value
                // is empty; only a missing key yields the placeholder.
                if (i1.has("id")) {
                    ids.add(i1.getString("id"));
                }
                else{
                    ids.add("No id Found");
                }
                if (i1.has("image") && !i1.getString("image").isEmpty() && !i1.getString("image").equals("") && !(i1.getString("image") == null)) {
                    imageUrls.add(i1.getString("image"));
                }
                else imageUrls.add("noimagefound");
                if (i1.has("audio") && !i1.getString("audio").isEmpty() && !i1.getString("audio").equals("") && !(i1.getString("audio") == null)) {
                    audioUrls.add(i1.getString("audio"));
                }
                else audioUrls.add("No Url Found");
                if (i1.has("name") && !i1.getString("name").isEmpty() && !i1.getString("name").equals("") && !(i1.getString("name") == null)) {
                    // Names are stored as sent; unlike the album and artist methods, no <em> tags
                    // are removed here.
                    titles.add(i1.getString("name"));
                }
                else titles.add("No Name Found");
                if (i1.has("artist_name") && !i1.getString("artist_name").isEmpty() && !i1.getString("artist_name").equals("") && !(i1.getString("artist_name") == null)) {
                    artistNames.add(i1.getString("artist_name"));
                }
                else artistNames.add("No Artist Found");
                if (i1.has("album_name") && !i1.getString("album_name").isEmpty() && !i1.getString("album_name").equals("") && !(i1.getString("album_name") == null)) {
                    albumNames.add(i1.getString("album_name"));
                }
                else albumNames.add("No Album Found");
            }
            // Six lists grow by one per result, and the count is taken from ids, which also
            // includes results appended by earlier parses.
            resultCount = ids.size();
            loading = false;
        }catch(Exception e){
                e.printStackTrace();
            resultCount = 0;
            loading = false;
            }

    }

    @SuppressLint("NewApi")
    public void parseArtistWithTracks(String data){
        try{
            JSONObject jObject = new JSONObject(data);
            // Each element of "results" is an artist whose "tracks" value holds that artist's own
            // array of tracks.
            String rawdata = jObject.getString("results");
            JSONArray jarray = new JSONArray(rawdata);
            for(int i=0;i<jarray.length();i++) {
                JSONObject i1 = jarray.getJSONObject(i);
                // imageUrls and artistNames get one entry per artist, while ids, titles and
                // audioUrls below get one per track, so indexes in the two groups don't line up:
                // two artists with 3 and 0 tracks leave 2 images and 3 ids.
                if (i1.has("image") && !i1.getString("image").isEmpty() && !i1.getString("image").equals("") && !(i1.getString("image") == null)) {
                    imageUrls.add(i1.getString("image"));
                }
                else imageUrls.add("noimagefound");
                if (i1.has("name") && !i1.getString("name").isEmpty() && !i1.getString("name").equals("") && !(i1.getString("name") == null)) {
                    artistNames.add(i1.getString("name"));
                }
                else artistNames.add("No Artist Name Found");
                if (i1.has("tracks")) {
                    tracksJson = i1.getString("tracks");
                }
                // An artist without "tracks" adds none, not the previous artist's again.
                else tracksJson = "[]";
                // The tracks text must be a JSON array; anything else throws into the catch
                // partway through the artists.
                JSONArray jsonarray = new JSONArray(tracksJson);
                for(int p=0;p<jsonarray.length();p++){
                    JSONObject i2 = jsonarray.getJSONObject(p);
                    if (i2.has("id")) {
                        ids.add(i2.getString("id"));
                    }
                    else{
                        ids.add("No id Found");
                    }
                    if (i2.has("name") && !i2.getString("name").isEmpty() && !i2.getString("name").equals("") && !(i2.getString("name") == null)) {
                        titles.add(i2.getString("name"));
                    }
                    else titles.add("No Name Found");
                    if (i2.has("audio") && !i2.getString("audio").isEmpty() && !i2.getString("audio").equals("") && !(i2.getString("audio") == null)) {
                        audioUrls.add(i2.getString("audio"));
                    }
                    else audioUrls.add("No Url Found");
                }
            }
            // The count is the number of tracks, not artists.
            resultCount = ids.size();
            loading = false;
        }catch(Exception e){
            e.printStackTrace();
            resultCount = 0;
            loading = false;
        }

    }

    @SuppressLint("NewApi")
    public void parseSongSearch(String data) {
        try {
            JSONObject jObject = new JSONObject(data);
            // The "data" value is text holding an object whose "songs" array lists the matches;
            // only titles and ids are filled.
            String rawdata = jObject.getString("data");
            JSONObject jsonobject = new JSONObject(rawdata);
            JSONArray jarray = jsonobject.getJSONArray("songs");
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject i1 = jarray.getJSONObject(i);
                if (i1.has("song_name") && !i1.getString("song_name").isEmpty() && !i1.getString("song_name").equals("") && !(i1.getString("song_name") == null)) {
                    titles.add(i1.getString("song_name"));
                }
                else titles.add("No Name Found");
                if (i1.has("song_id") && !i1.getString("song_id").isEmpty() && !i1.getString("song_id").equals("") && !(i1.getString("song_id") == null)) {
                    ids.add(i1.getString("song_id"));
                }
                else ids.add("No Id Found");
            }
            resultCount = ids.size();
            loading = false;
        } catch (Exception e) {
            e.printStackTrace();
            resultCount = 0;
            loading = false;
        }
    }

    @SuppressLint("NewApi")
    public void parseSongData(String data){
        try {
            JSONObject jObject = new JSONObject(data);
            // Here "data" must be an array itself, unlike parseSongSearch, where it wraps an
            // object with a "songs" array.
            JSONArray jarray = jObject.getJSONArray("data");
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject i1 = jarray.getJSONObject(i);
                // Placeholder spelling differs from method to method ("No ID Found" here, "No Id
                // Found" in parseSongSearch), so a caller testing for a missing value must match
                // the exact text of the method it called.
                if (i1.has("song_id") && !i1.getString("song_id").isEmpty() && !i1.getString("song_id").equals("") && !(i1.getString("song_id") == null)) {
                    ids.add(i1.getString("song_id"));
                }
                else ids.add("No ID Found");
                if (i1.has("song_name") && !i1.getString("song_name").isEmpty() && !i1.getString("song_name").equals("") && !(i1.getString("song_name") == null)) {
                    titles.add(i1.getString("song_name"));
                }
                else titles.add("No name Found");
            }
            resultCount = ids.size();
            loading = false;
        }catch(Exception e){
            e.printStackTrace();
            resultCount = 0;
            loading = false;
        }
    }

    @SuppressLint("NewApi")
    public void parseSongsWithFiles(String data){
        try{
            JSONObject jObject = new JSONObject(data);
            // Same layout as parseSongSearch, but each song fills eight lists, giving it its file,
            // logo, artist and album alongside its name and id.
            String rawdata = jObject.getString("data");
            JSONObject jsonobject = new JSONObject(rawdata);
            JSONArray jarray = jsonobject.getJSONArray("songs");
            for(int i=0;i<jarray.length();i++) {
                JSONObject i1 = jarray.getJSONObject(i);
                if (i1.has("song_name") && !i1.getString("song_name").isEmpty() && !i1.getString("song_name").equals("") && !(i1.getString("song_name") == null)) {
                    titles.add(i1.getString("song_name"));
                }
                else titles.add("No Name Found");
                if (i1.has("song_id") && !i1.getString("song_id").isEmpty() && !i1.getString("song_id").equals("") && !(i1.getString("song_id") == null)) {
                    ids.add(i1.getString("song_id"));
                }
                else ids.add("No Id Found");
                if (i1.has("listen_file") && !i1.getString("listen_file").isEmpty() && !i1.getString("listen_file").equals("") && !(i1.getString("listen_file") == null)) {
                    audioUrls.add(i1.getString("listen_file"));
                }
                else audioUrls.add("No Url Found");
                // A missing logo becomes "No image Found", not the "noimagefound" used by the
                // other methods, so a check for a missing image depends on which method filled the
                // list.
                if (i1.has("album_logo") && !i1.getString("album_logo").isEmpty() && !i1.getString("album_logo").equals("") && !(i1.getString("album_logo") == null)) {
                    imageUrls.add(i1.getString("album_logo"));
                }
                else imageUrls.add("No image Found");
                if (i1.has("artist_name") && !i1.getString("artist_name").isEmpty() && !i1.getString("artist_name").equals("") && !(i1.getString("artist_name") == null)) {
                    artistNames.add(i1.getString("artist_name"));
                }
                else artistNames.add("No artist Found");
                if (i1.has("artist_id") && !i1.getString("artist_id").isEmpty() && !i1.getString("artist_id").equals("") && !(i1.getString("artist_id") == null)) {
                    artistIds.add(i1.getString("artist_id"));
                }
                else artistIds.add("No artist ID Found");
                if (i1.has("album_id") && !i1.getString("album_id").isEmpty() && !i1.getString("album_id").equals("") && !(i1.getString("album_id") == null)) {
                    albumIds.add(i1.getString("album_id"));
                }
                else albumIds.add("No album ID Found");
                if (i1.has("album_name") && !i1.getString("album_name").isEmpty() && !i1.getString("album_name").equals("") && !(i1.getString("album_name") == null)) {
                    albumNames.add(i1.getString("album_name"));
                }
                else albumNames.add("No album Found");
            }
            // Counted from audioUrls, which gains exactly one entry per song like the other seven
            // lists, so the count is the song count plus any earlier entries.
            resultCount = audioUrls.size();
            loading = false;
        }catch(Exception e){
            e.printStackTrace();
            resultCount = 0;
            loading = false;
        }
    }

    @SuppressLint("NewApi")
    public void parseSongDetail(String data){
        try {
            JSONObject jObject = new JSONObject(data);
            // Here "data" must be an object directly, holding a "song" object; either key missing
            // throws into the catch.
            JSONObject rawdata = jObject.getJSONObject("data");
            JSONObject jsonobject = rawdata.getJSONObject("song");
            // Each getString throws when its key is missing. Fields assigned before that point
            // keep their new values, and loading still becomes false.
            listenUrl = jsonobject.getString("listen_file");
            logoUrl = jsonobject.getString("logo");
            artistName = jsonobject.getString("artist_name");
            // A successful detail parse leaves resultCount as it was; only the catch resets it to
            // 0.
            loading = false;
        }catch(Exception e){
            e.printStackTrace();
            resultCount = 0;
            loading = false;
        }

    }

}
