package com.elviro.annetconsultation.activity.othersadvice;

import com.elviro.annetconsultation.bean.AdviceClassBean;
import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.mvp.MvpView;

/**
 * 其他医嘱界面显示接口
 *
 * @see MvpView
 */
interface OthersAdviceView extends MvpView {

    /**
     * 显示医嘱分类
     *
     * @param adviceClassBean 医嘱分类信息
     */
    void showAdviceClass(AdviceClassBean adviceClassBean);

    /**
     * 显示其他医嘱类型
     *
     * @param orderType 其他医嘱类型
     */
    void showAdviceType(AdviceTypeBean orderType);

    /**
     * 显示医嘱频次
     *
     * @param frequencyBean 频次信息
     */
    void showFrequency(FrequencyBean frequencyBean);

    /**
     * 显示开始时间
     *
     * @param startTime 开始时间
     */
    void showStartTime(String startTime);
}
