/*
 * Presenter contract for the search screen, declaring nothing beyond MvpPresenter.
 */
package com.elviro.annetconsultation.activity.simplesearch;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface SimpleSearchPresenter extends MvpPresenter<SimpleSearchView> {

}
