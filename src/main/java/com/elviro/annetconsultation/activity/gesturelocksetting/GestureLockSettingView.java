/*
 * Marker view contract for the gesture lock settings screen; it adds no methods.
 */
package com.elviro.annetconsultation.activity.gesturelocksetting;

import com.elviro.annetconsultation.mvp.MvpView;

interface GestureLockSettingView extends MvpView{
}
