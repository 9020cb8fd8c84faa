/*
 * Marker view contract for the phone call screen; declares no methods.
 */
package com.elviro.annetconsultation.activity.phonecall;

import com.elviro.annetconsultation.mvp.MvpView;

interface PhoneCallView extends MvpView {
}
