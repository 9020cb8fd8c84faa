/*
 * Empty view contract for the user detail screen, adding nothing to MvpView.
 */
package com.elviro.annetconsultation.activity.userdetail;

import com.elviro.annetconsultation.mvp.MvpView;

interface UserDetailView extends MvpView {
}
