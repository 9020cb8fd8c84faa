/*
 * Binds one hospital account card per row, or a special add-hospital entry when the bean's org
 * code is "addType". That single flag picks the background, hides the info block and star, shows
 * the add label and swaps the name for a fixed prompt string. Otherwise the row shows the
 * organisation name, title, department and logo.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class NewHospitalAdapter extends BaseListAdapter2<NewHospitalBean> {

    public NewHospitalAdapter(Context context, List<NewHospitalBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void bindView(CommonHolder viewHolder, NewHospitalBean newHospitalBean) {
        RelativeLayout rlManger = (RelativeLayout) viewHolder.findView(R.id.rl_account_hospital_manage);
        LinearLayout llInfo = (LinearLayout) viewHolder.findView(R.id.ll_account_hospital_info);
        ImageView ivLogo = (ImageView) viewHolder.findView(R.id.iv_account_hospital_logo);
        ImageView ivStar = (ImageView) viewHolder.findView(R.id.iv_account_hospital_star);
        TextView tvName = (TextView) viewHolder.findView(R.id.tv_account_hospital_name);
        TextView tvProfession = (TextView) viewHolder.findView(R.id.tv_account_hospital_profession);
        TextView tvDept = (TextView) viewHolder.findView(R.id.tv_account_hospital_dept);
        TextView tvAdd = (TextView) viewHolder.findView(R.id.tv_account_add_hospital);
        // An org code of "addType" marks the add entry; any other value, including null, renders a
        // normal account card.
        boolean btnPanEnabled = "addType".equals(newHospitalBean.getOrgCode());
        rlManger.setBackgroundResource(btnPanEnabled ? R.drawable.shape_account_hospital_bottom_add : ThemeResources.getHospitalBottomShape());
        llInfo.setVisibility(btnPanEnabled ? View.GONE : View.VISIBLE);
        ivStar.setVisibility(btnPanEnabled ? View.GONE : View.VISIBLE);
        tvAdd.setVisibility(btnPanEnabled ? View.VISIBLE : View.GONE);
        UiHelper.setTextViewText(tvAdd, StringUtils.getStringResource((R.string.click_add)));
        UiHelper.setTextViewText(tvName, btnPanEnabled ? StringUtils.getStringResource(R.string.add_account_hospital) : newHospitalBean.getOrgName());
        // Title and department are read for every bean, including the add entry, so
        // getUserDataAccount must not return null for any item. A null field makes the text end in
        // "null".
        String profession = "职称：" + newHospitalBean.getUserDataAccount().getOffice();
        String dept = "科室：" + newHospitalBean.getUserDataAccount().getDeptName();
        UiHelper.setTextViewText(tvProfession, profession);
        UiHelper.setTextViewText(tvDept, dept);
        String imageUrl = newHospitalBean.getLogoUrl();
        // Without a logo URL the default hospital drawable is set directly; with one, the image is
        // loaded with that drawable as placeholder.
        if (!StringUtils.isEmpty(imageUrl)) {
            UiHelper.loadImageWithPlaceholder(imageUrl, ivLogo, R.drawable.ic_hospital_defalut);
        } else {
            ivLogo.setImageResource(R.drawable.ic_hospital_defalut);
        }

    }
}
