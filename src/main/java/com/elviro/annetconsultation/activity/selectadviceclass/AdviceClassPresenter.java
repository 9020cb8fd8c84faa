/*
 * Marker interface tying the advice class presenter to AdviceClassView; it declares no methods.
 */
package com.elviro.annetconsultation.activity.selectadviceclass;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface AdviceClassPresenter extends MvpPresenter<AdviceClassView> {

}
