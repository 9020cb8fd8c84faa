/*
 * Presenter contract for the opinion screen; it adds nothing beyond the base MVP presenter type.
 */
package com.elviro.annetconsultation.activity.writeopinion;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface WriteOpinionPresenter extends MvpPresenter<WriteOpinionView> {
}
