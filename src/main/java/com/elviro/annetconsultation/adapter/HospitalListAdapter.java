/*
 * Fills a hospital row from a NewHospitalBean with the logo, the organisation name and a
 * right-hand icon that shows whether this hospital is selected.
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

public class HospitalListAdapter extends BaseListAdapter2<NewHospitalBean> {

    public HospitalListAdapter(Context context, List<NewHospitalBean> dataList, int itemRes) {
        super(context, dataList, itemRes);
    }

    @Override
    public void bindView(CommonHolder helper, NewHospitalBean bean) {
        ImageView logoView = (ImageView) helper.findView(R.id.iv_hospital_face_url);
        TextView nameView = (TextView) helper.findView(R.id.tv_hospital_name);
        ImageView rightTipView = (ImageView) helper.findView(R.id.iv_right_tip);
        String logoUrl = bean.getLogoUrl();
        String orgName = bean.getOrgName();
        Boolean isSelected = bean.getIsSelected();
        // A logo URL is loaded with the default hospital drawable as placeholder. With no URL the
        // default is set directly, so a recycled row does not keep the previous hospital's logo.
        if (!StringUtils.isEmpty(logoUrl)) {
            UiHelper.loadImageWithPlaceholder(logoUrl, logoView, R.drawable.ic_hospital_defalut);
        } else {
            logoView.setImageResource(R.drawable.ic_hospital_defalut);
        }
        UiHelper.setTextViewText(nameView, orgName);
        // The icon follows the bean's selection flag: the blue drawable when selected, the small
        // grey right drawable otherwise.
        rightTipView.setImageResource(isSelected ? R.drawable.annet_chenk_max_blue : R.drawable.annet_general_right_small_grey);
    }
}
