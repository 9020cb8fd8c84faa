package com.elviro.annetconsultation.activity.consultationcenterexpertlist;

import com.elviro.annetconsultation.mvp.MvpPresenter;

/**
 * ConsultationCenterExpertListActivity的Presenter接口
 */

interface ConsultationCenterExpertPresenter extends MvpPresenter<ConsultationCenterExpertView> {

}
