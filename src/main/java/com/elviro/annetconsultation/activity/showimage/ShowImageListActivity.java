/*
 * Shows a two-column grid of images whose list comes from a JSON endpoint passed in the intent,
 * and opens a full-size viewer when an image is tapped. onCreate reads the URL, builds the grid,
 * then asks the presenter to load. The presenter returns a LisImageBean through showImages, which
 * rebuilds images in place and notifies the adapter. While the grid scrolls, the adapter is put
 * into deferred loading, and it is refreshed once scrolling stops.
 */
package com.elviro.annetconsultation.activity.showimage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.adapter.ImageListAdapter;
import com.elviro.annetconsultation.bean.ImageBean;
import com.elviro.annetconsultation.bean.LisImageBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class ShowImageListActivity extends MVPBaseActivity<ShowImageListView, ShowImageListPresenter> implements ShowImageListView {

    private RecyclerView imageRecycler;
    private ImageListAdapter imageAdapter;
    /**
     * A single instance that is cleared and refilled but never reassigned; the click handler also
     * reads it to build the viewer's URL list.
     */
    private List<ImageBean> images = new ArrayList<>();
    /**
     * Stays null if the activity was started without the extra; the presenter then reports an
     * empty result.
     */
    private String url;


    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            finish();
        });

        TextView titleText = (TextView) findViewById(R.id.tv_title);

        imageRecycler = (RecyclerView) findViewById(R.id.rv_image_list);
        imageRecycler.setLayoutManager(new GridLayoutManager(this, 2));

        imageAdapter = new ImageListAdapter(this, images);

        imageRecycler.setAdapter(imageAdapter);

        imageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                // A scroll state of 0 is RecyclerView.SCROLL_STATE_IDLE. Only then is deferral
                // switched off and the whole grid rebound, so items bound during the scroll are
                // drawn again with deferral off.
                if(scrollState == 0){
                    imageAdapter.setDeferredLoading(false);
                    imageAdapter.notifyDataSetChanged();
                }else{
                    imageAdapter.setDeferredLoading(true);
                }

                super.onScrollStateChanged(view, scrollState);
            }
        });

        //图片点击事件.
        imageAdapter.setClickListener((position) -> {
            // The viewer gets every URL in grid order plus the tapped position, under the keys
            // imgUrl and position.
            ArrayList<String> urls = new ArrayList<>();
            for(ImageBean imageBean : images){
                urls.add(imageBean.getUrl());
            }
            Intent intent = new Intent(ShowImageListActivity.this, ChatBigImgActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imgUrl",urls);
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image_list);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("gaoPaiYiUrl");
        }
        initViews();
        // Called even when url is null, because loadImages handles the empty case itself.
        presenter.loadImages(url);

    }

    @Override
    public void showImages(LisImageBean bean) {
        images.clear();
        if (bean == null) {
            imageAdapter.notifyDataSetChanged();
            return;
        }
        ArrayList<String> numImages = bean.getAllImageUrl();
        if (numImages != null && numImages.size() > 0) {
            for (String imageUrl : numImages) {
                images.add(new ImageBean("", imageUrl));
            }
            imageAdapter.notifyDataSetChanged();
        } else {
            imageAdapter.notifyDataSetChanged();
        }

    }
}
