package com.elviro.annetconsultation.activity.consultationadvice;

import com.elviro.annetconsultation.mvp.MvpPresenter;

/**
 * 会诊建议presenter
 */

interface ConsultationAdvicePresenter extends MvpPresenter<ConsultationAdviceView> {

}
