/*
 * Opens a single web page in a WebView. initialize sets up the settings and clients first, then
 * reads the url from the intent and loads it. The title bar shows the url until the page reports
 * its own title. The WebView is paused and resumed with the activity and destroyed on exit.
 */
package com.zenbeno.bizaia_android.mvp.main;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.base.CBaseMvpActivity;
import com.zenbeno.libs.base.mvp.BasePresenter;

/**
 * Shows a web page: the "url" string of the "bundle" extra (banner links and the websites of
 * publications and leaflets). The title bar shows the page's title.
 */
public class BaseWebViewActivity extends CBaseMvpActivity {
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @Override
    protected BasePresenter initPresenter() {
        // Nothing here needs a presenter; the page is loaded straight from the intent.
        return null;
    }

    @Override
    public int setLayoutResource() {
        return R.layout.act_base_webview;
    }

    @Override
    public void initialize() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode lets pages built for wider screens fit the
        // view's width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvTitle.setText(title);
            }
        });

        Bundle bundle = getIntent().getBundleExtra("bundle");
        String url = bundle == null ? null : bundle.getString("url");
        // Without a bundle or a url key, the screen stays open but blank, with the title unset.
        if (url == null) {
            return;
        }
        url = url.trim();
        // A placeholder until onReceivedTitle replaces it with the page's own title.
        tvTitle.setText(url);
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the WebView with the activity stops its work while the screen is hidden;
        // onResume restarts it.
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroyed before the base unbinds the views.
        webView.destroy();
        super.onDestroy();
    }

    @OnClick(R.id.ivBack)
    public void onViewClicked() {
        finish();
    }
}
