/*
 * Lists the drug stores for the drug the caller passed in and returns the one the user taps.
 * onCreate sets up the list and adapter, then asks the presenter to load. The presenter reads the
 * "adviceDrugBean" extra itself and calls showDrugStores or showDrugStoresFailed, which refill the
 * drugStores list the adapter renders. A tap sets result code 200 with the bean under
 * "drugStoreBean" and finishes; quit finishes without setting a result.
 */
package com.elviro.annetconsultation.activity.selectadvicedrugroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elviro.annetconsultation.bean.DrugStoreBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAdviceDrugRoomActivity extends MVPBaseActivity<DrugRoomView, DrugRoomPresenterImpl> implements DrugRoomView, AdapterView.OnItemClickListener, View.OnClickListener {
    private ImageView quitButton;
    private ListView drugRoomList;
    private DrugRoomAdapter adapter;
    /**
     * The adapter shares this list, so it is updated in place and never reassigned.
     */
    private List<DrugStoreBean> drugStores = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_advice_drug_room);
        initViews();
        // The load callbacks call adapter.notifyDataSetChanged, so the adapter must already exist
        // when loading starts.
        presenter.loadDrugStores();
    }

    private void initViews() {
        quitButton = (ImageView) findViewById(R.id.iv_advice_quit);
        drugRoomList = (ListView) findViewById(R.id.lv_advice_drug_room);
        quitButton.setOnClickListener(this);
        drugRoomList.setOnItemClickListener(this);
        if(adapter == null) {
            adapter = new DrugRoomAdapter(this, drugStores, R.layout.item_advice_drug_store);
            drugRoomList.setAdapter(adapter);
        }
    }

    @Override
    public void showDrugStores(List<DrugStoreBean> drugStoreBeans) {
        drugStores.clear();
        if (drugStoreBeans != null && drugStoreBeans.size() > 0) {
            drugStores.addAll(drugStoreBeans);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showDrugStoresFailed(String responseMsg) {
        // Failure clears the list so earlier stores are not shown; the message itself is not used
        // here.
        drugStores.clear();
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position maps straight into drugStores because the adapter shows that list in order.
        DrugStoreBean drugStoreBean = drugStores.get(position);
        Intent intent = new Intent();
        intent.putExtra("drugStoreBean", drugStoreBean);
        setResult(200, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_advice_quit:
                finish();
                break;

            default:
                break;
        }
    }


}
