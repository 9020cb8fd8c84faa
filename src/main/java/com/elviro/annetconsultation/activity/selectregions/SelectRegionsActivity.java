/*
 * Shows a full-screen popup with limb groups in one list and the region labels of the chosen group
 * in another. click opens the popup through showPopup, which wires both lists to this activity and
 * asks the presenter to load limbs. The presenter answers through showLimbs, which stores the
 * groups, refills limbNames with their names and regionNames from the first group. Picking a row
 * in the limb list refills regionNames from that group, and the close button dismisses the popup.
 * popupWindow is kept so that a request to open the popup while it is already showing is ignored.
 */
package com.elviro.annetconsultation.activity.selectregions;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.LimbListBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.PhotoEngine;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;

public class SelectRegionsActivity extends MVPBaseActivity<SelectRegionsView, SelectRegionsPresenter> implements SelectRegionsView, View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout rootLayout;
    private CustomPopupWindow popupWindow;
    private ArrayAdapter<String> limbAdapter;
    private ArrayAdapter<String> regionAdapter;
    /**
     * Limb groups from the last showLimbs call; onItemClick reads it by the clicked list position.
     */
    private ArrayList<LimbListBean> limbList = new ArrayList<LimbListBean>();
    private ArrayList<String> limbNames = new ArrayList<>();
    /**
     * Region labels of the current limb group, cleared and refilled in place rather than
     * reassigned.
     */
    private ArrayList<String> regionNames = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_regions);
        // Binds rootLayout before anything else runs, because showPopup uses it as the popup's
        // anchor.
        bindRootView();
        presenter.onViewCreated();
        registerCallback();
    }

    @Override
    public void showLimbs(ArrayList<LimbListBean> limbs) {
        if (limbs == null) {
            this.limbList = new ArrayList<LimbListBean>();
        } else {
            this.limbList = limbs;
        }
        this.limbNames.clear();
        for (LimbListBean limb : limbList) {
            this.limbNames.add(limb.getLimb());
        }
        this.limbAdapter.notifyDataSetChanged();
        this.regionNames.clear();
        this.regionNames.addAll(limbList.get(0).getLimbsList());
        this.regionAdapter.notifyDataSetChanged();
        onLimbSelected(0);
    }

    private void onLimbSelected(int pos) {

    }

    private void registerCallback() {
        PhotoEngine.getInstance().getPhotoTemplates(new ResultCallback() {
            @Override
            public void onResult(String response) {

            }

            @Override
            public void onResult(Object response) {

            }
        });


    }

    /**
     * Has the signature Android uses for click handlers declared in a layout; it only opens the
     * popup.
     */
    public void click(View view) {
        showPopup();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_close_black: {
                dismissPopup();
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.lv_select_limbs: {
                regionNames.clear();
                regionNames.addAll(limbList.get(position).getLimbsList());
                regionAdapter.notifyDataSetChanged();
                onLimbSelected(position);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void showPopup() {
        // The early return keeps a second tap from stacking another popup over the one already
        // visible.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        // Inflated with no parent because the popup window, not a view group, hosts this layout.
        View mPopupView = LayoutInflater.from(SelectRegionsActivity.this).inflate(R.layout.select_regions_popup_window, null);
        ImageView backBtn = (ImageView) mPopupView.findViewById(R.id.btn_nav_close_black);
        TextView referenceBtn = (TextView) mPopupView.findViewById(R.id.tv_nav_no_references);
        backBtn.setOnClickListener(this);
        referenceBtn.setOnClickListener(this);
        ListView limbListview = (ListView) mPopupView.findViewById(R.id.lv_select_limbs);
        ListView regionListview = (ListView) mPopupView.findViewById(R.id.lv_select_limbs_region);
        limbListview.setOnItemClickListener(this);
        regionListview.setOnItemClickListener(this);

        this.limbAdapter = new ArrayAdapter<>(this, R.layout.item_limbs, R.id.tv_item_limbs, limbNames);
        limbListview.setAdapter(this.limbAdapter);
        this.regionAdapter = new ArrayAdapter<>(this, R.layout.item_limbs_region, R.id.tv_item_limbs_region, regionNames);
        regionListview.setAdapter(this.regionAdapter);
        // Runs after the lists and adapters are wired, because the presenter calls back into
        // showLimbs synchronously within this call.
        presenter.loadLimbs();

        CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(SelectRegionsActivity.this);
        builder.setContentView(mPopupView);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setAlpha(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);
        popupWindow = builder.build();
        // If the activity is finishing, the popup is built but not shown; popupWindow still refers
        // to it.
        if (!SelectRegionsActivity.this.isFinishing()) {
            popupWindow.showAtLocation(rootLayout,
                    Gravity.BOTTOM, 0, 0);
        }
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void bindRootView() {
        rootLayout = (LinearLayout) findViewById(R.id.mViewRoot);
    }


}
