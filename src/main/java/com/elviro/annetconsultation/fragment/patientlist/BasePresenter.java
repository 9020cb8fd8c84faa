package com.elviro.annetconsultation.fragment.patientlist;

/**
 * Presenter 接口
 */
interface BasePresenter {
}
