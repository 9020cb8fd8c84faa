/*
 * View contract the region presenter uses to hand over limb groups and their region labels.
 */
package com.elviro.annetconsultation.activity.selectregions;

import com.elviro.annetconsultation.bean.LimbListBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.ArrayList;

interface SelectRegionsView extends MvpView {

    void showLimbs(ArrayList<LimbListBean> limbs);

}
