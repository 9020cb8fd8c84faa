/*
 * Marker view contract for the player screen; declares no methods.
 */
package com.elviro.annetconsultation.activity.player;

import com.elviro.annetconsultation.mvp.MvpView;

interface PlayerView extends MvpView {
}
