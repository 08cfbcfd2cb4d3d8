package com.ft.consult.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.a.a.b.d_2;
import com.a.a.b.e_2;

import java.io.File;

public class ImageLoaderHelper {

    private static ImageLoaderHelper instance;

    private d_2 imageLoader;

    private e_2.a_2 configBuilder;

    private com.a.a.b.c_2.a_2 optionsBuilder;

    private com.a.a.b.c_2 options;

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
        configBuilder = new e_2.a_2(context);
        optionsBuilder = new com.a.a.b.c_2.a_2();
        configBuilder.a(3);
        configBuilder.b(25);
        optionsBuilder.a(Bitmap.Config.RGB_565);
        // 图片解码类型
        optionsBuilder.a(com.a.a.b.a.d.IN_SAMPLE_INT);
        optionsBuilder.a(true);

        File cacheDir = FileHelper.getPictureDir();
        if (cacheDir != null) {
            configBuilder.a(new com.a.a.a.a.a.b_2(cacheDir));
            configBuilder.c(10485760);
            optionsBuilder.b(true);
        }
        imageLoader = d_2.a();
        imageLoader.a(configBuilder.a());
    }

    public void displayImage(String uri, int loadingResId, com.a.a.b.f.a_2 mImageLoadingListener) {
        if (this.loadingResId != loadingResId) {
            this.loadingResId = loadingResId;
            optionsBuilder.a(this.loadingResId);
            optionsBuilder.b(this.loadingResId);
            optionsBuilder.c(this.loadingResId);
            options = optionsBuilder.a();
        }
        final int DEFAULT_MAX_BITMAP_DIMENSION = 160;
        com.a.a.b.a.e imageSize = new com.a.a.b.a.e(DEFAULT_MAX_BITMAP_DIMENSION, DEFAULT_MAX_BITMAP_DIMENSION);
        imageLoader.a(uri, imageSize, options, mImageLoadingListener);
    }

    public void displayImage(String uri, ImageView imageView, int loadingResId) {
        if (this.loadingResId != loadingResId) {
            this.loadingResId = loadingResId;
            optionsBuilder.a(this.loadingResId);
            optionsBuilder.b(this.loadingResId);
            optionsBuilder.c(this.loadingResId);
            options = optionsBuilder.a();
        }
        imageLoader.a(uri, imageView, options);
    }
}
