/*
 * Lists hospitals by trimmed name and marks which ones are selected. An isSelected value of "0"
 * shows white text and hides the check image; any other value, including null, shows blue text and
 * the image.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.bean.SelectedHospital;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class SelectedHospitalAdapter extends BaseListAdapter2<SelectedHospital> {

    public SelectedHospitalAdapter(Context context, List<SelectedHospital> data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    public void bindView(CommonHolder viewHolder, SelectedHospital item) {
        // The organisation name must be non-null, since it is trimmed without a check.
        viewHolder.setText(R.id.tv_select_hospital_name, item.getOrgName().trim());
        viewHolder.setTextColor2(R.id.tv_select_hospital_name, "0".equals(item.getIsSelected()) ? "#FFFFFFFF" : "#FF00AAEE");
        View isSelectedImg = viewHolder.findView(R.id.iv_select_hospital_is_selected);
        isSelectedImg.setVisibility("0".equals(item.getIsSelected()) ? View.GONE : View.VISIBLE);
    }

}
