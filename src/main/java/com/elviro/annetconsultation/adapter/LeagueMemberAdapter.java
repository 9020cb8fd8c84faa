package com.elviro.annetconsultation.adapter;

import com.elviro.annetconsultation.bean.LeagueMemberBean;

/**
 * This adapter has no context, list or layout, and it only compiles if BaseListAdapter2 does not
 * require bindView to be overridden.
 */
public class LeagueMemberAdapter extends BaseListAdapter2<LeagueMemberBean> {
    protected LeagueMemberAdapter() {
        super(null, null, 0);
    }
}
