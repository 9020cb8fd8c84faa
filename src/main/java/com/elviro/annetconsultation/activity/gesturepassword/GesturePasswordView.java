/*
 * Marker view contract for the gesture unlock screen; it adds no methods.
 */
package com.elviro.annetconsultation.activity.gesturepassword;

import com.elviro.annetconsultation.mvp.MvpView;

interface GesturePasswordView extends MvpView{
}
