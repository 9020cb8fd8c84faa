/*
 * WebView from the Tencent X5 SDK, configured when it is constructed. JavaScript, DOM storage and
 * geolocation are on, pages fit a wide viewport, zoom is off and form data is saved.
 */
package com.elviro.annetconsultation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView {

    public X5WebView(Context context)
    {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initSettings();

        this.getView().setClickable(true);
    }

    private void initSettings()
    {
        WebSettings webSetting = this.getSettings();
        // Built-in zoom controls are switched on here and off again below, so the later false call
        // is the one that takes effect.
        webSetting.setBuiltInZoomControls(true);

        webSetting.setCacheMode(-1);
        webSetting.setAppCacheEnabled(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSavePassword(false);
        webSetting.setSaveFormData(true);

        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);

        webSetting.setGeolocationEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // A default WebViewClient is set so that link navigation loads inside this view.
        this.setWebViewClient(new WebViewClient());
    }

}
