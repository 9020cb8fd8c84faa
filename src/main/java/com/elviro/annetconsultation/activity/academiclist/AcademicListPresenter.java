/*
 * Presenter contract bound to AcademicListView, declaring nothing beyond MvpPresenter.
 */
package com.elviro.annetconsultation.activity.academiclist;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface AcademicListPresenter extends MvpPresenter<AcademicListView> {
}
