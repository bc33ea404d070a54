/*
 * Plain holder for one song's fields; albumName and id start empty rather than null.
 */
package app.fetch;

public class SongEntry {
    public String url;
    public String title;
    public String artistName;
    public String albumName = "";
    public String id = "";
    }
