/*
 * Sets up the shared ImageLoader: it makes sure the cache folder exists, builds default options
 * that cache images in memory and on disc, and binds an unlimited disk cache to that folder.
 */
package net.solvetra.jiaba.agent;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import net.solvetra.jiaba.constants.ValueConstants;

public class ImageLoaderAgent{

    public static void init(Application application) {

        File cacheDir = new File(ValueConstants.AppNames.IMAGE_LOADER_CACHE_PATH);
        // mkdirs also creates any missing parent folders of the cache path.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc().build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(application)
                .defaultDisplayImageOptions(defaultOptions)
                .discCache(new UnlimitedDiskCache(cacheDir))
                .build();

        // The singleton must be initialised this way before any image is displayed through it.
        ImageLoader.getInstance().init(config);
    }
}
