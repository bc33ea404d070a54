/*
 * Bundles what an image loader works with: header parsers, an object pool, a Glide array pool and
 * a ContentResolver. Every instance uses the one shared default factory.
 */
package app.image.config;

import android.content.ContentResolver;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

public class ImageLoaderConfig {

    /**
     * A single factory shared by every config, since the constructor takes no factory argument.
     */
    public static final ImageLoaderFactory DEFAULT_FACTORY = new ImageLoaderFactory();

    public final ImageLoaderFactory factory;
    public final ObjectPool pool;
    public final ArrayPool arrayPool;
    public final ContentResolver contentResolver;
    /**
     * The list passed in is kept as is, not copied, so later changes to the caller's list show up
     * here.
     */
    public final List<ImageHeaderParser> parsers;

    public ImageLoaderConfig(List<ImageHeaderParser> parsers,ObjectPool pool, ArrayPool arrayPool,ContentResolver contentResolver){
        this.factory = DEFAULT_FACTORY;
        this.pool = pool;
        this.arrayPool = arrayPool;
        this.contentResolver = contentResolver;
        this.parsers = parsers;
    }
}
