/*
 * Shows a two-column grid of images whose URLs come from a JSON endpoint given as a fragment
 * argument. newInstance stores the endpoint; onCreateView reads it, creates the presenter,
 * registers this fragment as its listener, builds the grid, and then starts the load. The
 * presenter answers through onImageListLoaded, which refills the shared imageList that the adapter
 * displays and the click handler reads. Tapping an image opens the big-image viewer with every URL
 * and the tapped position. The listener is cleared on destroy so later responses are dropped.
 */
package com.elviro.annetconsultation.fragment.gaopaiyi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.adapter.ImageListAdapter;
import com.elviro.annetconsultation.bean.ImageBean;
import com.elviro.annetconsultation.bean.LisImageBean;
import com.elviro.annetconsultation.view.RecycleEmptyView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class GaoPaiYiFragment extends Fragment implements LisImageListener {

    private View rootView;
    private String url;

    private GaoPaiYiPresenter presenter;
    private RecycleEmptyView recyclerView;
    private ImageListAdapter adapter;
    /**
     * The same instance is given to the adapter and read by the click handler, so it is cleared
     * and refilled in place, never replaced.
     */
    private List<ImageBean> imageList = new ArrayList<>();

    /**
     * The key "gaoPaiYiUrl" must match the one read in onCreateView.
     */
    public static GaoPaiYiFragment newInstance(String param) {
        GaoPaiYiFragment fragment = new GaoPaiYiFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gaoPaiYiUrl", param);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Built once; later calls return the cached view without loading again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gao_pai_yi, container, false);

            Bundle arguments = getArguments();
            // With no arguments url stays null, so the presenter reports null at once and the grid
            // stays empty.
            if (arguments != null) {
                url = arguments.getString("gaoPaiYiUrl");
            }

            presenter = new GaoPaiYiPresenter();
            presenter.setListener(this);
            // Views and adapter must exist before loadImages, because an empty URL makes the
            // presenter call back synchronously.
            initViews(rootView);
            presenter.loadImages(url);

        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.clearListener();
        }
    }

    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayout noneContainer = rootView.findViewById(R.id.ll_no_context);
        recyclerView.setEmptyView(noneContainer);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new ImageListAdapter(getContext(), imageList);
        recyclerView.setAdapter(adapter);
        // The adapter's deferred-loading flag is set while the grid moves and cleared when it
        // stops, followed by a full redraw so items bound during scrolling are bound again with
        // the flag off.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.setDeferredLoading(false);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setDeferredLoading(true);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // URLs are collected in imageList order, so the adapter position picks the same image in
        // the viewer; the viewer gets the keys "imgUrl" and "position".
        adapter.setClickListener(position -> {
            ArrayList<String> imgList = new ArrayList<>();
            for (ImageBean bean : imageList) {
                imgList.add(bean.getUrl());
            }
            Intent intent = new Intent(getContext(), ChatBigImgActivity.class);
            Bundle bun = new Bundle();
            bun.putStringArrayList("imgUrl", imgList);
            bun.putInt("position", position);
            intent.putExtras(bun);
            startActivity(intent);
        });

    }

    /**
     * A null bean, or a bean whose URL list is null or empty, leaves the grid empty; otherwise
     * each URL becomes one ImageBean with an empty first field, so 3 URLs give 3 cells; every path
     * notifies the adapter.
     */
    @Override
    public void onImageListLoaded(LisImageBean bean) {
        // Cleared first so each result replaces the previous one instead of adding to it.
        imageList.clear();
        if (bean == null) {
            adapter.setImages(imageList);
            adapter.notifyDataSetChanged();
            return;
        }
        ArrayList<String> allImageUrl = bean.getAllImageUrl();
        if (allImageUrl != null && allImageUrl.size() > 0) {
            for (String str : allImageUrl) {
                ImageBean b = new ImageBean("", str);
                imageList.add(b);
            }
            adapter.setImages(imageList);
            adapter.notifyDataSetChanged();
            return;
        }
        adapter.setImages(imageList);
        adapter.notifyDataSetChanged();
    }
}
