/*
 * Web page screen built on ActivityBase. initWidgets reads the title and URL through
 * package-private getters that subclasses can override. The title-bar arrow and the system back
 * key both go through onBackPressed. The message handler and the offline hook do nothing here.
 */
package com.lanlavia.smartpaw.activitys;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;

/**
 * Shows one web page under the title bar: the extras "title" and "url", or what a subclass
 * returns from getActivityTitle and getUrl. Links open in the same view; back goes back in the
 * page history before it closes the screen.
 */
public class BaseWebViewActivity extends ActivityBase {

    private WebView webView;

    String getActivityTitle() {
        return getIntent().getStringExtra("title");
    }

    String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_web_view;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(getActivityTitle());
        webView = (WebView) findViewById(R.id.webView);
        // Without a WebViewClient, the WebView hands link clicks to other apps; a plain one keeps
        // them in this view.
        webView.setWebViewClient(new WebViewClient());
        String url = getUrl();
        // A null URL leaves the page blank instead of calling loadUrl.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgLeft) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // webView is null until initWidgets runs, hence the check. At the first page, super closes
        // the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
