package com.elviro.annetconsultation.activity.othersadvice;

import com.elviro.annetconsultation.mvp.MvpPresenter;

/**
 * 其他医嘱界面数据驱动接口
 *
 * @see MvpPresenter
 */
interface OthersAdvicePresenterContract extends MvpPresenter<OthersAdviceView> {

}
