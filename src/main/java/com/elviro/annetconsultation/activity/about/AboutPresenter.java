/*
 * Presenter contract bound to AboutView, declaring nothing beyond MvpPresenter.
 */
package com.elviro.annetconsultation.activity.about;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface AboutPresenter extends MvpPresenter<AboutView> {
}
