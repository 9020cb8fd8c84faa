/*
 * Presenter contract for the consult list screen, bound to ConsultListView. It declares nothing
 * extra.
 */
package com.elviro.annetconsultation.activity.consultlist;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface ConsultListPresenter extends MvpPresenter<ConsultListView> {
}
