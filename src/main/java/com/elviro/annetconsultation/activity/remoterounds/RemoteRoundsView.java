/*
 * View contract for the remote-rounds screen that adds nothing to MvpView.
 */
package com.elviro.annetconsultation.activity.remoterounds;

import com.elviro.annetconsultation.mvp.MvpView;

interface RemoteRoundsView extends MvpView {

}
