/*
 * Loads one page chosen by the caller: EXTRA_URL gives the address and EXTRA_TITLE the title text,
 * both read from the starting intent. A click that reaches onClick with the id left_btn closes the
 * screen.
 */
package com.obdario.yhhd.client.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.widget.TitleBar;

/**
 * In-app web page: loads the "url" extra under a title bar showing the "title" extra.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Callers must put both extras under these keys.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.mTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        // The title bar is given this activity as its click listener.
        titleBar.setOnClickListener(this);
        WebView webView = (WebView) findViewById(R.id.webview);
        // Pages that rely on JavaScript work only with this enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
