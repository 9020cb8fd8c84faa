package com.elviro.annetconsultation.activity.consultationadvice;

import com.elviro.annetconsultation.mvp.MvpView;

/**
 * 会诊建议view
 */

interface ConsultationAdviceView extends MvpView {

}
