/*
 * Fills one row of an authorization-request list from a PCAuthorizeBean, using the CommonHolder
 * view lookups from BaseListAdapter2.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class AuthorizeAdapter extends BaseListAdapter2<PCAuthorizeBean> {

    public AuthorizeAdapter(Context mContext, List<PCAuthorizeBean> mDatas, int mItemLayoutId) {
        super(mContext, mDatas, mItemLayoutId);
    }

    /**
     * isAuthorize picks both the label and its background. "0" gives on_requesting on
     * shape_circle, "1" gives have_power on shape_circle_gray, and "2" gives have_refuse on
     * shape_circle_red. The constant is compared with equals, so a null value matches none of
     * them.
     */
    @Override
    public void bindView(CommonHolder holder, PCAuthorizeBean bean) {
        // 授权提示
        if ("0".equals(bean.getIsAuthorize())) {
            holder.setText(R.id.tv_is_authorize, StringUtils.getStringResource(R.string.on_requesting));
            holder.findView(R.id.tv_is_authorize).setBackgroundResource(R.drawable.shape_circle);
        } else if ("1".equals(bean.getIsAuthorize())) {
            holder.setText(R.id.tv_is_authorize, StringUtils.getStringResource(R.string.have_power));
            holder.findView(R.id.tv_is_authorize).setBackgroundResource(R.drawable.shape_circle_gray);
        } else if ("2".equals(bean.getIsAuthorize())) {
            holder.setText(R.id.tv_is_authorize, StringUtils.getStringResource(R.string.have_refuse));
            holder.findView(R.id.tv_is_authorize).setBackgroundResource(R.drawable.shape_circle_red);
        }
        // 是否新信息
        holder.findView(R.id.iv_is_new).setVisibility("0".equals(bean.getIsRead()) ? View.VISIBLE : View.GONE);
        // 申请时间
        holder.setText(R.id.tv_push_time, bean.getPushMsgTime());
        // 单位名称
        holder.setText(R.id.tv_authorize_hospital_name, bean.getHospital());
        // 申请原因
        holder.setText(R.id.tv_authorize_reason, bean.getReason());

    }
}
