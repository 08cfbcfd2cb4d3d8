/*
 * Full-screen, zoomable view of a chat image, opened by ImageChatRow: a local file ("uri" extra) is
 * decoded by LoadImageTask, otherwise "remotepath" is loaded through ImageLoaderHelper. Tapping the
 * picture closes the screen.
 */
package com.ft.consult.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import com.ft.consult.R;
import com.ft.consult.upload.ImageLoaderHelper;
import com.ft.consult.upload.LoadImageTask;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * initContent depends on initParams and initViews having run first, because it reads uri and
 * remotePath and uses photoView and progressBar without null checks.
 */
public class ShowBigImage extends BaseActivity {
    private PhotoView photoView;
    private ProgressBar progressBar;
    /**
     * Local image location; when non-null it wins over remotePath, which is then ignored.
     */
    private Uri uri;
    private String remotePath;

    @Override
    public void initLayout() {
        this.setContentView(R.layout.activity_show_big_image);
    }

    @Override
    public void initParams(Bundle saveState) {
        // getParcelableExtra gives null when the intent has no "uri" extra, and that null is what
        // sends initContent down the remote-path branch.
        this.uri = this.getIntent().getParcelableExtra("uri");
        this.remotePath = this.getIntent().getStringExtra("remotepath");
    }

    @Override
    public void initViews() {
        this.photoView = (PhotoView) this.findViewById(R.id.show_big_image_photo);
        this.progressBar = (ProgressBar) this.findViewById(R.id.show_big_image_progress);
    }

    @Override
    public void initContent() {
        // Any tap on the photo closes the screen; the tap coordinates are unused.
        this.photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                ShowBigImage.this.finish();
            }
        });
        if (this.uri != null) {
            DisplayMetrics dm = this.getResources().getDisplayMetrics();
            // The local branch hands LoadImageTask the file path, the views and the display's
            // width and height in pixels.
            new LoadImageTask(this, this.uri.getPath(), this.photoView, this.progressBar,
                    dm.widthPixels, dm.heightPixels).execute();
        } else {
            // Only LoadImageTask is given the progress bar, so it is hidden before the remote load
            // starts.
            this.progressBar.setVisibility(View.INVISIBLE);
            ImageLoaderHelper.getInstance(this).displayImage(this.remotePath, this.photoView, R.drawable.default_image);
        }
    }

    @Override
    public void onClickEvent(View view) {
    }
}
