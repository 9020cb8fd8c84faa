/*
 * Binds one hospital row from a NewHospitalBean: logo, organization name, and a right-side mark
 * showing whether the hospital is selected.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class HospitalAdapter extends BaseListAdapter2<NewHospitalBean> {

    public HospitalAdapter(Context mContext, List<NewHospitalBean> mDatas, int mItemLayoutId) {
        super(mContext, mDatas, mItemLayoutId);
    }

    @Override
    public void bindView(CommonHolder holder, NewHospitalBean bean) {
        ImageView ivHospital = (ImageView) holder.findView(R.id.iv_hospital_face_url);
        TextView hospitalName = (TextView) holder.findView(R.id.tv_hospital_name);
        ImageView ivRightTip = (ImageView) holder.findView(R.id.iv_right_tip);          // 右侧选中指示

        String hospitalFaceUrl = bean.getLogoUrl();
        String hospitalNameStr = bean.getOrgName();
        Boolean isSelected = bean.getIsSelected();

        // A non-empty logo URL is loaded with ic_hospital_defalut as the placeholder. An empty URL
        // shows that drawable directly, so both branches give the row an image.
        if (!StringUtils.isEmpty(hospitalFaceUrl)) {
            UiHelper.loadImageWithPlaceholder(hospitalFaceUrl, ivHospital, R.drawable.ic_hospital_defalut);
        } else {
            ivHospital.setImageResource(R.drawable.ic_hospital_defalut);
        }
        UiHelper.setTextViewText(hospitalName, hospitalNameStr);
        // isSelected is a Boolean that is unboxed here. true shows annet_chenk_max_blue, and false
        // shows the grey right arrow.
        ivRightTip.setImageResource(isSelected ? R.drawable.annet_chenk_max_blue : R.drawable.annet_general_right_small_grey);
    }
}
