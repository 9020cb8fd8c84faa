package com.elviro.annetconsultation.activity.forgetpassword;

import com.elviro.annetconsultation.mvp.MvpView;

/**
 * Marker MVP view type for the forgot-password screen that declares no methods of its own.
 */
interface ForgetPasswordView extends MvpView {
}
