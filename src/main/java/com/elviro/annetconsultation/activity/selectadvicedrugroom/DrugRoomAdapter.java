/*
 * Binds each DrugStoreBean to one row built from item_advice_drug_store, writing its drug
 * department name into tv_drug_store_room; list storage and holder reuse come from the base
 * adapter.
 */
package com.elviro.annetconsultation.activity.selectadvicedrugroom;

import android.content.Context;

import com.elviro.annetconsultation.adapter.BaseListAdapter2;
import com.elviro.annetconsultation.adapter.CommonHolder;
import com.elviro.annetconsultation.bean.DrugStoreBean;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class DrugRoomAdapter extends BaseListAdapter2<DrugStoreBean> {
    public DrugRoomAdapter(Context context, List<DrugStoreBean> beanList, int layoutResId) {
        super(context, beanList, layoutResId);
    }

    @Override
    public void bindView(CommonHolder holder, DrugStoreBean bean) {
        holder.setText(R.id.tv_drug_store_room, bean.getDrugDeptName());
    }
}
