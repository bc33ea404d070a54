/*
 * Declares no fields or methods, so it holds no state and does nothing.
 */
package app.image.config;

public class ImageLoaderFactory {
}
