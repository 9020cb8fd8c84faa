/*
 * Shows chat images full screen in a swipeable pager. The image path list and the starting index
 * come from intent extras "imgUrl" and "position", or from saved state "imgPaths" and "nowP" after
 * recreation. ImagePagerAdapter inflates one zoomable PhotoView page per path and loads it behind
 * a progress bar. Tapping an image or releasing the back key closes the activity. currentPosition
 * follows the selected page so onSaveInstanceState can store it.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.ui.ViewHolderUtils;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.view.ViewPagerFixed;
import com.elviro.annetconsultation.yblxt.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：ChatBigImgActivity
 * <p/>
 * 功能描述：对话中查看大图的Activity
 */
public class ChatBigImgActivity extends BaseActivity {
    /**
     * getCount reads this list's size, so it has to be set before setAdapter; it stays null when
     * there are neither extras nor saved state.
     */
    private List<String> imagePaths;
    private int currentPosition;
    private ImagePagerAdapter imageAdapter;// 图片的适配器

    /**
     * 类名：onCreate
     * <p/>
     * 功能描述：初始化视图组建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chat_activity_detail);
        // 添加到Activity管理类
        ActivityStack.getInstance().addActivity(this);
        // Saved state comes before the intent extras, so the page the user had reached survives
        // recreation.
        if (savedInstanceState != null) {
            imagePaths = savedInstanceState.getStringArrayList("imgPaths");
            currentPosition = savedInstanceState.getInt("nowP");
        } else {
            // 获取跳转时的参数
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                imagePaths = bundle.getStringArrayList("imgUrl");
                currentPosition = bundle.getInt("position");
            }
        }
        ViewPager viewPager = (ViewPagerFixed) findViewById(R.id.vp);
        imageAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(imageAdapter);
        // The starting page is set after the adapter so that the index refers to its pages.
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int index) {
                currentPosition = index;
            }

            public void onPageScrollStateChanged(int arg0) {

            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The activity finishes on release of the back key, and the event is still passed to super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 返回键退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Each page's key object is its inflated view. This is why isViewFromObject compares the view
     * with the object and destroyItem removes that object from the container.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.item_pager_image, container, false);
            PhotoView imageView = (PhotoView) ViewHolderUtils.get(view, R.id.pv_image);
            // The progress bar and the PhotoView both come from the inflated page, so each page
            // tracks its own loading.
            UiHelper.loadImageWithProgress((ProgressBar) ViewHolderUtils.get(view, R.id.progress), imageView, imagePaths.get(position));
            imageView.setOnClickListener(v -> finish());
            container.addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * Returning null keeps the adapter out of the pager's saved state; the page is restored
         * through currentPosition instead.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * Reads the same keys that onSaveInstanceState writes and that onCreate already read.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imagePaths = savedInstanceState.getStringArrayList("imgPaths");
        currentPosition = savedInstanceState.getInt("nowP");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast holds when the list came from getStringArrayList, which returns an ArrayList.
        outState.putStringArrayList("imgPaths", (ArrayList<String>) imagePaths);
        outState.putInt("nowP", currentPosition);
    }


}
