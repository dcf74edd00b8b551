package com.calrolix.chezhijing.view.act;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrolix.chezhijing.R;

/**
 * 金融服务: shows the page of the "url" extra in a WebView under the title bar.
 */
public class BannerDetailAct extends BaseActMotionFinish {

    private WebView webView;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        webView = new WebView(this);
        // links open in this view, not in a browser
        webView.setWebViewClient(new WebViewClient());
        addBottomView(webView);
    }

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.financial_service));
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
