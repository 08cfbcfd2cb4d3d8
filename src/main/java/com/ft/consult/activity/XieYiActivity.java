/*
 * Displays the consult agreement page in a WebView under a fixed header title, loading it from
 * Constant.BASE_URL joined with the CONSULT_AGREEMENT endpoint path. Any click routed to
 * onClickEvent closes the activity.
 */
package com.ft.consult.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ft.consult.R;
import com.ft.consult.api.ConsultEndpoint;
import com.ft.consult.entity.Constant;
import com.ft.consult.widget.AllHeadView;

public class XieYiActivity extends BaseActivity {
    private AllHeadView headView;
    private WebView webView;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_xieyi);
    }

    @Override
    public void initParams(Bundle saveState) {

    }

    @Override
    public void initViews() {
        this.headView = (AllHeadView) this.findViewById(R.id.xieyi_head);
        this.webView = (WebView) this.findViewById(R.id.xieyi_web);
    }

    @Override
    public void initContent() {
        this.webView.loadUrl(Constant.BASE_URL + ConsultEndpoint.CONSULT_AGREEMENT.getPath());
        this.headView.setContent(getString(R.string.xieyi_head));
    }

    @Override
    public void onClickEvent(View view) {
        finish();
    }
}
