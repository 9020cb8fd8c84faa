/*
 * Hosts one remote page in a WebView, with a header that has a back button and a refresh button.
 * onCreate reads the URL, the title and the title-visibility flag from the Intent, then sets up
 * the header and views. It next runs a background network check, which either configures and loads
 * the page or hides the WebView and shows a warning icon. The loadFailed flag is shared by the
 * check, the page error callback and the click handler, so tapping the failed area or the refresh
 * icon reruns the whole check-then-load path.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.ui.ServerUrls;

import android.annotation.SuppressLint;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.NetworkUtil;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

/**
 * 自定义WebView页面容器
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private RelativeLayout webViewContainer;
    /**
     * Set when the network check or the page load fails; while it is true, a tap anywhere on the
     * WebView container retries.
     */
    private boolean loadFailed = false;
    /**
     * Raw value of the "URL" extra, which is passed through ServerUrls.url before loading.
     */
    private String url = "";
    private String title = "";
    private ImageView warningIcon;
    private boolean titleVisible = true;

    /**
     * 初始化标题栏和视图，注册点击监听器
     */
    private void registerReceivers() {
        // Uses title and titleVisible, so it must run after onCreate has read the Intent extras.
        titleBarView = findViewById(R.id.web_head);
        titleBarView.setBackgroundResource(R.color.common_base_head);
        if (StringUtils.isEmpty(title)) {
            titleBarView.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
            titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        }
        // This line decides the final header visibility and overrides the GONE set above. With an
        // empty title and showTitle left at its default of true, the header stays visible but has
        // no text.
        titleBarView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        backIcon.setOnClickListener(this);

        rightIcon.setImageResource(R.drawable.annet_icon_refresh_grey);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(-10);
        ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(cm);
        rightIcon.setColorFilter(cmcf);
        rightIcon.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.web);
        warningIcon = (ImageView) findViewById(R.id.iv_annet_tool_warning);
        webViewContainer = (RelativeLayout) findViewById(R.id.rl_webView);
        webViewContainer.setOnClickListener(this);
    }

    /**
     * 判断网络连接
     * 若失败则加载失败页面
     */
    @SuppressLint("StaticFieldLeak")
    private void checkNetworkThenLoad() {

        // onPreExecute and onPostExecute run on the UI thread around the check, so the waiting
        // dialog is always dismissed before the page is loaded or the warning is shown.
        AsyncTask<Object, Void, Boolean> pingTask =
                new AsyncTask<Object, Void, Boolean>() {

                    @Override
                    protected void onPostExecute(Boolean isNetworkOk) {
                        DialogUtils.dismissProgressDialog();
                        if (isNetworkOk) {
                            loadWebPage();
                        } else {
                            loadFailed = true;
                            webView.setVisibility(View.GONE);
                            warningIcon.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        DialogUtils.showWaitingDialog(WebViewActivity.this);
                    }

                    @Override
                    protected Boolean doInBackground(Object... params) {
                        // Runs off the main thread, so the connectivity check cannot block the UI.
                        return NetworkUtil.isNetworkAvailable(WebViewActivity.this);
                    }
                };
        pingTask.execute("");
    }

    /**
     * 加载页面
     * 设置 WebView 属性
     */
    private void loadWebPage() {
        // The load is started before the settings and clients below are applied.
        webView.loadUrl(ServerUrls.url(url));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 开启 javascript 脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持通过 JS 打开新窗口
        webSettings.setAllowFileAccess(true);
        // 设置可以访问文件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 布局方式
        webSettings.setSupportZoom(true);
        // 支持缩放
        webSettings.setBuiltInZoomControls(true);
        // 设置出现缩放工具
        webSettings.setUseWideViewPort(true);
        // 这个属性设置为true，让webView提供一个可视区域的meta信息的
        // 方式从而达到缩小或放大的,开启以后 图片居中显示但有缩小
        webSettings.setDisplayZoomControls(false);
        // 缩放操作函数调用后是否真实显示出屏幕上
        webSettings.setLoadsImagesAutomatically(true);
        // 设置自动加载图片
        webSettings.setLoadWithOverviewMode(true);
        // 缩放至屏幕的大小
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        webView.setWebChromeClient(new AlertConfirmChromeClient());
        // A page load error produces the same warning state as a failed network check, so both
        // recover through retryLoad.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
                webView.setVisibility(View.GONE);
                warningIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Reloading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to an external browser.
                view.loadUrl(url);
                return true;
            }
        });

        // Back steps through the page history first. Once canGoBack is false the listener returns
        // false and the key reaches the activity, which closes as usual.
        webView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                    && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return false;
        });

        webView.addJavascriptInterface(new Object() {
            // Called on a WebView-owned thread, not the UI thread; finish() may be called from
            // there.
            @JavascriptInterface
            public void clickOnExit() {
                finish();
            }
        }, "exit");//通过JS接口实现native与H5的交互，页面调用 exit.clickOnExit() 关闭当前页面
    }

    /**
     * 重新加载页面
     */
    private void retryLoad() {
        // Resets the failure state and shows the WebView before the check runs again, so a
        // successful check reveals the reloaded page.
        loadFailed = false;
        warningIcon.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        checkNetworkThenLoad();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.iv_basehead_right:
                retryLoad();
                break;
            // The container only reacts when the page has failed, so taps on a working page are
            // ignored.
            case R.id.rl_webView:
                if (loadFailed) {
                    retryLoad();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the device lock even if a screen-on flag is set on this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        setContentView(R.layout.activity_web_view);
        initHeadViews();
        url = getIntent().getStringExtra("URL");
        title = getIntent().getStringExtra("TITLE");
        titleVisible = getIntent().getBooleanExtra("showTitle", true);
        Logger.logInfo("跳转WebView " + title);
        registerReceivers();
        checkNetworkThenLoad();
    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView from its parent before destroying it, so the destroyed view is no
        // longer in the layout.
        webViewContainer.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    final class AlertConfirmChromeClient extends WebChromeClient {
        /**
         * Confirms every JavaScript alert at once and returns true, so no dialog is shown and the
         * page's alert call returns immediately.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            result.confirm();
            return true;
        }
    }
}
