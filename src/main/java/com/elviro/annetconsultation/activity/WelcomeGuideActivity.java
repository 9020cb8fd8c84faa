/*
 * Full-screen onboarding pager opened by WelcomeActivity on first boot. It builds one ImageView
 * page per guide image from the theme, shows each page's text in tipView and highlights one of
 * four indicator dots as pages change. The buttons lead to login, registration or the main screen.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.activity.register.RegisterActivity;
import com.elviro.annetconsultation.adapter.GuidePagerAdapter;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.ForegroundChecker;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 欢迎引导界面
 * </p>
 *
 */
public class WelcomeGuideActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * There is one pager page per resource id returned by ThemeResources.
     */
    private int[] guideImageResIds;
    private ViewPager viewPager;
    private ArrayList<View> guideViews;
    /**
     * Fixed at four dots. onPageSelected indexes this array by page position, so the theme must
     * not supply more than four guide images.
     */
    private ImageView[] indicators = null; // 底部小点数组
    private GuidePagerAdapter pagerAdapter;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        // context must be set before registerReceivers, which uses it to build the page
        // ImageViews.
        this.context = this;
        registerReceivers();
    }

    /**
     * 绑定组件和事件监听器
     */
    private void registerReceivers() {
        ThemeResources.getTheme();//当前主题
        guideImageResIds = ThemeResources.getGuideImages();
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        indicators = new ImageView[]{
                (ImageView) findViewById(R.id.iv_guide_indicator1),
                (ImageView) findViewById(R.id.iv_guide_indicator2),
                (ImageView) findViewById(R.id.iv_guide_indicator3),
                (ImageView) findViewById(R.id.iv_guide_indicator4)
        };
        // These button fields are declared below the method and assigned here from the layout.
        loginButton = (Button) findViewById(R.id.btn_guide_bottom_login);
        registerButton = (Button) findViewById(R.id.btn_guide_bottom_new_user_register);
        goAnnetButton = (Button) findViewById(R.id.btn_guide_go_annet);
        tipView = (TextView) findViewById(R.id.tv_guide_tip);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        goAnnetButton.setOnClickListener(this);
        registerButton.setBackgroundResource(ThemeResources.getButtonSelector());//按钮样式
        loginButton.setBackgroundResource(ThemeResources.getWelcomeLoginShape());//按钮样式
        // 所有引导页的View
        guideViews = new ArrayList<>();
        // Each image becomes a full-background ImageView, and the list order sets the page order.
        for (int guideImageResId : guideImageResIds) {// 初始化引导图片列表
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(guideImageResId);
            guideViews.add(imageView);
        }
        List<String> guideTexts = ThemeResources.getOnboardingTexts();
        // The first page's text is set here because no page-selected event fires for the initial
        // page. The text list must not be empty.
        UiHelper.setTextViewText(tipView, guideTexts.get(0));
        // The adapter holds both lists, and getPageTitle supplies the tip text for each position.
        pagerAdapter = new GuidePagerAdapter(guideViews, guideTexts);
        viewPager.setAdapter(pagerAdapter);
        // 设置监听，主要是设置点点的背景
        viewPager.addOnPageChangeListener(this);
    }

    private TextView tipView;
    private Button loginButton;
    private Button registerButton;
    private Button goAnnetButton;

    /**
     * 点击事件监听器
     */
    @Override
    public void onClick(View v) {
        // Login and register open on top of this screen without finishing it, so back returns to
        // the guide. Only the main-screen button finishes it.
        if (v.getId() == R.id.btn_guide_bottom_login) {
            Logger.logClassMessage(WelcomeGuideActivity.class,"----WelcomeGuideActivity---->LoginActivity");
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_guide_bottom_new_user_register) {
            Logger.logClassMessage(WelcomeGuideActivity.class,"----WelcomeGuideActivity---->RegisterActivity");
            Intent intent = new Intent();
            intent.setClass(this, RegisterActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_guide_go_annet) {
            Logger.logClassMessage(WelcomeGuideActivity.class,"----WelcomeGuideActivity---->MainActivity");
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each page change replaces the tip with that page's text from the adapter.
        UiHelper.setTextViewText(tipView, pagerAdapter.getPageTitle(position));
        if (position == indicators.length - 1) {
            goAnnetButton.setVisibility(View.INVISIBLE);

        } else {
            goAnnetButton.setVisibility(View.INVISIBLE);

        }
        // The selected dot gets the focus drawable and every other dot the normal one. For
        // example, position 2 highlights dot 2 and resets dots 0, 1 and 3.
        for (int i = 0; i < indicators.length; i++) {
            indicators[position].setBackgroundResource(R.drawable.sharp_guide_focus_indicator);
            if (position != i) {
                indicators[i].setBackgroundResource(R.drawable.sharp_guide_normal_indicator);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs the same background check as WelcomeActivity off the main thread and warns only
        // when another app has come to the front.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isInForeground = ForegroundChecker.isAppInForeground(getApplicationContext());
                boolean isHome = ForegroundChecker.isHomeInForeground(getApplicationContext());
                boolean isLocked = ForegroundChecker.isScreenLocked(getApplicationContext());
                if (!isInForeground && !isHome && !isLocked) {// 运行环境转换提示
                    ToastUtils.showShortToast(CCPApplication.getAppName() + "在后台运行，请注意当前运行环境是否安全");
                }
            }
        }).start();
    }
}
