/*
 * Displays a web page with JavaScript enabled, taking the URL and header title from the intent
 * extras url and head. Followed links stay inside the WebView. A progress bar tracks loading: it
 * is shown again whenever a link is followed and hidden when the chrome client reports 100
 * percent. Any click routed to onClickEvent closes the activity.
 */
package com.ft.consult.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ft.consult.R;
import com.ft.consult.widget.AllHeadView;

public class WebActivity extends BaseActivity {
    private AllHeadView headView;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public void initLayout() {
        this.setContentView(R.layout.activity_web);
    }

    @Override
    public void initParams(Bundle saveState) {

    }

    @Override
    public void initViews() {
        this.headView = (AllHeadView) this.findViewById(R.id.resultweb_head);
        this.webView = (WebView) this.findViewById(R.id.result_web);
        this.progressBar = (ProgressBar) this.findViewById(R.id.resultweb_progress);
    }

    @Override
    public void initContent() {
        this.headView.setContent(this.getIntent().getStringExtra("head"));

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView.
                // The progress bar is shown again because it was hidden when the previous page
                // reached 100.
                view.loadUrl(url);
                WebActivity.this.progressBar.setVisibility(View.VISIBLE);
                return true;
            }
        });
        // Both clients are installed before loadUrl, so progress is reported from the very first
        // load.
        this.webView.setWebChromeClient(new ProgressChromeClient());
        this.webView.loadUrl(this.getIntent().getStringExtra("url"));
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden without setting its value; any other value updates the bar.
            if (newProgress == 100) {
                WebActivity.this.progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                WebActivity.this.progressBar.setProgress(newProgress);//更新进度
            }
        }
    }

    @Override
    public void onClickEvent(View view) {
        // No view id is checked, so every click routed here, such as the header back button,
        // finishes the activity.
        this.finish();
    }
}
