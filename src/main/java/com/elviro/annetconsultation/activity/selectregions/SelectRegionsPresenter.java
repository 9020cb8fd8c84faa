/*
 * Supplies a fixed in-memory set of two limb groups, each with its own list of region labels;
 * nothing is fetched. loadLimbs builds this data and pushes it to the view in the same call, so
 * the view's showLimbs runs before loadLimbs returns.
 */
package com.elviro.annetconsultation.activity.selectregions;

import com.elviro.annetconsultation.bean.LimbListBean;
import com.elviro.annetconsultation.mvp.BasePresenter;

import java.util.ArrayList;

public class SelectRegionsPresenter extends BasePresenter<SelectRegionsView> implements SelectRegionsPresenterApi {
    /**
     * Called from the activity's onCreate; it currently does nothing.
     */
    public void onViewCreated() {
        
    }

    /**
     * Reads view with no null check, so a view must be attached when this is called.
     */
    public void loadLimbs() {
        ArrayList<LimbListBean> limbs = new ArrayList<>();
        ArrayList<String> hand = new ArrayList<>();
        hand.add("左足正面");
        hand.add("右足正面");
        hand.add("左足背面");
        hand.add("右足背面");
        hand.add("左足内侧");
        hand.add("右足内侧");
        hand.add("左足外侧");
        hand.add("右足外侧");
        ArrayList<String> foot = new ArrayList<>();
        foot.add("左手正面");
        foot.add("右手正面");
        foot.add("左手背面");
        foot.add("右手背面");
        limbs.add(new LimbListBean("手部", foot));
        limbs.add(new LimbListBean("足部", hand));
        view.showLimbs(limbs);
    }
}
