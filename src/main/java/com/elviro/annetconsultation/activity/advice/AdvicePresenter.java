/*
 * MVP presenter contract bound to AdviceView; it declares no methods of its own.
 */
package com.elviro.annetconsultation.activity.advice;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface AdvicePresenter extends MvpPresenter<AdviceView> {

}
