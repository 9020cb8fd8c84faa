package com.elviro.annetconsultation.adapter;

import com.elviro.annetconsultation.bean.LeagueMemberBean;

/**
 * This adapter has no context, list or layout, and binds nothing.
 */
public class LeagueMemberAdapter extends BaseListAdapter2<LeagueMemberBean> {
    protected LeagueMemberAdapter() {
        super(null, null, 0);
    }

    @Override
    public void bindView(CommonHolder holder, LeagueMemberBean item) {
    }
}
