/*
 * Decodes a local image file in the background, scaled to the given maximum size, and shows it in
 * a PhotoView while toggling a progress bar. A decoded bitmap is stored in the shared image cache
 * under its path. If decoding yields null, a bundled placeholder drawable is shown instead.
 */
package com.ft.consult.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.util.ImageUtils;
import com.ft.consult.R;
import com.ft.consult.hx.util.ImageCache;

import uk.co.senab.photoview.PhotoView;

public class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {

    private Context context;

    private String path;

    private PhotoView photoView;

    private ProgressBar progressBar;

    private int maxWidth;

    private int maxHeight;

    public LoadImageTask(Context context, String path, PhotoView photoView, ProgressBar progressBar, int maxWidth, int maxHeight) {
        this.context = context;
        this.path = path;
        this.photoView = photoView;
        this.progressBar = progressBar;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // When readPictureDegree reports a nonzero value, the view is hidden behind the progress
        // bar until decoding finishes; otherwise the view stays visible throughout.
        if (ImageUtils.readPictureDegree(path) != 0) {
            progressBar.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            photoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return ImageUtils.decodeScaleImage(path, maxWidth, maxHeight);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        progressBar.setVisibility(View.INVISIBLE);
        photoView.setVisibility(View.VISIBLE);
        if (bitmap != null) {
            // Only decoded bitmaps are cached, so the placeholder is never stored under the path.
            ImageCache.getInstance().putBitmap(path, bitmap);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.signin_local_gallry);
        }
        photoView.setImageBitmap(bitmap);
    }
}
