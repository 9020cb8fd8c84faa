/*
 * Presenter contract for the advice form, adding nothing to the base presenter.
 */
package com.elviro.annetconsultation.activity.createconsulationadvice;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface CreateConsulationAdvicePresenter extends MvpPresenter<CreateConsulationAdviceView> {
}
