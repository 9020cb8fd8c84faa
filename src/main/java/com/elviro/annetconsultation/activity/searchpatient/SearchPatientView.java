package com.elviro.annetconsultation.activity.searchpatient;

import com.elviro.annetconsultation.mvp.MvpView;

/**
 * 病人检索页面
 */

interface SearchPatientView extends MvpView {

}
