/*
 * Loads a web page into a WebView and shows it under a top bar, with embedded video able to play
 * fullscreen in landscape. The page address comes from the launching intent's "URL" extra and the
 * bar title from its "Title" extra. initViews binds the views and configures the WebView before
 * loadUrlFromIntent runs. When the page shows a custom view, VideoChromeClient moves it into
 * contentFrame, hides the WebView and requests landscape; hiding it reverses each step and
 * requests portrait. onConfigurationChanged sets the window's fullscreen flags to match the
 * orientation, and Back walks the WebView history before it closes the screen.
 */
package com.elviro.annetconsultation.activity.videoplayer;

import com.elviro.annetconsultation.ui.ServerUrls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.yblxt.R;

public class VideoPlayerActivity extends Activity implements View.OnClickListener {
    private ImageView leftButton;
    private TextView titleView;
    private ImageView rightButton;
    private WebView webView;
    private VideoChromeClient chromeClient;
    /**
     * Container that receives the page's custom view while it is shown in place of the WebView.
     */
    private FrameLayout contentFrame;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call has to stay
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_play);
        initViews();
        // Runs after initViews because it needs webView and titleView to be bound.
        loadUrlFromIntent();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes each load go to the network and ignore cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Long.MAX_VALUE puts no practical size limit on the application cache.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // The chrome client handles custom (fullscreen) views, and the view client keeps link
        // navigation inside this WebView.
        chromeClient = new VideoChromeClient();
        PageWebViewClient pageWebViewClient = new PageWebViewClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(pageWebViewClient);
    }

    @Override
    public void onBackPressed() {
        // Goes back through the page history first; the activity closes only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_bar_left:
                finish();
                break;
            case R.id.iv_top_bar_right:
                // Reads the intent again and loads the same URL, so this acts as a reload.
                loadUrlFromIntent();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // Landscape clears the forced non-fullscreen flag and sets fullscreen; portrait
                // does the opposite, so only one of the two flags is set at a time.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the activity is torn down.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing pause and resume on to the WebView stops its page processing while the activity
        // is out of the foreground.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        String webUrl = intent.getStringExtra("URL");
        String webTitle = intent.getStringExtra("Title");
        // With a missing or empty URL nothing loads and the title stays unchanged.
        if (StringUtils.isEmpty(webUrl)) {
            Logger.logText("StringUtil.StringisEmpty(webUrl)");
            return;
        }
        // The extra goes through ServerUrls.url before loading rather than being used as given.
        webView.loadUrl(ServerUrls.url(webUrl));
        UiHelper.setTextViewText(titleView, webTitle);
    }

    private void initViews() {
        contentFrame = ((FrameLayout) findViewById(R.id.mFrameLayout));
        webView = ((WebView) findViewById(R.id.mWebView));
        // Runs right after webView is found, since the settings and clients apply to that
        // instance.
        initWebView();
        leftButton = ((ImageView) findViewById(R.id.iv_top_bar_left));
        titleView = ((TextView) findViewById(R.id.tv_top_bar_title));
        rightButton = ((ImageView) findViewById(R.id.iv_top_bar_right));
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //表示在当前webView中加载
            view.loadUrl(url);
            // Loading the URL here and returning true keeps every link inside this WebView, so it
            // enters the history that onBackPressed walks.
            return true;
        }
    }

    private class VideoChromeClient extends WebChromeClient {
        /**
         * customView is non-null only while a custom view is showing; customViewCallback belongs
         * to that view and is told when it is hidden.
         */
        private View customView;
        private CustomViewCallback customViewCallback;

        @Override
        public void onHideCustomView() {
            // The WebView is made visible again even when no custom view was recorded.
            webView.setVisibility(View.VISIBLE);
            if (customView == null) {
                return;
            }
            customView.setVisibility(View.GONE);
            contentFrame.removeView(customView);
            // Tells the page its custom view is gone before the reference is cleared.
            customViewCallback.onCustomViewHidden();
            customView = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onHideCustomView();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // Only one custom view is kept, so a second request is answered at once as hidden and
            // ignored.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            contentFrame.addView(customView);
            customViewCallback = callback;
            webView.setVisibility(View.GONE);
            // Requesting landscape, together with onConfigurationChanged, puts the video in
            // fullscreen.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
