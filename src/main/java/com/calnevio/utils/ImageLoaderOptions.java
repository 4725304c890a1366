/*
 * Two shared Universal Image Loader display options, both caching in memory and on disk.
 * fade_options adds a 300 ms fade-in, and nomal_options shows the image directly.
 */
package com.calnevio.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageLoaderOptions {
    public static DisplayImageOptions fade_options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300)).build();
    public static DisplayImageOptions nomal_options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true).build();
}
