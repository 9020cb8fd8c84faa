/*
 * Shows one patient's photo attachments in a two-column grid and opens a full-size viewer on tap.
 * onCreateView reads orgCode and patientSno from the arguments, creates a presenter, attaches
 * itself and asks it to load. The presenter answers through showPhotos, which rebuilds the images
 * list that both the adapter and the tap handler read. Pull-to-refresh repeats the same load.
 */
package com.elviro.annetconsultation.fragment.conditionphoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.adapter.ImageListAdapter;
import com.elviro.annetconsultation.bean.ImageBean;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.view.RecycleEmptyView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class ConditionPhotoFragment extends Fragment implements ConditionPhotoView {
    private View rootView;
    private ConditionPhotoPresenter presenter;
    private String patientSno;
    private String orgCode;
    private ImageListAdapter photoAdapter;
    private RecycleEmptyView recyclerView;
    /**
     * The same list object goes to the adapter in initViews and again through setImages, and the
     * tap handler reads it, so it is refilled in place rather than replaced.
     */
    private List<ImageBean> images=new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;


    /**
     * The two keys stored here are read back in onCreateView before the first load.
     */
    public static ConditionPhotoFragment newInstance(String orgCode, String patientSno) {
        ConditionPhotoFragment fragment = new ConditionPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orgCode", orgCode);
        bundle.putString("patientSno", patientSno);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showPhotos(ArrayList<PhotoModeAttachment> attachments) {
        // Clearing first means a null or empty result also removes photos from an earlier load,
        // leaving the adapter with an empty list.
        images.clear();
        if(attachments!=null&&attachments.size()>0){
            for(PhotoModeAttachment attachment:attachments){
                // Each attachment becomes an ImageBean with an empty first field and the
                // attachment URL, in the same order as the result.
                images.add(new ImageBean("",attachment.getAttachmentUrl()));
            }
            photoAdapter.setImages(images);
            photoAdapter.notifyDataSetChanged();
        }else{
            photoAdapter.setImages(images);
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is cached, so inflation, presenter setup and the first load happen only on the
        // first call; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_condition_photo, container, false);
            // The view is attached before any load so the presenter's callback has somewhere to
            // deliver results.
            presenter = new ConditionPhotoPresenterImpl();
            presenter.attachView(this);
            initViews(rootView);
            // initViews has already run at this point, which matters because showPhotos uses
            // photoAdapter; with no arguments both keys stay null and the presenter returns
            // without loading.
            if (getArguments() != null) {
                patientSno = getArguments().getString("patientSno");
                orgCode = getArguments().getString("orgCode");
            }
            presenter.loadPhotos(orgCode,patientSno);
        }
        return rootView;
    }


    /**
     * Detaching clears the presenter's view reference, so a result arriving after destruction is
     * dropped instead of touching this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    private void initViews(View root) {
        recyclerView=(RecycleEmptyView)root.findViewById(R.id.rv_show_photo);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        recyclerView.setEmptyView(root.findViewById(R.id.ll_no_context));
        photoAdapter=new ImageListAdapter(getContext(),images);
        recyclerView.setAdapter(photoAdapter);

        // Deferred loading is switched on while the list moves and switched off once it is idle,
        // followed by a full rebind of the visible rows.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    photoAdapter.setDeferredLoading(false);
                    photoAdapter.notifyDataSetChanged();
                } else {
                    photoAdapter.setDeferredLoading(true);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        photoAdapter.setClickListener((pos)->{

            // URLs are collected in the same order as images, so the tapped position indexes the
            // matching URL in the viewer's list.
            ArrayList<String> imgUrl = new ArrayList<>();
            for (ImageBean imageBean : images) {
                imgUrl.add(imageBean.getUrl());
            }
            Intent mIntent = new Intent(getContext(), ChatBigImgActivity.class);
            Bundle bundle = new Bundle();

            bundle.putStringArrayList("imgUrl", imgUrl);
            bundle.putInt("position", pos);
            mIntent.putExtras(bundle);
            startActivity(mIntent);
        });

        refreshLayout=(SwipeRefreshLayout)root.findViewById(R.id.srl_refresh_photo);
        refreshLayout.setColorSchemeResources(R.color.common_bg_blue);
        // A pull reloads with the same keys read in onCreateView.
        refreshLayout.setOnRefreshListener(()->{
            presenter.loadPhotos(orgCode,patientSno);
            // Nothing else in this fragment stops the spinner, so it is cleared one second after
            // the pull whether or not photos have arrived.
            refreshLayout.postDelayed(()->{
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            },1000);

            });
    }

}
