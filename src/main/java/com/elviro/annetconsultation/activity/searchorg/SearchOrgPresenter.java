/*
 * Presenter contract for the organisation search screen, adding nothing beyond MvpPresenter.
 */
package com.elviro.annetconsultation.activity.searchorg;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface SearchOrgPresenter extends MvpPresenter<SearchOrgView> {

}
