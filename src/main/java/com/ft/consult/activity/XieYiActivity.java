package com.ft.consult.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ft.consult.R;
import com.ft.consult.api.ConsultEndpoint;
import com.ft.consult.widget.AllHeadView;

public class XieYiActivity extends BaseActivity {
    private AllHeadView headView;
    private WebView webView;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_xieyi);
    }

    @Override
    public void initData(Bundle saveState) {

    }

    @Override
    public void findViews() {
        this.headView = (AllHeadView) this.findViewById(R.id.xieyi_head);
        this.webView = (WebView) this.findViewById(R.id.xieyi_web);
    }

    @Override
    public void setupViews() {
        this.webView.loadUrl("http://203.0.113.10:9020" + ConsultEndpoint.CONSULT_AGREEMENT.getPath());
        this.headView.setContent(getString(R.string.xieyi_head));
    }

    @Override
    public void onClickEvent(View view) {
        finish();
    }
}
