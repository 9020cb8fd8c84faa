/*
 * Shows a web page in an X5 WebView, taking the address, the title and the title-bar flag from
 * intent extras such as those filled in by start. onCreate reads the extras, binds the views,
 * configures the WebView with JavaScript, zoom, no caching and a JavaScript exit bridge, then
 * loads the address. Back presses walk the page history before leaving, and the progress bar
 * follows page loads. The WebView is torn down on finish or on destroy, whichever comes first.
 */
package com.elviro.annetconsultation.activity.x5webview;

import com.elviro.annetconsultation.ui.ServerUrls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebViewActivity extends MVPBaseActivity<X5WebViewView, Object> implements X5WebViewView {

    private String webUrl;
    private ProgressBar progressBar;
    private WebView webView;
    private FrameLayout headLayout;
    private ImageView refreshButton;
    private boolean showTitle;
    private TextView titleView;
    private String pageTitle;
    private WebSettings webSettings;


    /**
     * With no intent, the fields keep their defaults. Absent extras give a null address and title,
     * while the title bar defaults to shown.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) return;
        webUrl = intent.getStringExtra("webUrl");
        pageTitle = intent.getStringExtra("activity_title");
        showTitle = intent.getBooleanExtra("isShowTitle", true);
    }

    /**
     * Must run after readIntentExtras, because it reads showTitle and pageTitle.
     */
    private void bindViews() {
        headLayout = findViewById(R.id.fl_head);
        headLayout.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        titleView = findViewById(R.id.tv_title);
        titleView.setText(StringUtils.isEmpty(pageTitle) ? "" : pageTitle);
        refreshButton = findViewById(R.id.iv_refresh);
        // Refresh always reloads the address from the intent, not the page currently shown after
        // in-page navigation.
        refreshButton.setOnClickListener(view -> webView.loadUrl(ServerUrls.url(webUrl)));
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);
    }

    private void configureWebView() {
        webSettings = webView.getSettings();
        // JavaScript is enabled so pages can run scripts and reach the exit bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        // 是否显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        // 缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        // 缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启DOM storage API功能
        webSettings.setDomStorageEnabled(true);
        // 支持多窗口
        webSettings.setSupportMultipleWindows(true);
        // 启动应用缓存
        webSettings.setAppCacheEnabled(true);
        // 设置定位
        webSettings.setGeolocationEnabled(true);
        // 设置缓存最大容量
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 不保存用户名和密码
        webSettings.setSavePassword(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100 and drives the bar that onPageStarted shows and
                // onPageFinished hides.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page title replaces the intent title only when it is non-empty, so a page
                // without a title keeps the one passed in.
                if (!StringUtils.isEmpty(title)) UiHelper.setTextViewText(titleView, title);
            }
        });
        // Web视图

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift
                // between loads.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }

        });

        // The back key inside the WebView steps back through page history; returning false when
        // there is no history lets the key reach the activity.
        webView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                    && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return false;
        });
        // Exposes an object named exit to page scripts; calling its clickOnExit method closes this
        // activity. The call is posted with runOnUiThread so that finish and the WebView teardown
        // run on the main thread.
        webView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void clickOnExit() {
                runOnUiThread(() -> finish());
            }
        }, "exit");
    }


    /**
     * Can run more than once: finish and onDestroy both call it, and the field is set to null at
     * the end, so the second call returns at the null check. All views are removed from the parent
     * first, then history, cache and content are cleared before the WebView is paused and
     * destroyed.
     */
    public void releaseWebView() {
        if (null == webView) {
            return;
        }
        ((ViewGroup) webView.getParent()).removeAllViews();
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl("about:blank");
        webView.onPause();
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.pauseTimers();
        webView.destroy();
        webView = null;
    }

    @Override
    public void finish() {
        System.currentTimeMillis();
        // Releases the WebView before the activity finishes, so a finish started from the page
        // bridge or the back button tears it down right away.
        releaseWebView();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Same history walk as the key listener, with a null check for calls made after
        // releaseWebView.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window format and the soft-input mode are set before super.onCreate and the layout;
        // the keyboard starts hidden and resizes the window when it is shown.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_web_view);
        readIntentExtras();
        bindViews();
        configureWebView();
        // webUrl is whatever the intent carried, which is null when the activity was started
        // without the extra.
        webView.loadUrl(ServerUrls.url(webUrl));
    }

    @Override
    protected void onDestroy() {
        releaseWebView();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // JavaScript timers are paused and resumed along with the activity; the null checks cover
        // calls made after releaseWebView.
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public static void start(Context context, String webAddress, String title) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("webUrl", webAddress);
        intent.putExtra("activity_title", title);
        // This launcher always requests the title bar.
        intent.putExtra("isShowTitle", true);
        context.startActivity(intent);
    }

}
