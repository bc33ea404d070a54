/*
 * Plain holder for one artist's id, name and url in public, mutable fields.
 */
package app.fetch;

public class ArtistEntry {
    public String id;
    public String name;
    public String url;
}
