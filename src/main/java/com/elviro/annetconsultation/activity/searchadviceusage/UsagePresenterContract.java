/*
 * Presenter contract for the usage search, adding nothing beyond MvpPresenter typed to UsageView.
 */
package com.elviro.annetconsultation.activity.searchadviceusage;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface UsagePresenterContract extends MvpPresenter<UsageView> {
}
