/*
 * Singleton that configures the Universal Image Loader once and loads images through it with
 * shared display options. Setup uses three loader threads, a memory cache of 25 percent of
 * available app memory and RGB_565 decoding. When external storage is available, it adds an
 * unlimited disk cache in ft/pic. Both display methods rebuild the shared options only when the
 * placeholder resource changes, and one placeholder serves for loading, empty URI and failure.
 */
package com.ft.consult.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ImageLoaderHelper {

    private static ImageLoaderHelper instance;

    private ImageLoader imageLoader;

    private ImageLoaderConfiguration.Builder configBuilder;

    private DisplayImageOptions.Builder optionsBuilder;

    private DisplayImageOptions options;

    /**
     * Starts at 0, so the first display call with a nonzero placeholder always builds options.
     */
    private int loadingResId;

    private ImageLoaderHelper(Context context) {
        initConfig(context);
    }

    public static ImageLoaderHelper getInstance(Context context) {
        if (instance == null)
            instance = new ImageLoaderHelper(context);
        return instance;
    }

    /**
     * 初始化configBuilder和optionsBuilder
     */
    private void initConfig(Context context) {
        configBuilder = new ImageLoaderConfiguration.Builder(context);
        optionsBuilder = new DisplayImageOptions.Builder();
        configBuilder.threadPoolSize(3);
        configBuilder.memoryCacheSizePercentage(25);
        // RGB_565 stores two bytes per pixel, half of ARGB_8888, and has no alpha channel.
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        // 图片解码类型
        optionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        optionsBuilder.cacheInMemory(true);

        File cacheDir = FileHelper.getPictureDir();
        if (cacheDir != null) {
            // The disk cache lives in the same folder that ClearCacheTask empties and whose size
            // CustomerAlertListener reports.
            configBuilder.diskCache(new UnlimitedDiskCache(cacheDir));
            // 10485760 is 10 × 1024 × 1024 bytes.
            configBuilder.diskCacheSize(10485760);
            optionsBuilder.cacheOnDisk(true);
        }
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a library-wide singleton, so this init configures image loading for the
        // whole app.
        imageLoader.init(configBuilder.build());
    }

    public void displayImage(String uri, int loadingResId, ImageLoadingListener mImageLoadingListener) {
        // Options are shared between both overloads and rebuilt only when the placeholder differs
        // from the last one used.
        if (this.loadingResId != loadingResId) {
            this.loadingResId = loadingResId;
            optionsBuilder.showImageOnLoading(this.loadingResId);
            optionsBuilder.showImageForEmptyUri(this.loadingResId);
            optionsBuilder.showImageOnFail(this.loadingResId);
            options = optionsBuilder.build();
        }
        // Bitmaps loaded this way are decoded for a 160 by 160 target size and handed to the
        // listener rather than to a view.
        final int DEFAULT_MAX_BITMAP_DIMENSION = 160;
        ImageSize imageSize = new ImageSize(DEFAULT_MAX_BITMAP_DIMENSION, DEFAULT_MAX_BITMAP_DIMENSION);
        imageLoader.loadImage(uri, imageSize, options, mImageLoadingListener);
    }

    public void displayImage(String uri, ImageView imageView, int loadingResId) {
        if (this.loadingResId != loadingResId) {
            this.loadingResId = loadingResId;
            optionsBuilder.showImageOnLoading(this.loadingResId);
            optionsBuilder.showImageForEmptyUri(this.loadingResId);
            optionsBuilder.showImageOnFail(this.loadingResId);
            options = optionsBuilder.build();
        }
        imageLoader.displayImage(uri, imageView, options);
    }
}
