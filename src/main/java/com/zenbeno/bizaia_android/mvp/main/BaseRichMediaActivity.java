/*
 * Shows one of three server-supplied HTML documents in a WebView, chosen by the TYPE value passed
 * in the launch intent. initialize first configures the WebView, then reads the type, sets the
 * matching title and requests the document for the country of the device locale. The reply's HTML
 * is wrapped with local stylesheets and loaded. The lifecycle callbacks resume, pause and destroy
 * the WebView. The back key steps through the page history before it leaves the screen. Requests
 * registered under this activity are cancelled on destroy.
 */
package com.zenbeno.bizaia_android.mvp.main;

import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.base.CBaseMvpActivity;
import com.zenbeno.bizaia_android.constant.API;
import com.zenbeno.bizaia_android.listener.HttpCallBackListenerImpl;
import com.zenbeno.bizaia_android.mvp.main.bean.ClauseBean;
import com.zenbeno.bizaia_android.mvp.main.bean.FAQBean;
import com.zenbeno.bizaia_android.mvp.main.bean.StatementBean;
import com.zenbeno.libs.base.mvp.BasePresenter;
import com.zenbeno.libs.http.HttpHelper;
import com.zenbeno.libs.log.Debug;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;

/**
 * 展示  使用条款  、  隐私声明  和   问题
 */
public class BaseRichMediaActivity extends CBaseMvpActivity {
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Read from the intent in initialize and used by getDetail to choose the request. It stays
     * null until initialize runs.
     */
    private TYPE mType;

    public enum TYPE {
        USE_DECLARE, // 使用条款
        PRIVATE_DECLARE, // 隐私声明
        QUESTION_DECLARE // 问题
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int setLayoutResource() {
        return R.layout.act_base_webview;
    }

    @Override
    public void initialize() {
        defaultSetting();

        // Needs the outer extra "bundle" holding a serializable "type". If the bundle is missing,
        // this call throws, and a null type makes the switch below throw as well.
        mType = (TYPE) getIntent().getBundleExtra("bundle").getSerializable("type");

        switch (mType) {
            case USE_DECLARE:
                tvTitle.setText(getString(R.string.useDeclare));
                break;
            case PRIVATE_DECLARE:
                tvTitle.setText(getString(R.string.privateDeclare));
                break;
            case QUESTION_DECLARE:
                tvTitle.setText(getString(R.string.question));
                break;
        }

        // The country part of the locale, for example "US" from en_US, is passed unchanged to the
        // document request.
        String countryCode = getResources().getConfiguration().locale.getCountry();
        getDetail(countryCode);
        Debug.Logi("国家码：" + countryCode);
    }

    /**
     * Must run before any content loads, because the client and settings set here apply to every
     * later load.
     */
    private void defaultSetting() {
        WebSettings webSettings = webView.getSettings();

        //支持js
        webSettings.setJavaScriptEnabled(true);
        webView.setPadding(0, 0, 0, 0);
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        //设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");

        // In landscape, the wide-viewport and overview settings made above are turned off again.
        // The page instead starts at 150 percent scale, uses a single-column layout and allows
        // zoom.
        if (RxDeviceTool.isLandscape(this)) {
            webView.setInitialScale(150);

            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(false);
            webView.getSettings().setSupportZoom(true);
        }

        // A cached copy is used whenever one exists, even a stale one, and the network is used
        // only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只在当前 WebView 中加载 http/https 链接，其余链接一律拦截
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's page history. Only when there is no earlier page does the
        // key fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy() unbinds the views and clears the field.
        if (webView != null)
            webView.destroy();
        super.onDestroy();

        // Cancels requests registered under this activity; getDetail passes this activity to each
        // request it makes.
        HttpHelper.getInstance().cancel(this);
    }

    @OnClick(R.id.ivBack)
    public void onViewClicked() {
        finish();
    }

    /**
     * Puts three stylesheet links to the app's assets in front of the fragment and wraps the
     * fragment in a div with the ql-editor class, so those stylesheets style it. The content is
     * inserted as it is, with no escaping.
     */
    private void loadWithCss(String content) {
        String cssHtml = "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/quill.bubble.css\"/>\n";
        cssHtml += "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/quill.core.css\"/>\n";
        cssHtml += "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/quill.snow.css\"/>\n<div class=\"ql-editor\">"
                + content + "</div>";

        // A null base URL makes the page load as about:blank, and null is also passed as the
        // history URL.
        webView.loadDataWithBaseURL(null,
                cssHtml, "text/html", "UTF-8", null);
    }

    /**
     * Makes exactly one request, chosen by mType, and sends the text field of a successful reply
     * to loadWithCss. The error callbacks do nothing, so the page stays blank when a request
     * fails.
     */
    private void getDetail(String countyCode) {
        if (mType == TYPE.PRIVATE_DECLARE) {
            API.getStatement(this, countyCode, new HttpCallBackListenerImpl<StatementBean>() {
                @Override
                protected void onDealSuccess(StatementBean bean) {
                    loadWithCss(bean.getData().getStatement());
                }

                @Override
                protected void onDealError(int code, String msg) {

                }
            });
        } else if (mType == TYPE.QUESTION_DECLARE) {
            API.getFAQ(this, countyCode, new HttpCallBackListenerImpl<FAQBean>() {
                @Override
                protected void onDealSuccess(FAQBean bean) {
                    loadWithCss(bean.getData().getFaq());
                }

                @Override
                protected void onDealError(int code, String msg) {

                }
            });
        } else if (mType == TYPE.USE_DECLARE) {
            API.getClause(this, countyCode, new HttpCallBackListenerImpl<ClauseBean>() {
                @Override
                protected void onDealSuccess(ClauseBean bean) {
                    loadWithCss(bean.getData().getClause());
                }

                @Override
                protected void onDealError(int code, String msg) {

                }
            });
        }
    }
}
