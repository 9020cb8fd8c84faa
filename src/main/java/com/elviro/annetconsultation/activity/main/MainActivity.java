/*
 * Hosts the main screen, a ViewPager of tab fragments joined to a TabLayout whose custom tab views
 * change text colour and icon when selected. The four lists fragments, tabTitles, selectedIcons
 * and unselectedIcons are filled together by the add*Tab methods, so index i in each describes the
 * same tab. refreshTabs rebuilds them, notifies the adapter and reapplies the custom tab views.
 * onCreate wires the pager before refreshTabs, registers with EventBus and installs a foreground
 * listener that opens the gesture password screen after a timed-out absence; onStart makes the
 * same check once. EventBus events either jump to the first tab after a hospital is linked or send
 * the app back to the welcome screen.
 */
package com.elviro.annetconsultation.activity.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.BaseActivityConfig;
import com.elviro.annetconsultation.activity.WelcomeActivity;
import com.elviro.annetconsultation.activity.gesturepassword.GesturePasswordActivity;
import com.elviro.annetconsultation.adapter.FragmentListPagerAdapter;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.engine.ScreenshotGuard;
import com.elviro.annetconsultation.engine.event.ObjectPayload;
import com.elviro.annetconsultation.engine.event.ObjectReference;
import com.elviro.annetconsultation.fragment.CheckNetWorkFragment;
import com.elviro.annetconsultation.fragment.found.FoundFragment;
import com.elviro.annetconsultation.fragment.messages.MessagesFragment;
import com.elviro.annetconsultation.fragment.myinformation.MyInformationFragment;
import com.elviro.annetconsultation.fragment.tabholomedical.TabHoloMedicalFragment;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.ForegroundMonitor;
import com.elviro.annetconsultation.ui.GestureLockManager;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.util.ForegroundChecker;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ObjectCacheUtils;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivityConfig {

    /**
     * Index-aligned with tabTitles and both icon lists; changed only through clear and the add*Tab
     * methods.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private List<Integer> selectedIcons = new ArrayList<>();
    private List<Integer> unselectedIcons = new ArrayList<>();
    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    private long lastBackPressTime = 0L;
    /**
     * Cleared on the first onStart and kept across recreation through the saved bundle, so the
     * start-up gesture check is not repeated after a restore.
     */
    private boolean firstStart = true;
    private FragmentListPagerAdapter pagerAdapter;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Changes text colour and icon of the custom tab views. The size checks keep a position beyond
     * the icon lists from throwing.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tabs without a custom view, such as ones created before setupTabIcons runs, are left
            // unstyled.
            if (tab.getCustomView() == null) return;
            TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_home_item_name);
            if (textView != null) {
                UiHelper.setTextColorRes(textView, ThemeResources.getHomeColor());
            }
            ImageView imageView = tab.getCustomView().findViewById(R.id.iv_tab_home_item_icon);
            int currentItem = tab.getPosition();
            if (imageView !=null&&currentItem<selectedIcons.size()) {
                imageView.setImageResource(selectedIcons.get(currentItem));
                // Tracking happens only when the icon view exists and the position is in range.
                trackTabSelected(currentItem);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            if (tab.getCustomView() == null) return;
            TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_home_item_name);
            if (textView != null) {
                UiHelper.setTextColorRes(textView, ThemeResources.getMainTabTextColor());
            }
            ImageView iconView = tab.getCustomView().findViewById(R.id.iv_tab_home_item_icon);
            int currentItem = tab.getPosition();
            if (iconView !=null&&currentItem<unselectedIcons.size()) {
                iconView.setImageResource(unselectedIcons.get(currentItem));
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Each add*Tab appends to all four lists in the same order to keep them aligned.
     */
    private void addMessagesTab(){
        fragments.add(new MessagesFragment());
        tabTitles.add(getString(R.string.main_tab_news));
        selectedIcons.add(ThemeResources.getMsgTabIcon());
        unselectedIcons.add(ThemeResources.getMsgTabGreyIcon());
    }
    private void addMineTab(){
        fragments.add(new MyInformationFragment());
        tabTitles.add(getString(R.string.main_tab_mine));
        selectedIcons.add(ThemeResources.getMineTabIcon());
        unselectedIcons.add(ThemeResources.getMineTabGreyIcon());
    }

    //关闭所有页面并返回欢迎界面
    private void restartToWelcome(){
        // Finishes every tracked activity before opening the welcome screen, so the welcome screen
        // is the only one left.
        ActivityStack.getInstance().finishAllActivities();
        Intent intent = new Intent(CCPApplication.getInstance(), WelcomeActivity.class);
        startActivity(intent);
    }

    //用户ID为空时重新启动App
    private void checkUserOrRestart(){
        // An empty user id sends the app back to the welcome screen with all activities finished;
        // a present id does nothing.
        String userId = UserSession.getUserId();
        if (StringUtils.isEmpty(userId)) {
            Logger.logText("程序出现错误CacheUser.getUserId()是空值，重新启动App。。。\n当前时间为：" + System.currentTimeMillis());
            ActivityStack.getInstance().finishAllActivities();
            Intent intent = new Intent(CCPApplication.getInstance(), WelcomeActivity.class);
            startActivity(intent);
            return;
        }
    }
    private void refreshTabs(){
        // All four lists are cleared first, so calling this again rebuilds the tabs instead of
        // adding duplicates.
        fragments.clear();
        tabTitles.clear();
        selectedIcons.clear();
        unselectedIcons.clear();
        addMedicalTab();
        addMessagesTab();
        addFindTab();
        addMineTab();
        // After the adapter is notified, setupTabIcons ties the tab layout to the pager again,
        // which recreates the tabs from the adapter, so the custom views are applied after that.
        pagerAdapter.notifyDataSetChanged();
        setupTabIcons();
    }
    //手势密码解锁
    private void initGestureLock(){
        ForegroundMonitor.ForegroundListener foregroundListener=new ForegroundMonitor.ForegroundListener() {
            // One manager instance is shared by both callbacks of this listener.
            GestureLockManager gestureManager = GestureLockManager.getInstance(MainActivity.this);
            @Override
            public void onForeground() {
                Log.d(getPackageName(), "判断启动手势密码密码锁");
                // The lock screen opens only when gesture lock is enabled and the time away, saved
                // on the last background switch, has timed out.
                if (gestureManager.isGestureLockOn() && gestureManager.isLeaveTimedOut()) {
                    startActivity(new Intent(getApplication(), GesturePasswordActivity.class));
                }
            }

            @Override
            public void onBackground() {
                //记录离开时间
                gestureManager.saveLeaveTime();
            }
        };
        ForegroundMonitor monitor = ForegroundMonitor.getInstance();
        // Registered with the application; onDestroy unregisters it through the same monitor.
        monitor.register(getApplication(),foregroundListener);
        monitor.setActivityCount(1);
    }

    private void addCheckNetWorkFragment() {
        // 添加网络管理Fragment
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Each null case is logged and the network fragment is not added.
        if (supportFragmentManager == null ) {
            Logger.logText("Fragment管理器不能为空！");
            return;
        }
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        if (fragmentTransaction == null) {
            Logger.logText("Fragment事务不能为空！");
            return;
        }
        // Added by tag without a container, so the fragment has no view in the layout.
        fragmentTransaction.add(new CheckNetWorkFragment(),"CheckNetWorkFragment").commit();
    }

    /**
     * 为每个Tab设置自定义视图，首个Tab显示为选中状态
     */
    private void setupTabIcons() {
        // Ties the tab layout to the pager again, so tabs match the adapter's current count before
        // custom views are set.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) continue;
            // Every tab gets the same custom layout; text and icons are filled in below.
            tab.setCustomView(R.layout.item_main_tab);
            View customView = tab.getCustomView();
            if (customView == null) continue;
            TextView textView = customView.findViewById(R.id.tv_tab_home_item_name);
            if (textView != null&&i<tabTitles.size()) {
                textView.setText(tabTitles.get(i));
                // Tab 0 is coloured as selected here, because the selection listener does not run
                // for the tab that is selected from the start.
                if (i == 0) {
                    UiHelper.setTextColorRes(textView, ThemeResources.getHomeColor());
                }
            }
            ImageView imageView = tab.getCustomView().findViewById(R.id.iv_tab_home_item_icon);
            if (imageView !=null&&i<unselectedIcons.size()) {
                imageView.setImageResource(unselectedIcons.get(i));
                if (i == 0) {
                    // Tab 0 has its grey icon replaced with the selected one; the others keep the
                    // grey icon.
                    imageView.setImageResource(selectedIcons.get(i));
                }
            }
        }

    }

    /**
     * The adapter is created only once and reused. It is built over the same fragments list that
     * refreshTabs later fills.
     */
    private void initViewPager() {
        viewPager = findViewById(R.id.main_viewpager);
        tabLayout = findViewById(R.id.main_tablayout);
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // When the app name differs from this literal the limit is 3; when it matches, the limit
        // is 4.
        if(!"示例客户端".equals(CCPApplication.getAppName())){
            viewPager.setOffscreenPageLimit(3);
        }else{
            viewPager.setOffscreenPageLimit(4);
        }
    }

    /**
     * Maps a tab position to a behaviour code, for example position 3 records 22; any position
     * above 3 records nothing. When the find tab is skipped, position 2 is the mine tab and
     * records 20.
     */
    private void trackTabSelected(int position){
        switch (position){
            case 0:
                AppLogger.recordBehavior(18);
                break;
            case 1:
                AppLogger.recordBehavior(19);
                break;
            case 2:
                AppLogger.recordBehavior(20);
                break;
            case 3:
                AppLogger.recordBehavior(22);
                break;
        }
    }

    private void addFindTab(){
        // For the app name matching this literal the find tab is left out, giving three tabs and
        // moving the mine tab from position 3 to 2.
        if(!"示例客户端".equals(CCPApplication.getAppName())){
            fragments.add(new FoundFragment());
            tabTitles.add(getString(R.string.main_tab_find));
            selectedIcons.add(ThemeResources.getFoundTabIcon());
            unselectedIcons.add(ThemeResources.getFoundTabGreyIcon());
        }

    }
    private void addMedicalTab(){
        fragments.add(new TabHoloMedicalFragment());
        tabTitles.add(getString(R.string.main_tab_medical));
        selectedIcons.add(ThemeResources.getHomeTabIcon());
        unselectedIcons.add(ThemeResources.getHomeTabGreyIcon());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //禁止横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);

        setContentView(R.layout.activity_main_new);
        // On recreation the saved flag is restored, so onStart does not repeat the gesture check.
        if (savedInstanceState != null){
            firstStart = savedInstanceState.getBoolean("IS_FIRST_START");
        }
        addCheckNetWorkFragment();
        // Must precede refreshTabs, which uses pagerAdapter, viewPager and tabLayout set up here.
        initViewPager();
        EventBus.getDefault().register(this);

        refreshTabs();

        // Drops the cached object stored under lastSuccessLongLink whenever this screen is
        // created.
        ObjectCacheUtils.deleteObject("lastSuccessLongLink");
        initGestureLock();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus and foreground-monitor registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        ForegroundMonitor.getInstance().unregister(getApplication());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms exit the app. A first press at time t shows a toast; a
        // second press at t+1500 exits, but at t+2500 it only shows the toast again and resets the
        // time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.twice_click_quit_qpp));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                Logger.logText("退出系统！");
                CCPApplication.getInstance().exitApp();
            }
            // The back key is consumed either way, so the activity is never finished by the
            // default back handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ObjectReference reference) {
        // Only NewHospitalBean values act; any other value, or null, is ignored.
        Object object = reference.getValue();
        if (object == null) return;
        if (object instanceof NewHospitalBean) {
            Logger.logText("关联医院成功，自动跳转到病历首页：" + ((NewHospitalBean) object).getOrgName());
            // Goes to the first tab, the medical tab.
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks the user id each time the screen resumes, not only at creation.
        checkUserOrRestart();
        // Applies the screenshot flag with true every time the screen resumes.
        ScreenshotGuard.applyScreenshotFlag(this,true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 存储参数
        outState.putBoolean("IS_FIRST_START", firstStart);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //软件启动时判断是否设置过手势锁，如果是，则还要进入手势锁界面
        if (firstStart) {
            // Cleared before the check, so the lock screen opens at most once from this path.
            firstStart = false;
            GestureLockManager gestureManager = GestureLockManager.getInstance(this);
            if (gestureManager.isGestureLockOn() && gestureManager.isLeaveTimedOut()) {
                startActivity(new Intent(getApplication(), GesturePasswordActivity.class));
            }
        }
    }

    //程序在后台运行时弹出的提示信息
    @Override protected void onStop() {
        super.onStop();
        // Runs the foreground, home-screen and screen checks off the main thread. The toast is
        // shown only when all three return false.
        Thread tr = new Thread(new Runnable() {
            @Override public void run() {
                boolean isOn = ForegroundChecker.isAppInForeground(getApplicationContext());
                boolean isHome = ForegroundChecker.isHomeInForeground(getApplicationContext());
                boolean isScreenOn = ForegroundChecker.isScreenLocked(getApplicationContext());

                if(!isOn&&!isHome&&!isScreenOn){
                    ToastUtils.showShortToast(CCPApplication.getAppName()+"在后台运行，请注意当前运行环境是否安全");
                }
            }
        });
        tr.start();
    }

    /**
     * Returns without change when the position has no tab or the tab has no custom view or dot
     * view; show toggles between VISIBLE and GONE.
     */
    public void setTabNewMessageDot(int position,boolean show){
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab == null) return;
        View customView = tab.getCustomView();
        if (customView == null) return;
        ImageView newMessage = customView.findViewById(R.id.iv_tab_new_message);
        if (newMessage == null) return;
        newMessage.setVisibility(show?View.VISIBLE:View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ObjectPayload payload){
        Object value = payload.getValue();
        if (value==null) return;
        if (value instanceof String){
            Logger.logText(""+value);
            restartToWelcome();
        }
    }

}
