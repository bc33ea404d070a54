package app.ads;

/**
 * PlayList's data helper; it holds nothing yet.
 */
public class AlbumFetcher {
}
