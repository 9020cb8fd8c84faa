package com.elviro.annetconsultation.activity.addremoterounds;

import com.elviro.annetconsultation.mvp.MvpView;

/**
 * Mobile remote-rounds record entry view.
 */
interface RemoteRoundsView extends MvpView {

}
