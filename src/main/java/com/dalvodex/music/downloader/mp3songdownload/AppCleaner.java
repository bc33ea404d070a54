/*
 * Both methods only ask the runtime to collect garbage; release first runs pending finalizers, and
 * the request may be ignored.
 */
package com.dalvodex.music.downloader.mp3songdownload;

/**
 * Frees memory when a screen is left.
 */
public class AppCleaner {

    public static void clean() {
        System.gc();
    }

    public static void release() {
        System.runFinalization();
        clean();
    }
}
